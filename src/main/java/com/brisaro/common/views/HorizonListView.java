/*
 * Lays adapter items side by side in one row, each measured at its own width and at the list's
 * full height, and scrolls them sideways by shifting every child left by offset. Views are created
 * lazily in onLayout, only until the row is filled, so child index i always holds adapter position
 * i. Touch events go to a GestureDetector: drags change offset and ask for a new layout, and taps
 * find the child under the finger. A data change drops every child and resets offset, and the next
 * layout pass rebuilds the row from position 0.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its adapter's items out in one row, as tall as the list, and scrolls
 * sideways; a tap on an item goes to the OnItemClickListener.
 */
public class HorizonListView extends AdapterView<ListAdapter> {

    /**
     * Held so that a later setAdapter can unregister the observer from it; null means the row
     * shows nothing.
     */
    private ListAdapter adapter;
    /**
     * Pixels the content has scrolled left, kept between 0 and contentWidth minus the view width.
     */
    private int offset;
    /**
     * Total width of the children made so far, recomputed by each onLayout; it caps how far
     * scrolling may go.
     */
    private int contentWidth;
    private final GestureDetector gestures;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Any change rebuilds the row, because the children were made from the old data.
            fillFromAdapter();
        }

        @Override
        public void onInvalidated() {
            fillFromAdapter();
        }
    };

    public HorizonListView(Context context) {
        this(context, null);
    }

    public HorizonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what makes the detector go on to deliver scroll and
                // tap callbacks for the same gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is the distance moved since the last scroll event, positive when the finger
                // moves left, so the content follows the finger.
                scrollContentBy((int) dx);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Child index doubles as adapter position, since onLayout adds children in order
                // from position 0.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Unregisters the observer from the old adapter first, so that adapter's changes no
            // longer rebuild this row.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillFromAdapter();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void fillFromAdapter() {
        // The InLayout variants skip an immediate layout request; the requestLayout call below
        // asks for the rebuild once.
        removeAllViewsInLayout();
        offset = 0;
        requestLayout();
        invalidate();
    }

    private void scrollContentBy(int dx) {
        // With contentWidth 1000 and width 400, max is 600; offset 550 plus dx 100 clamps to 600,
        // and a further drag changes nothing and skips the relayout.
        int max = Math.max(0, contentWidth - getWidth());
        int next = Math.max(0, Math.min(max, offset + dx));
        if (next != offset) {
            offset = next;
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int height = bottom - top;
        // Children start left of the view's edge by offset, so scrolling moves them without using
        // View scrolling.
        int x = -offset;
        boolean grows = true;
        // items are made as the row needs them: an endless adapter's count is no number of views
        for (int i = 0; adapter != null && i < adapter.getCount() && (i < getChildCount() || (grows && x < right - left)); i++) {
            // A position with no child yet gets one here; children that already exist are reused
            // and only measured and placed again.
            if (i == getChildCount()) {
                View made = adapter.getView(i, null, this);
                LayoutParams params = made.getLayoutParams();
                addViewInLayout(made, -1, params != null ? params
                        : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
            }
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
            // A zero-width child stops creation, because x would never reach the right edge and
            // the loop would keep making views.
            grows = child.getMeasuredWidth() > 0;
        }
        // Adding offset back to x gives the width of the whole row from position 0 to the last
        // child made.
        contentWidth = x + offset;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Claims every touch from the children, so item views never get clicks; taps arrive only
        // through onSingleTapUp.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
