/*
 * Abstract PagerAdapter that keeps one destroyed view per view type for reuse and can loop. When
 * looping with two or more items, it reports one extra position before the first item and one
 * after the last. getRealPosition maps each adapter position to an item index before createView
 * and bindView see it.
 */
package com.brisaro.common.views.carousel;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class LoopingPagerAdapter<T> extends PagerAdapter {


    public ArrayList<T> items = null;
    public Context context;
    public SparseArray<View> viewCache = new SparseArray<>();
    public boolean looping = false;
    public boolean hasMultipleItems = true;
    public boolean updatingDataSet = false;


    public LoopingPagerAdapter(Context context, ArrayList<T> items, boolean loop) {
        this.context = context;
        this.looping = loop;
        setItems(items);

    }

    /**
     * Returns the adapter position of the last item: n when looping, since position 0 is the extra
     * one, otherwise n - 1. With 3 items looping it returns 3, which maps to index 2.
     */
    public int getLastPosition() {
        if (looping) {
            return items == null ? 0 : items.size();
        } else {
            return items == null ? 0 : items.size() - 1;
        }
    }

    /**
     * With n items there are n + 2 positions: 0 maps to n - 1, n + 1 maps to 0, and the rest shift
     * down by one. For n = 3, positions 0 to 4 give 2, 0, 1, 2, 0.
     */
    public final int getRealPosition(int position) {
        if (looping && hasMultipleItems) {
            if (position == 0) {
                position = getCount() - 1 - 2;
            } else {
                if (position > getCount() - 2) {
                    position = 0;
                } else {
                    position--;
                }
            }
        }
        return position;
    }

    public abstract View createView(int viewType, int position);

    public abstract void bindView(View view, int position, int viewType);

    public int getViewType(int realPosition) {
        return 0;
    }

    /**
     * items must not be null, since its size is read at once. With 0 or 1 items no extra positions
     * are added. The cache is replaced, so views cached for the old list are dropped.
     */
    public void setItems(ArrayList<T> items) {
        viewCache = new SparseArray<>();
        this.items = items;
        hasMultipleItems = items.size() > 1;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int realPosition = position;
        if (looping && hasMultipleItems) {
            realPosition = getRealPosition(position);
        }
        View view = (View) object;
        container.removeView(view);
        // Views removed while updatingDataSet is set are dropped rather than cached. A later
        // removal of the same type overwrites the cached view.
        if (!updatingDataSet)
            viewCache.put(getViewType(realPosition), view);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page on each
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        int count = items != null ? items.size() : 0;
        return looping && hasMultipleItems ? count + 2 : count;
    }

    public int getRealCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = position;
        if (looping && hasMultipleItems) {
            realPosition = getRealPosition(position);
        }

        int viewType = getViewType(realPosition);
        View newView;
        // A cached view of this type is removed from the cache when taken, so no two pages share
        // it; otherwise a new one is created.
        if (viewCache.get(viewType, null) == null) {
            newView = createView(viewType, realPosition);
        } else {
            newView = viewCache.get(viewType);
            viewCache.remove(viewType);
        }
        bindView(newView, realPosition, viewType);
        container.addView(newView);
        return newView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The flag is set around the super call because the pager destroys its pages from within
        // that call, and destroyItem checks the flag.
        updatingDataSet = true;
        super.notifyDataSetChanged();
        updatingDataSet = false;
    }
}
