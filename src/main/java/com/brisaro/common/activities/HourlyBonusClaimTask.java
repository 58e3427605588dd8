/*
 * Claims the hourly bonus from the server and shows the result on the main menu. run() makes the
 * ClaimHourlyBonusRequest, then picks one of three success outcomes from the response fields: a
 * mega bonus dialog whose listener applies the reward, a flight of 16 chip images from the bonus
 * button to the chips icon alongside a balance count-up, or only a new next-bonus time. UI work
 * for each outcome is posted to the activity's UI thread. The CommonApplication main response
 * holds chips, row claims and next bonus time, and each path copies response values into it before
 * refreshing the bottom panel. ClaimBonusAnimatorListener and ViewRemovingAnimatorListener finish
 * the flight by syncing state and removing coin views.
 */
package com.brisaro.common.activities;

import com.brisaro.common.util.Utilities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.MegaBonusDialog;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.requests.ClaimHourlyBonusRequest;
import com.brisaro.common.platform.responses.HourlyBonusResponse;
import com.brisaro.common.util.AnalyticsUtils;

import java.util.Random;

import unnamed.DrawableIds;
import unnamed.EaseInterpolator;
import unnamed.StringIds;
import unnamed.ViewIds;

public class HourlyBonusClaimTask implements Runnable {

    public final MainMenuActivity activity;

    public HourlyBonusClaimTask(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The activity keeps this task as its retry runnable, set before the request is made.
        this.activity.retryRunnable = this;
        // Loading is set to false here and back to true at the end of run; the early returns for a
        // finishing activity skip the reset.
        this.activity.bottomPanel.setLoading(false);

        // call() returns its Pair directly; first is the HourlyBonusResponse or null, and null
        // leads to the network error dialog below.
        Pair pair = new ClaimHourlyBonusRequest(CommonApplication.getInstance().getMainResponse().access_code).call();
        // The activity may have started finishing while the request ran; nothing else happens in
        // that case.
        if (this.activity.isFinishing()) {
            return;
        }
        if (pair.first != null && HourlyBonusResponse.HourlyBonusResponseCode.valueOf(((HourlyBonusResponse) pair.first).code) == HourlyBonusResponse.HourlyBonusResponseCode.SUCCESS) {
            AnalyticsUtils.logChipsRewardEvent(AnalyticsUtils.AnalyticsEvents.CLAIM_HOURLY_BONUS, ((HourlyBonusResponse) pair.first).hourly_bonus_value);

            if (this.activity.isFinishing()) {
                return;
            }
            // Outcomes are tested in order: a nonzero mega bonus type wins even if a chip value is
            // also set, otherwise a positive value flies chips, otherwise a positive next time
            // only updates the timer; if all three are zero nothing changes on screen.
            if (((HourlyBonusResponse) pair.first).hourly_mega_bonus_type != 0) {
                this.activity.runOnUiThread(() -> showMegaBonusDialog(pair));
            } else if (((HourlyBonusResponse) pair.first).hourly_bonus_value > 0L) {
                // One slot per flying chip, 16 in all, filled on the UI thread by
                // playChipsFlyAnimation.
                AnimatorSet[] animatorSet = new AnimatorSet[16];
                // Chips are added to the shared balance now, before the animation, so
                // updateChipsBalance counts toward the new total; the mega bonus path adds them
                // only after its dialog fires its listener.
                CommonApplication.getInstance().getMainResponse().chips += ((HourlyBonusResponse) pair.first).hourly_bonus_value;
                AnalyticsUtils.updateUserProperties();
                CommonApplication.playSound(25);

                this.activity.runOnUiThread(() -> playChipsFlyAnimation(animatorSet, pair));

            } else if (((HourlyBonusResponse) pair.first).hourly_bonus_next_global_time > 0L) {
                this.activity.runOnUiThread(() -> updateNextBonusTime(pair));
            }

            // Checked after every successful claim whichever outcome ran; the notification
            // preference defaults to false when unset.
            SharedPreferences sharedPreferences = CommonApplication.getInstance().getPreferences();
            if (sharedPreferences.getBoolean(this.activity.getString(StringIds.hourly_bonus_notification_key), false)) {
                this.activity.createScheduledNotification(MainMenuActivity.BonusType.HOURLY, ((HourlyBonusResponse) pair.first).hourly_bonus_next_global_time, this.activity.getString(StringIds.hourly_bonus_notification_key), ((HourlyBonusResponse) pair.first).hourly_bonus_row_claims);
            }
        } else if (pair.first != null) {
            // AUTHENTICATION_FAILED goes to the activity's user-not-found handling, three codes
            // share one toast, and any other code leaves the switch with no feedback.
            switch (HourlyBonusResponse.HourlyBonusResponseCode.valueOf(((HourlyBonusResponse) pair.first).code)) {
                case AUTHENTICATION_FAILED:
                    this.activity.generalUserIsNotFound();
                    break;

                case NOT_ELIGIBLE_FOR_BONUS:
                case MISSING_FIELDS:
                case UNRECOGNIZED:
                    CommonApplication.getInstance().showCenteredToast(this.activity.getString(StringIds.hourly_bonus_claim_error), false);
            }
        } else {
            // A null response is handled as a network failure.
            this.activity.showNetworkErrorDialogRunnable.run();
        }
        this.activity.bottomPanel.setLoading(true);
    }

