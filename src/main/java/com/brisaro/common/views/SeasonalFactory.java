/*
 * Contract for producers of a SeasonalView inside a given FrameLayout, with an availability check
 * and an integer id.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.widget.FrameLayout;

/**
 *  Seasonal View factory
 */
public interface SeasonalFactory {

    boolean isAvailable();
    SeasonalView createSeasonalView(Context context, FrameLayout frameLayout);
    int getId();
}
