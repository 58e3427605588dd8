/*
 * Spaces RecyclerView items and can also divide them. Without a divider it applies fixed per-side
 * offsets; with hasDivider set it uses a drawable's intrinsic width or height. The layout
 * manager's scroll direction decides which edge gets the gap, and getItemOffsets and onDraw must
 * agree on it so the divider lands inside the reserved space. skipFirst leaves the first item
 * unspaced.
 */
package com.brisaro.common.adapters;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RVItem_Decoration extends RecyclerView.ItemDecoration {
    public int left, top, right, bottom;
    public Drawable divider;
    public boolean skipFirst;
    /**
     * Starts false. The constructor takes no drawable, so divider must be assigned before this is
     * set true.
     */
    public boolean hasDivider;

    public RVItem_Decoration(boolean skipFirst, int left, int top, int right, int bottom) {
        this.skipFirst = skipFirst;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        hasDivider = false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Uses the adapter position, so only the item at position 0 is skipped, wherever it has
        // scrolled.
        if (!(parent.getChildAdapterPosition(view) == 0 && skipFirst)) {
            if (hasDivider) {
                if (parent.getLayoutManager().canScrollHorizontally()) {
                    outRect.left = divider.getIntrinsicWidth();
                } else {
                    outRect.top = divider.getIntrinsicHeight();
                }
            } else
                outRect.set(left, top, right, bottom);
        }

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider) {
            if (parent.getLayoutManager().canScrollHorizontally()) {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                int startIdx = skipFirst ? 1 : 0;
                // i counts attached children, not adapter positions, and stops one short of the
                // last child, so the last visible child gets no divider drawn before it.
                for (int i = startIdx; i < parent.getChildCount() - 1; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                            .getLayoutParams();
                    final int left = child.getLeft() + params.leftMargin;
                    // The divider fills the gap to the left of the child. With a child left of 100
                    // and a divider width of 4, it spans 96 to 100.
                    final int right = left - divider.getIntrinsicWidth();
                    divider.setBounds(right, top, left, bottom);
                    divider.draw(c);
                }
            } else {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                int startIdx = skipFirst ? 1 : 0;
                for (int i = startIdx; i < parent.getChildCount() - 1; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                            .getLayoutParams();
                    final int top = child.getTop() + params.topMargin;
                    final int bottom = top - divider.getIntrinsicHeight();
                    divider.setBounds(left, bottom, right, top);
                    divider.draw(c);
                }
            }
        }
    }
}
