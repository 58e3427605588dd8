/*
 * Builds a full-size overlay from a layout and binds its child views. On a later pass of the
 * message queue it sends a coin toward the anchor view's centre, then removes itself. The overlay
 * must be added to a parent before the posted play runs, or play finds no parent and quits.
 */
package com.brisaro.common.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisaro.common.R;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;

/**
 * Shown over the lobby when chips go into the piggy bank: a coin flies from the middle of the
 * screen to the piggy bank button, a flash lights up there, and the view removes itself.
 */
public class CustomView_PiggybankCoinAnimation extends FrameLayout {

    public FrameLayout wContainer_Main;
    public ImageView wIV_coin;
    public ViewGroup wContainer_piggyAndFlash;
    public ImageView wIV_flash;

    private final View anchor;

    public CustomView_PiggybankCoinAnimation(Activity activity, View anchor) {
        super(activity);
        this.anchor = anchor;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutInflater.from(activity).inflate(R.layout.piggybank_coin_animation, this, true);
        new CustomView_PiggybankCoinAnimation_ViewBinding(this, this);
        // Posted so that play runs after layout, when widths and window positions are known;
        // before then getWidth returns 0 and the coin would land off centre.
        post(this::play);
    }

    private void play() {
        // With no anchor or no parent there is nothing to aim at; removeSelf only acts when the
        // parent is a ViewGroup, so it does nothing without one.
        if (anchor == null || getParent() == null) {
            removeSelf();
            return;
        }
        int[] own = new int[2];
        int[] target = new int[2];
        getLocationInWindow(own);
        anchor.getLocationInWindow(target);
        // Gives the anchor's centre in this view's own coordinates by subtracting the two window
        // origins. For example, an anchor at window x 500 with width 100 and an overlay at x 20
        // give 530.
        float targetX = target[0] - own[0] + anchor.getWidth() / 2f;
        float targetY = target[1] - own[1] + anchor.getHeight() / 2f;
        // Centres the piggy-and-flash group on that point, so the flash lights up where the coin
        // lands.
        wContainer_piggyAndFlash.setX(targetX - wContainer_piggyAndFlash.getWidth() / 2f);
        wContainer_piggyAndFlash.setY(targetY - wContainer_piggyAndFlash.getHeight() / 2f);

        AnimatorSet fly = new AnimatorSet();
        fly.playTogether(
                ObjectAnimator.ofFloat(wIV_coin, "x", targetX - wIV_coin.getWidth() / 2f),
                ObjectAnimator.ofFloat(wIV_coin, "y", targetY - wIV_coin.getHeight() / 2f),
                ObjectAnimator.ofFloat(wIV_coin, "scaleX", 1f, 0.5f),
                ObjectAnimator.ofFloat(wIV_coin, "scaleY", 1f, 0.5f));
        fly.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
        fly.setDuration(700);
        Animator flash = ObjectAnimator.ofFloat(wIV_flash, "alpha", 0f, 1f, 0f).setDuration(400);
        Animator hideCoin = ObjectAnimator.ofFloat(wIV_coin, "alpha", 1f, 0f).setDuration(150);
        AnimatorSet all = new AnimatorSet();
        // Runs a 700 ms flight, then a 150 ms coin fade, then the 400 ms flash, about 1250 ms in
        // all.
        all.playSequentially(fly, hideCoin, flash);
        all.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also fires after a cancel, so the overlay is removed either way.
                removeSelf();
            }
        });
        all.start();
    }

    private void removeSelf() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
