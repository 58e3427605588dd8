/*
 * Drives an offer button whose views are found in the caller activity: a click is forwarded to the
 * listener, show fades the container in and starts a one-second countdown to endTime, and update
 * restarts the countdown only when the deadline changes. When the countdown ends, the timer text
 * reads zero, the container fades out and the listener's destroy is called. release cancels the
 * timer and drops the price point and listener.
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
import android.widget.ImageView;

import com.brisaro.common.R;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.responses.BundlePricePointResponse;
import com.brisaro.common.util.Utilities;

public class BundleOfferBtnViewWrap {

    public CountDownTimer countDownTimer;
    public long endTime;
    public FrameLayout container;
    public MyTextView timerText;
    public ImageView button;
    public IListener_BundleOfferBtnViewWrap listener;
    public BundlePricePointResponse pricePoint;

    public interface IListener_BundleOfferBtnViewWrap
    {
        void onClick();
        void destroy();
        void onShow();
    }

    public void release()
    {
        pricePoint = null;
        listener = null;
        if (countDownTimer != null)
        {
            // Cancelling here stops onFinish from later fading the container and calling destroy
            // on a listener that has been dropped.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public BundlePricePointResponse getPricePoint()
    {
        return pricePoint;
    }

    public long getEndTime()
    {
        return endTime;
    }
    
    public BundleOfferBtnViewWrap(Activity callerActivity,
                                  BundlePricePointResponse pricePoint,
                                  long endTime,
                                  IListener_BundleOfferBtnViewWrap listener,
                                  boolean show)
    {
        this.listener = listener;
        this.endTime = endTime;
        this.pricePoint = pricePoint;
        // The views are looked up in the activity's own layout, so these ids must exist there
        // before construction; setupClickListener uses button straight after.
        container = callerActivity.findViewById(R.id.bundle_offer_btn_container);
        timerText = callerActivity.findViewById(R.id.bundle_offer_btn_timer);
        button = callerActivity.findViewById(R.id.bundle_offer_btn_image);
        setupClickListener();
        if (show)
            show();
    }

    public final void setupClickListener() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is null after release, so clicks after that are ignored.
                if (listener != null)
                    listener.onClick();
            }
        });
    }

    public void hide()
    {
        container.setVisibility(View.GONE);
    }

    public final void show()
    {
        listener.onShow();
        container.setVisibility(View.VISIBLE);
        fadeIn();
        // 666 / 3 is integer division, so 222 ms is added to endTime before the current time is
        // subtracted.
        startCountdown( (endTime + 666 / 3) - System.currentTimeMillis()  );
    }

    public void update(BundlePricePointResponse pricePoint, long endTime) {
        this.pricePoint = pricePoint;
        // A same deadline leaves the running timer untouched; only the price point is replaced.
        if (this.endTime == endTime)
            return;

        this.endTime = endTime;
        startCountdown(endTime - System.currentTimeMillis());
    }

    public final void fadeOut() {
        ObjectAnimator anim =  ObjectAnimator.ofFloat(container, "alpha", 1.0F, 0.0F);
        anim.setDuration(  266 );
        anim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        anim.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.setVisibility(View.GONE);
            }
        });
        // The fade starts 333 ms after the call and lasts 266 ms; the container becomes GONE only
        // when it ends.
        anim.setStartDelay(333);
        anim.start();
    }

    public final void fadeIn() {
        // A zero-duration animator forces alpha to 0 first, so the fade always starts from
        // invisible even if the container was left at full alpha.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(container, View.ALPHA, 0.0f).setDuration(0);
        anim1.start();

        AnimatorSet as1 = new AnimatorSet();
        ObjectAnimator anim0 =  ObjectAnimator.ofFloat(container, "alpha", 0.0F, 1.0F);
        anim0.setDuration( 266 );
        anim0.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        as1.playTogether(anim0);
        as1.start();
    }

    public final void startCountdown(Long timeRemaining)
    {
        // Cancelling the previous timer keeps a single countdown active, so two timers never both
        // write the text or call destroy.
        if (countDownTimer != null)
            countDownTimer.cancel();

        // Ticks every 1000 ms; when the deadline has already passed, CountDownTimer finishes at
        // once, running the fade-out and destroy.
        countDownTimer = new CountDownTimer(timeRemaining, 1000) {
            @Override
            public void onFinish() {
                timerText.setText(Utilities.formatMinutesSeconds(0));
                fadeOut();
                listener.destroy();
            }

            @Override
            public void onTick(long millisUntilFinished) {

                if (millisUntilFinished > 0)
                    timerText.setText(Utilities.formatMinutesSeconds(millisUntilFinished));
                else
                    timerText.setText(Utilities.formatMinutesSeconds(0));
            }
        };

        countDownTimer.start();
    }
}
