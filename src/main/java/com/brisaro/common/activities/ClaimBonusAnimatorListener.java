/*
 * Finishes the hourly bonus chip flight. When the combined coin animation ends, it copies row
 * claims and the next bonus time from the claim response in pair.first into the shared main
 * response. It then refreshes the bottom panel and clears the overlay that held the coins.
 * Starting the animation plays sound 24.
 */
package com.brisaro.common.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Pair;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.responses.HourlyBonusResponse;

import unnamed.AppLog;

public class ClaimBonusAnimatorListener extends AnimatorListenerAdapter {
    private final HourlyBonusClaimTask task;
    private final Pair pair;

    public ClaimBonusAnimatorListener(HourlyBonusClaimTask task, Pair pair) {
        this.task = task;
        this.pair = pair;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        CommonApplication.getInstance().getMainResponse().hourly_bonus_row_claims = ((HourlyBonusResponse) this.pair.first).hourly_bonus_row_claims;
        CommonApplication.getInstance().getMainResponse().hourly_bonus_next_global_time = ((HourlyBonusResponse) this.pair.first).hourly_bonus_next_global_time;

        // Panel refresh and overlay clearing run after the state copy, so an exception here is
        // logged and swallowed while the main response stays updated.
        try {
            this.task.activity.bottomPanel.setMainResponse(CommonApplication.getInstance().getMainResponse());
            this.task.activity.tutorialViewHandler.removeAllViews();
        } catch (Exception e) {
            AppLog.d("MainMenuActivity", "Claim houly bonus onAnimationEnd: ", e);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        CommonApplication.playSound(24);
    }

}
