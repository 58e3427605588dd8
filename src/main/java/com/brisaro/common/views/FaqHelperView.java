package com.brisaro.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * One step of a tutorial: a bubble with a hint, shown over the parent beside the view it explains
 * (to its left, right, top or bottom, by the gravity given). A tap closes it and tells the
 * listener its id; the last step's button reads "OK" instead of "Next".
 */
public class FaqHelperView extends LinearLayout {

    public interface OnDismissListener {
        void onDismiss(int id);
    }

    private final int id;
    private final View anchor;
    private final int gravity;
    private final OnDismissListener listener;
    private final ViewGroup parent;
    private final MyButton button;

    public FaqHelperView(int id, String text, View anchor, int gravity, OnDismissListener listener,
                         Context context, ViewGroup parent, float scale) {
        super(context);
        this.id = id;
        this.anchor = anchor;
        this.gravity = gravity;
        this.listener = listener;
        this.parent = parent;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.argb(230, 20, 30, 60));
        // The padding is 12 dp times scale: at density 2 and scale 1.5 it is 36 px.
        int padding = (int) (12 * scale * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        MyTextView message = new MyTextView(context);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setTextSize(16 * scale);
        addView(message);
        button = new MyButton(context);
        button.setText("Next");
        addView(button);
        // The bubble and its button share one listener, so a tap anywhere on the bubble dismisses
        // it.
        OnClickListener dismiss = v -> dismiss();
        setOnClickListener(dismiss);
        button.setOnClickListener(dismiss);
    }

    public void setIsLastItem() {
        button.setText("OK");
    }

    public void showHelper() {
        parent.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Placed after layout, once the bubble's own width and height are known.
        post(this::placeBesideAnchor);
    }

    private void placeBesideAnchor() {
        if (anchor == null) {
            return;
        }
        // by window positions: the anchor may sit in another branch of the dialog than the parent
        int[] at = new int[2], base = new int[2];
        anchor.getLocationInWindow(at);
        parent.getLocationInWindow(base);
        Rect a = new Rect(at[0] - base[0], at[1] - base[1], at[0] - base[0] + anchor.getWidth(), at[1] - base[1] + anchor.getHeight());
        // Starts centred on the anchor. The gravity then moves it on one axis only, so it stays
        // centred on the other. A combined gravity such as LEFT|CENTER_VERTICAL matches no case
        // and stays centred.
        float x = a.centerX() - getWidth() / 2f;
        float y = a.centerY() - getHeight() / 2f;
        switch (gravity) {
            case Gravity.LEFT:
                x = a.left - getWidth();
                break;
            case Gravity.RIGHT:
                x = a.right;
                break;
            case Gravity.TOP:
                y = a.top - getHeight();
                break;
            case Gravity.BOTTOM:
                y = a.bottom;
                break;
            default:
                break;
        }
        // Clamped into the parent: an anchor with left 10, a 200 px bubble and LEFT gravity give x
        // -190, which is shown at 0.
        setX(Math.max(0, Math.min(x, parent.getWidth() - getWidth())));
        setY(Math.max(0, Math.min(y, parent.getHeight() - getHeight())));
    }

    private void dismiss() {
        // Removed before the listener runs, so a listener that shows the next step does it with
        // this one already gone.
        parent.removeView(this);
        if (listener != null) {
            listener.onDismiss(id);
        }
    }
}
