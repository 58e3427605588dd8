/*
 * Builds a VipTableFixHeaders from a three-column, two-row adapter and checks the cells it lays
 * out, that setScrollTo moves only the viewport, and that long enough swipes reach the listener.
 * Each test makes its own table with a null AttributeSet. The swipe check measures and lays the
 * table out first, because the swipe threshold is a tenth of getWidth(), which is 0 before layout.
 */
package com.brisaro.common.views;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The VIP rewards table: fixed title column, level columns that page together, swipes to page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VipTableFixHeadersTest {

    /** Three levels by two reward rows; each cell shows "row,column". */
    private static VipTableAdapterInterface levels() {
        // Each getView call makes a new TextView labelled "row,column", so a cell's place can be
        // read back from its text; convertView is never reused.
        return new VipTableAdapterInterface() {
            public View getView(int row, int col, View convertView, ViewGroup parent) {
                TextView cell = new TextView(parent.getContext());
                cell.setText(row + "," + col);
                return cell;
            }
            public int getColumnCount() { return 3; }
            public int getRowCount() { return 2; }
            // Every row is 10 pixels and every column 50, the title column -1 included, so the
            // three level columns make 150 pixels and the fixed column takes 50.
            public int getRowHeight(int row) { return 10; }
            public int getColumnWidth(int column) { return 50; }
            public int getCellType(int row, int col) { return 0; }
            public int getViewTypeCount() { return 1; }
            public void registerDataSetObserver(DataSetObserver observer) { }
            public void unregisterDataSetObserver(DataSetObserver observer) { }
        };
    }

    /**
     * One gesture through dispatchTouchEvent: the DOWN records downX in onInterceptTouchEvent and
     * the UP at toX is measured against it; y stays at 5, inside the 30-pixel height.
     */
    private static void swipe(VipTableFixHeaders table, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        table.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 5, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 5, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 5, 0));
    }

    @Test
    public void titlesStayFixedWhileLevelColumnsPageAndSwipesAskForPages() {
        VipTableFixHeaders table = new VipTableFixHeaders(RuntimeEnvironment.getApplication(), null);
        table.setAdapter(levels());
        // Rows -1, 0 and 1 give three cells per column: the fixed column starts with the corner
        // "-1,-1", and child 2 of level column 2 is row 1, so it reads "1,2".
        assertEquals("-1,-1", ((TextView) table.fixedColumn.getChildAt(0)).getText().toString());
        assertEquals(3, table.fixedColumn.getChildCount());
        assertEquals(3, table.columns.getChildCount());
        assertEquals("1,2", ((TextView) ((LinearLayout) table.columns.getChildAt(2)).getChildAt(2)).getText().toString());

        // A scroll of 100 pixels, two 50-pixel columns, moves the viewport while the fixed column
        // stays at 0.
        table.setScrollTo(100);
        assertEquals(100, table.viewport.getScrollX());
        assertEquals(0, table.fixedColumn.getScrollX());

        List<String> pages = new ArrayList<>();
        table.setTableFixHeadersListener(new VipTableFixHeaders.TableFixHeadersListener() {
            public void onScrollPrevious() { pages.add("previous"); }
            public void onScrollNext() { pages.add("next"); }
        });
        // At 200 wide a tenth is 20 pixels: 150 to 50 is dx -100 for next, 50 to 150 is +100 for
        // previous, and 100 to 110 is +10, under the threshold, so only two pages are asked for.
        table.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY));
        table.layout(0, 0, 200, 30);
        swipe(table, 150, 50);
        swipe(table, 50, 150);
        swipe(table, 100, 110);
        assertEquals(List.of("next", "previous"), pages);
    }

    @Test
    public void levelColumnsWiderThanTheViewportAreLaidOutWholeSoAScrolledInColumnShows() {
        VipTableFixHeaders table = new VipTableFixHeaders(RuntimeEnvironment.getApplication(), null);
        table.setAdapter(levels());
        table.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY));
        table.layout(0, 0, 120, 30);
        table.setScrollTo(100);
        // Of 120 pixels the fixed column takes its 50 and leaves 70 to the viewport, yet columns
        // keeps the 150 set in setAdapter, so column 2 still ends at 150 when it is scrolled in.
        assertEquals(70, table.viewport.getWidth());
        assertEquals("the third column's right edge", 150, table.columns.getChildAt(2).getRight());
        assertEquals(150, table.columns.getWidth());
    }
}
