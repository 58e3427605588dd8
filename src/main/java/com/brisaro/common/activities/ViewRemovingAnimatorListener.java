/*
 * Removes one coin image from its parent FrameLayout once that coin's animator set ends, so each
 * view added by createCoinFlyAnimator leaves the layout after its flight. An exception during
 * removal prints a stack trace.
 */
package com.brisaro.common.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ViewRemovingAnimatorListener extends AnimatorListenerAdapter {
    private final HourlyBonusClaimTask task;
    private final FrameLayout layout;
    private final ImageView view;

    public ViewRemovingAnimatorListener(HourlyBonusClaimTask task, FrameLayout layout, ImageView view) {
        this.task = task;
        this.layout = layout;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        try {
            this.layout.removeView(this.view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
