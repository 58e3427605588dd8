/*
 * Looping pager adapter for PagerItem lists. Each page inflates the same layout and shows its
 * item's imageResId as the background of one child. All pages report view type 100, so the base
 * class's cache can hand any destroyed page to the next one.
 */
package com.brisaro.common.views.carousel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brisaro.common.R;

import java.util.ArrayList;

public class CarouselInfAdapter extends LoopingPagerAdapter<PagerItem> {

    public CarouselInfAdapter(Context context, ArrayList<PagerItem> items, boolean loop) {
        super(context, items, loop);
    }

    @Override
    public View createView(int viewType, int position) {
        return LayoutInflater.from(context).inflate(R.layout.q, null);
    }

    @Override
    public void bindView(View view, int position, int viewType) {
        view.findViewById(R.id.s1).setBackgroundResource(items.get(position).imageResId);
    }

    @Override
    public int getViewType(int realPosition) {
        return 100;
    }
}
