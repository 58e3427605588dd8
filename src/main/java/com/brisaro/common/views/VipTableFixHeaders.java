package com.brisaro.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The VIP rewards table: the adapter's first column (column -1: the row titles) stays fixed at the
 * left and its header row (row -1) on top of each column, while the level columns move together
 * through setScrollTo, which the dialog animates page by page. A horizontal swipe asks the
 * listener for the previous or next page.
 */
public class VipTableFixHeaders extends FrameLayout {

    public interface TableFixHeadersListener {
        void onScrollPrevious();

        void onScrollNext();
    }

    public VipTableAdapterInterface adapter;
    public TableFixHeadersListener listener;
    public final LinearLayout fixedColumn;
    public final FrameLayout viewport;
    public final LinearLayout columns;
    public float downX;

    public VipTableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        fixedColumn = new LinearLayout(context);
        fixedColumn.setOrientation(LinearLayout.VERTICAL);
        viewport = new FrameLayout(context);
        columns = new LinearLayout(context);
        viewport.addView(columns, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        row.addView(fixedColumn, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        row.addView(viewport, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(VipTableAdapterInterface adapter) {
        this.adapter = adapter;
        fillColumn(fixedColumn, -1);
        columns.removeAllViews();
        int width = 0;
        for (int column = 0; column < adapter.getColumnCount(); column++) {
            LinearLayout cells = new LinearLayout(getContext());
            cells.setOrientation(LinearLayout.VERTICAL);
            fillColumn(cells, column);
            columns.addView(cells);
            width += adapter.getColumnWidth(column);
        }
        // as wide as all its columns, so that the ones scrolled in past the viewport show
        columns.setLayoutParams(new FrameLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
    }

    /** The cells of one column, header row first. */
    public final void fillColumn(LinearLayout cells, int column) {
        cells.removeAllViews();
        for (int row = -1; row < adapter.getRowCount(); row++) {
            cells.addView(adapter.getView(row, column, null, cells),
                    new LinearLayout.LayoutParams(adapter.getColumnWidth(column), adapter.getRowHeight(row)));
        }
    }

    public void setTableFixHeadersListener(TableFixHeadersListener listener) {
        this.listener = listener;
    }

    /** Moves the level columns so that x pixels of them have passed under the fixed column. */
    public void setScrollTo(int x) {
        viewport.scrollTo(x, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > getWidth() / 10f;
    }

    /**
     * A swipe of more than a tenth of the width: to the right for the previous page, to the left
     * for the next.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            float dx = event.getX() - downX;
            if (dx > getWidth() / 10f) {
                listener.onScrollPrevious();
            } else if (dx < -getWidth() / 10f) {
                listener.onScrollNext();
            }
        }
        return true;
    }
}