    /**
     * Runs on the UI thread; the dialog is stored on the activity so applyBonusReward can dismiss
     * it, and that method clears the field afterwards.
     */
    private void showMegaBonusDialog(Pair p) {
        this.activity.megaBonusDialog = new MegaBonusDialog(this.activity, true);
        this.activity.megaBonusDialog.setListener(() -> applyBonusReward(p));
        activity.megaBonusDialog.showDialog(((HourlyBonusResponse) p.first).hourly_mega_bonus_type, ((HourlyBonusResponse) p.first).hourly_bonus_value);
    }

    /**
     * Copies row claims and next bonus time into the main response and refreshes the panel before
     * paying out by mega bonus type.
     */
    private void applyBonusReward(Pair p) {
        if(activity.megaBonusDialog != null) {
            activity.megaBonusDialog.dismiss();
        }
        CommonApplication.getInstance().getMainResponse().hourly_bonus_row_claims = ((HourlyBonusResponse) p.first).hourly_bonus_row_claims;
        CommonApplication.getInstance().getMainResponse().hourly_bonus_next_global_time = ((HourlyBonusResponse) p.first).hourly_bonus_next_global_time;

        activity.bottomPanel.setMainResponse(CommonApplication.getInstance().getMainResponse());

        // Type 2 queues the scratches fetch, type 3 adds one lucky wheel spin and launches the
        // wheel, and any other nonzero type adds hourly_bonus_value chips and counts the balance
        // up over 2000 ms.
        switch (((HourlyBonusResponse) p.first).hourly_mega_bonus_type) {
            case 2:
                activity.executor.submit(activity.getScratches);
                break;

            case 3:
                CommonApplication.getInstance().getMainResponse().lucky_wheel_balance += 1;
                activity.executor.submit(activity.new LuckyWheelLauncher(true));
                break;

            default:
                CommonApplication.getInstance().getMainResponse().chips += ((HourlyBonusResponse) p.first).hourly_bonus_value;
                AnalyticsUtils.updateUserProperties();
                activity.updateChipsBalance(CommonApplication.getInstance().getMainResponse().chips).setDuration(2000L).start();
        }
        activity.megaBonusDialog = null;
    }


    private void playChipsFlyAnimation(AnimatorSet[] animators, Pair pair) {
        this.activity.tutorialViewHandler.setVisibility(View.VISIBLE);
        int[] location = new int[2];
        this.activity.bottomPanel.getBonusButton().getLocationInWindow(location);
        // Start point is the bonus button's centre in window coordinates, e.g. a button at (40,
        // 900) sized 120x80 gives (100, 940); the target is the chips icon's top-left corner.
        int startX = location[0] + this.activity.bottomPanel.getBonusButton().getWidth() / 2;
        int startY = location[1] + this.activity.bottomPanel.getBonusButton().getHeight() / 2;
        int[] location2 = new int[2];
        ImageView chipsIcon = this.activity.findViewById(ViewIds.chips_icon);
        int iconHeight = chipsIcon.getHeight();
        chipsIcon.getLocationInWindow(location2);
        int targetX = location2[0];
        int targetY = location2[1];
        // One chip bitmap, scaled to a square as tall as the chips icon, backs every coin
        // drawable.
        Bitmap chipBitmap = Utilities.scaleBitmap(BitmapFactory.decodeResource(this.activity.getResources(), DrawableIds.chip), iconHeight, iconHeight);

        // Each coin view is added to tutorialViewHandler, made visible above, and gets its own
        // animator set.
        for (int index = 0; index < animators.length; ++index) {
            AnimatorSet set = this.createCoinFlyAnimator(this.activity.tutorialViewHandler, index, new BitmapDrawable(this.activity.getResources(), chipBitmap), startX, startY, targetX, targetY);
            animators[index] = set;
        }

        // The "megaBonusDialog" preference counts up to 4; while below 4 it is raised by one and
        // row claims are copied now, e.g. 3 becomes 4 and later claims skip this block.
        // ClaimBonusAnimatorListener copies row claims again when the coins land.
        int shownCount = CommonApplication.getInstance().getPreferences().getInt("megaBonusDialog", 0);
        if (shownCount < 4) {
            CommonApplication.getInstance().putIntPreference("megaBonusDialog", shownCount + 1);
            CommonApplication.getInstance().getMainResponse().hourly_bonus_row_claims = ((HourlyBonusResponse) pair.first).hourly_bonus_row_claims;
        }

        // The 2600 ms balance count-up runs beside the coins, the last of which finishes at
        // roughly 2741 ms (see createCoinFlyAnimator).
        Animator animator = this.activity.updateChipsBalance(CommonApplication.getInstance().getMainResponse().chips).setDuration(2600L);
        AnimatorSet set2 = new AnimatorSet();
        AnimatorSet set3 = new AnimatorSet();
        // set3 ends only when all 16 coin sets have ended, which is when its listener writes the
        // final state and clears the overlay.
        set3.playTogether(animators);
        set3.addListener(new ClaimBonusAnimatorListener(this, pair));
        set2.playTogether(set3, animator);
        set2.start();

    }

