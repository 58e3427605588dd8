/*
 * Adds item spacing and optional drawn dividers to a RecyclerView: e fills each item's offset
 * rectangle and g paints afterwards. With useDrawable false, the four constructor margins become
 * fixed offsets and nothing is drawn. With useDrawable true, the divider Drawable's intrinsic size
 * sets the offset, and the layout manager's j() result picks the side and which draw helper runs.
 * skipFirst leaves out the first item when offsetting and the first attached child when drawing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.n {
    public boolean useDrawable;
    public boolean skipFirst;

    public Drawable divider;

    public int top;
    public int bottom;
    public int left;
    public int right;


    public DividerItemDecoration(boolean skipFirst, int left, int top, int right, int bottom) {
        this.skipFirst = skipFirst;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        useDrawable = false;
    }


    @Override
    public void e(Rect outRect, View view, RecyclerView parent, RecyclerView.w state) {
        super.e(outRect, view, parent, state);
        // When skipFirst is set and h0 gives 0 for this view, the rectangle keeps whatever the
        // superclass call left in it.
        if (parent.h0(view) == 0 && skipFirst) return;

        if (useDrawable) {
            if (parent.getLayoutManager().j()) {
                // Only one side is set, so the other three keep their earlier values.
                outRect.left = divider.getIntrinsicWidth();
            } else {
                outRect.top = divider.getIntrinsicHeight();
            }
        } else {
            // Example: margins (0, 8, 0, 8) put 8 pixels above and below every item.
            outRect.set(left, top, right, bottom);
        }
    }

    @Override
    public void g(Canvas c, RecyclerView view,
                     RecyclerView.w state) {
        if (useDrawable) {
            if (view.getLayoutManager().j()) {
                drawVerticalDivider(c, view);
            } else {
                drawHorizontalDivider(c, view);
            }
        }
    }

    private void drawHorizontalDivider(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // The index counts attached children, so the skip applies to whichever child is currently
        // first on screen.
        int firstChild = skipFirst ? 1 : 0;
        final int childCount = parent.getChildCount();

        // Divider is drawn just above each child
        for (int i = firstChild; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() + params.topMargin;
            // Example: child top 100, topMargin 4 and a 2-pixel divider give a strip from y 102 to
            // 104, ending at the margin edge.
            final int bottom = top - divider.getIntrinsicHeight();

            divider.setBounds(left, bottom, right, top);
            divider.draw(c);
        }
    }

    private void drawVerticalDivider(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        int firstChild = skipFirst ? 1 : 0;
        final int childCount = parent.getChildCount();
        // Divider is drawn just left of each child
        for (int i = firstChild; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() + params.leftMargin;
            // Mirrors the other helper on the x axis: the bounds run back from the child's
            // margin-adjusted left edge by the divider's intrinsic width.
            final int right = left - divider.getIntrinsicWidth();

            divider.setBounds(right, top, left, bottom);
            divider.draw(c);
        }
    }


}
