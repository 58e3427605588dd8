package com.brisaro.common.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's TextView: it shows its text in the app font from assets (the files CommonApplication
 * loads), Bold.otf when the view's style is bold and Regular.otf otherwise.
 */
public class MyTextView extends TextView {

    /**
     * Cached per asset name. A failed load is stored as null, so a missing font is tried only
     * once.
     */
    private static final Map<String, Typeface> fonts = new HashMap<>();

    public MyTextView(Context context) {
        super(context);
        applyAppFont(this);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAppFont(this);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAppFont(this);
    }

    /** Gives a TextView (or Button) the app font that matches its bold style. */
    static void applyAppFont(TextView view) {
        Typeface current = view.getTypeface();
        // Only the bold flag of the current typeface counts; italic on its own gets Regular.otf.
        boolean bold = current != null && current.isBold();
        Typeface font = getFont(view.getContext(), bold ? "Bold.otf" : "Regular.otf");
        // When the font is missing, the view keeps its current typeface.
        if (font != null) {
            view.setTypeface(font);
        }
    }

    /**
     * Synchronized because the one map is shared by every view.
     */
    static synchronized Typeface getFont(Context context, String asset) {
        if (!fonts.containsKey(asset)) {
            Typeface font = null;
            try {
                font = Typeface.createFromAsset(context.getAssets(), asset);
            } catch (RuntimeException e) {
                // no such font in assets: the view keeps the system font
            }
            fonts.put(asset, font);
        }
        return fonts.get(asset);
    }
}