    /**
     * Builds one coin's animation: fade in near the start point, fly to a random anchor around one
     * third of the screen width and half its height, then fly to the destination and fade out. The
     * ImageView is added to parent at once and removed by ViewRemovingAnimatorListener when the
     * set ends.
     */
    public AnimatorSet createCoinFlyAnimator(FrameLayout parent, int index, Drawable drawable, int cX, int cY, int xDest, int yDest) {
        Random random = new Random();
        int imageHeight = drawable.getMinimumHeight();

        // Coin i starts between 83(i+1) and 83(i+1)+82 ms, so coin 0 starts at 83 to 165 ms and
        // coin 15 at 1328 to 1410 ms; each flight leg lasts 500 to 582 ms.
        final long offset = 83L * index + 83L + random.nextInt(83);
        final long duration = random.nextInt(83) + 500;

        final AnimatorSet animatorSet = new AnimatorSet();

        ImageView imageView = new ImageView(this.activity);
        imageView.setBackgroundDrawable(drawable);
        parent.addView(imageView, new FrameLayout.LayoutParams(imageHeight, imageHeight));

        // Alpha 0 keeps the coin hidden through its start delay until alphaIn runs.
        imageView.getBackground().setAlpha(0);
        // nextInt needs a positive bound, so the drawable must be at least 2 pixels tall for the x
        // jitter and 5 for the y jitter; each sign comes from whether the current millisecond is
        // even.
        imageView.setX(cX + random.nextInt((int) (imageHeight * 0.5f)) * (System.currentTimeMillis() % 2 == 0 ? -1 : 1));
        imageView.setY(cY + random.nextInt((int) (imageHeight * 0.2f)) * (System.currentTimeMillis() % 2 == 0 ? 1 : -1));

        ObjectAnimator alphaIn = ObjectAnimator.ofPropertyValuesHolder(imageView.getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 255)).setDuration(166L);
        // The coin first scatters around the screen centre, then flies to the destination
        final float xAnchor = Constants.DEVICE_SCREEN_WIDTH / 3 + (System.currentTimeMillis() % 2 == 0 ? -1 : 1) * random.nextInt((int) (imageHeight * 1.0f));
        final float yAnchor = Constants.DEVICE_SCREEN_HEIGHT / 2 + (System.currentTimeMillis() % 2 == 0 ? 1 : -1) * random.nextInt((int) (imageHeight * 1.7f));

        // With only an end value, each of these starts from the view's position when it runs,
        // which is the jittered start.
        ObjectAnimator xPositionIn = ObjectAnimator.ofFloat(imageView, "x", xAnchor);
        ObjectAnimator yPositionIn = ObjectAnimator.ofFloat(imageView, "y", yAnchor);
        // Opposite sine easings on x and y curve the path, and the out leg swaps them.
        xPositionIn.setInterpolator(new EaseInterpolator(Ease.SINE_IN));
        yPositionIn.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        xPositionIn.setDuration(duration);
        yPositionIn.setDuration(duration);

        ObjectAnimator xPositionOut = ObjectAnimator.ofFloat(imageView, "x", xAnchor, xDest);
        ObjectAnimator yPositionOut = ObjectAnimator.ofFloat(imageView, "y", yAnchor, yDest);
        xPositionOut.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        yPositionOut.setInterpolator(new EaseInterpolator(Ease.SINE_IN));
        xPositionOut.setDuration(duration);
        yPositionOut.setDuration(duration);
        // The out legs begin when the in legs end and start explicitly from the anchor.
        xPositionOut.setStartDelay(duration);
        yPositionOut.setStartDelay(duration);
        ObjectAnimator alphaOut = ObjectAnimator.ofPropertyValuesHolder(imageView.getBackground(), PropertyValuesHolder.ofInt("alpha", 255, 0));
        alphaOut.setDuration(333L);
        // Fade-out starts 166 ms before landing and lasts 333 ms; the slowest coin ends at about
        // 1410 + 2 × 582 + 167 = 2741 ms.
        alphaOut.setStartDelay(duration * 2L + -166L);

        animatorSet.playTogether(alphaIn, xPositionIn, yPositionIn, xPositionOut, yPositionOut, alphaOut);

        animatorSet.addListener(new ViewRemovingAnimatorListener(this, parent, imageView));
        animatorSet.setStartDelay(offset);

        return animatorSet;
    }

    /**
     * Only the next bonus time is copied; row claims are left as they were.
     */
    private void updateNextBonusTime(Pair p) {
        CommonApplication.getInstance().getMainResponse().hourly_bonus_next_global_time = ((HourlyBonusResponse) p.first).hourly_bonus_next_global_time;
        this.activity.bottomPanel.setMainResponse(CommonApplication.getInstance().getMainResponse());
    }
}
