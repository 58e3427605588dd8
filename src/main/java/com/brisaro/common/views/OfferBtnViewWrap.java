/*
 * Drives a countdown offer button. show stores the price point and end time, fades the container
 * in and starts a one-second CountDownTimer that writes the remaining time into the text view.
 * update replaces the price point and restarts the timer only when the end time moves. dismiss, or
 * the timer's finish, fades the button out and calls the listener's destroy. The timer, end time
 * and listener are shared fields, so a new countdown cancels any previous one first, and reset
 * clears them.
 */
package com.brisaro.common.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brisaro.common.R;
import com.brisaro.common.interfaces.OfferBtnViewWrapListener;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.util.Utilities;

/**
 * Offer Button wrapper
 * Includes counter logic
 */
public class OfferBtnViewWrap {

    /**
     * price point of the current offer
     */
    public CheckoutPricePointResponse pricePoint;

    /**
     * countdown timer object
     */
    public CountDownTimer countDownTimer;
    /**
     * Offer end time in ms
     */
    public long endTime;
    /**
     * callback listener for button actions
     */
    public OfferBtnViewWrapListener listener;
    /**
     * main view container
     */
    public FrameLayout container;
    /**
     * textview to render time
     */
    public TextView timeText;

    /**
     * Looks up the container and time text in the activity's current layout, so the activity's
     * content view must already be set. The click handler calls the listener passed here, not the
     * field, so clicks still reach it after reset clears the field.
     */
    public OfferBtnViewWrap(Activity activity, final OfferBtnViewWrapListener listener) {

        this.listener = listener;

        this.container = (FrameLayout) activity.findViewById(R.id.H7);

        this.timeText = (TextView) activity.findViewById(R.id.I7);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick();
            }
        });
    }

    public final void makeTransparent(View view) {

        // A single-value ofFloat animates from the view's current alpha to 0. With zero duration
        // the view is hidden at once, ready for show's fade-in.
        final ObjectAnimator anim = ObjectAnimator
                .ofFloat(view, "alpha", 0.f)
                .setDuration(0); // hide immediately
        anim.start();

    }

    /**
     * After this, show, dismiss and the timer's finish all need a listener set again, since each
     * calls it through the field.
     */
    public void reset() {
        this.pricePoint = null;
        this.listener = null;
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    public long getEndTime() {
        return this.endTime;
    }

    public CheckoutPricePointResponse getPricePoint() {
        return this.pricePoint;
    }

    /**
     * Waits 333 ms, fades alpha from 1 to 0 over 266 ms and then sets the container GONE, so the
     * button leaves the layout about 599 ms after the call.
     */
    public final void fadeOutAndHide() {

        final ObjectAnimator anim = ObjectAnimator
                .ofFloat(this.container, "alpha", 1.f, 0.f)
                .setDuration(266);
        anim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                OfferBtnViewWrap.getContainer(OfferBtnViewWrap.this).setVisibility(View.GONE);
            }
        });
        anim.setStartDelay(333);
        anim.start();
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    /**
     * Ends the offer before its time: stops the timer, fades the button out and tells the listener,
     * as the countdown's end does.
     */
    public void dismiss() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        fadeOutAndHide();
        // destroy runs right away, before the delayed fade has finished.
        this.listener.destroy();
    }


    public void show(CheckoutPricePointResponse pricePoint, long endTime) {
        this.endTime = endTime;
        this.pricePoint = pricePoint;
        listener.onShow();
        container.setVisibility(View.VISIBLE);
        // The container is made visible at alpha 0 first, so the 266 ms fade-in below starts from
        // fully transparent.
        makeTransparent(container);
        AnimatorSet animatorSet = new AnimatorSet();

        final ObjectAnimator anim1 = ObjectAnimator
                .ofFloat(this.container, "alpha", 0.f, 1.f)
                .setDuration(266);

        anim1.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        animatorSet.playTogether(anim1);
        animatorSet.start();

        // Counts down to 222 ms past endTime: an end time 60,000 ms from now gives a 60,222 ms
        // timer. update adds no such margin.
        startCountdown(endTime + 222 - System.currentTimeMillis());
    }

    public final void updateCountdownText(long timer) {

        // Zero or negative remaining time is shown as 0.
        if (timer > 0) {
            timeText.setText(Utilities.formatMinutesSeconds(timer));
        } else {
            timeText.setText(Utilities.formatMinutesSeconds(0));
        }
    }

    public void update(CheckoutPricePointResponse pricePoint, long endTime) {

        this.pricePoint = pricePoint;

        // A changed end time restarts the countdown from now. An unchanged one leaves the running
        // timer alone, while the price point is still replaced.
        if (this.endTime != endTime) {
            this.endTime = endTime;
            startCountdown(endTime - System.currentTimeMillis());
        }

    }

    public final void startCountdown(Long time) {

        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }

        // Ticks every 1000 ms with the remaining milliseconds. A duration of zero or less makes
        // Android's CountDownTimer call onFinish at once on start, which hides the button and
        // calls destroy.
        this.countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long l) {
                updateCountdown(OfferBtnViewWrap.this, l);
                long timer = l / 1000;
            }

            @Override
            public void onFinish() {
                // Shows zero, then fades out and calls destroy, the same end path as dismiss.
                updateCountdown(OfferBtnViewWrap.this, 0);
                hideWithFade(OfferBtnViewWrap.this);
                getListener(OfferBtnViewWrap.this).destroy();
            }
        };
        this.countDownTimer.start();
    }

    /**
     * Static forwarders used from the timer and animator callbacks; each reads from or acts on the
     * given instance.
     */
    public static void updateCountdown(OfferBtnViewWrap offerBtnViewWrap, long l) {
        offerBtnViewWrap.updateCountdownText(l);
    }

    public static OfferBtnViewWrapListener getListener(OfferBtnViewWrap offerBtnViewWrap) {
        return offerBtnViewWrap.listener;
    }

    public static void hideWithFade(OfferBtnViewWrap offerBtnViewWrap) {
        offerBtnViewWrap.fadeOutAndHide();
    }

    public static FrameLayout getContainer(OfferBtnViewWrap offerBtnViewWrap) {
        return offerBtnViewWrap.container;
    }
}
