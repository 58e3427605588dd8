package com.brisaro.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's Button: its label is in the app font, as MyTextView's text is.
 */
public class MyButton extends Button {

    public MyButton(Context context) {
        super(context);
        // Applied after super, so a bold textStyle from the attributes picks Bold.otf.
        MyTextView.applyAppFont(this);
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        MyTextView.applyAppFont(this);
    }

    public MyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        MyTextView.applyAppFont(this);
    }
}
