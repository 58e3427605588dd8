package com.brisaro.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The avatars dialog's strip of avatar sets: a horizontal row of its adapter's views, the tapped
 * one selected and centred.
 */
public class AvatarChooser extends Gallery {

    /**
     * The two-argument constructor is the one layout inflation calls.
     */
    public AvatarChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
