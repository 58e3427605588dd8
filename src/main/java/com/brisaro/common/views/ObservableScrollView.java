/*
 * A ScrollView that passes each new vertical scroll position to a single Callbacks listener; a
 * null listener means the position goes to no one.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each change of its scroll position to its callbacks.
 */
public class ObservableScrollView extends ScrollView {

    public interface Callbacks {
        void onScrollChanged(int scrollY);
    }

    private Callbacks callbacks;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            // Only the new vertical offset t goes out; the horizontal and old values are dropped.
            callbacks.onScrollChanged(t);
        }
    }
}
