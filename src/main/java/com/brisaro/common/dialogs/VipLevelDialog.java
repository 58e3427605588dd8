/*
 * Shows a VIP loyalty-level dialog in one of two modes, chosen by populate: a reward screen that
 * can play a sound and a coin-shower animation, or an unlocked-level offer whose action button
 * hands the store's price point to a PurchaseListener. onCreate inflates the layout and binds
 * every view, so populate only works after the dialog has been shown once, and playRewardEffect
 * only after populate(details, false) has created the CoinShower. CoinShower adds a light flash
 * and fifty coin views to the effect layout, runs their burst and entry animations together, then
 * starts the falling animations and reports completion back to the dialog, which drops its
 * reference.
 */
package com.brisaro.common.dialogs;

import com.brisaro.common.util.Utilities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.LoyaltyLevelDetails;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.brisaro.common.util.FormatMoney;
import unnamed.Drawables;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import unnamed.Ids;
import unnamed.Layouts;
import unnamed.Sounds;
import unnamed.Strings;
import unnamed.Styles;

public class VipLevelDialog extends Dialog {

    /**
     * Callbacks to the dialog's owner: onPurchase gets the price point chosen by
     * getCheckoutPricePoint, and onClose fires from the close button or from the action button in
     * reward mode.
     */
    public interface PurchaseListener {
        void onPurchase(CheckoutPricePointResponse checkoutPricePointResponse);

        void onClose();
    }

    /**
     * Coins that burst out behind a light flash, then fall off the screen.
     */
    public static class CoinShower {

        /**
         * Called once the falling stage of every coin has finished.
         */
        public interface CompletionListener {
            void onComplete();
        }

        public Context context;
        public FrameLayout container;
        /**
         * Fixed pool of fifty coin views; start fills every slot with a new view, so calling start
         * again adds another fifty views to the container.
         */
        public ImageView[] coins = new ImageView[50];
        public int[] coinResIds = new int[]{
                Drawables.coin1,
                Drawables.coin2,
                Drawables.coin3,
                Drawables.coin4,
                Drawables.coin5
        };
        public AnimatorSet currentAnimator;
        public CompletionListener listener;
        /**
         * Copied from Constants when the shower is built, so every size and position below is a
         * fraction of the device screen rather than of the container.
         */
        public int screenWidth, screenHeight;

        public CoinShower(Context context, FrameLayout container, CompletionListener listener) {
            this.context = context;
            this.container = container;
            this.listener = listener;
            screenWidth = Constants.DEVICE_SCREEN_WIDTH;
            screenHeight = Constants.DEVICE_SCREEN_HEIGHT;
        }

        /**
         * Builds and starts the two-stage effect: the coin entry animations play alongside the
         * backlight burst, and only when the entry set ends are the float animations built and
         * run.
         */
        public void start() {
            List<Animator> animatorList = new ArrayList<Animator>();
            for (int i = 0; i < coins.length; i++) {
                coins[i] = new ImageView(context);
                Random r = new Random();

                // A zero-duration animator applies alpha 0 at once, so each coin stays hidden
                // until its entry animation fades it in.
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(
                        coins[i],
                        "alpha",
                        0
                );
                alphaAnimator.setDuration(0);
                alphaAnimator.start();

                int coinIndex = r.nextInt(coinResIds.length);
                coins[i].setImageResource(coinResIds[coinIndex]);
                coins[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                coins[i].setRotation(r.nextInt(360));
                // Coin edge is 7% of screen height plus up to 2% more at random; with a 2000 px
                // tall screen that gives 140 to 179 px.
                int size = (int) (screenHeight * 0.07f) + r.nextInt((int) (screenHeight * 0.02f));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
                // Every coin begins at the same point, horizontally centred and 18% down the
                // screen, before its entry animation scatters it.
                coins[i].setX(screenWidth / 2);
                coins[i].setY(screenHeight * 0.18f);
                container.addView(coins[i], params);
                animatorList.add(createEntryAnimation(coins[i]));
            }

            ImageView backLight = new ImageView(context);
            // The flash is a square as tall as the screen; an x of width/2 - height/2 centres it,
            // e.g. 540 - 1000 = -460 on a 1080 by 2000 screen, and y = -520 lifts it above the top
            // edge.
            int ksize = screenHeight;
            FrameLayout.LayoutParams backLightParams = new FrameLayout.LayoutParams(ksize, ksize);
            backLight.setImageResource(Drawables.backLight);
            backLight.setX((screenWidth / 2) - (screenHeight / 2));
            backLight.setY(-screenHeight * 0.26f);
            container.addView(backLight, backLightParams);
            // Scale starts at 0 so the burst animation can grow it from nothing to double size.
            backLight.setScaleX(0);
            backLight.setScaleY(0);

            AnimatorSet set1 = new AnimatorSet();
            // The array type matches because createEntryAnimation returns an AnimatorSet for each
            // coin.
            set1.playTogether(animatorList.toArray(new AnimatorSet[animatorList.size()]));

            final List<Animator> floatAnimators = new ArrayList<>();
            set1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Float animations are built only here, after the entry stage has ended,
                    // because they read each coin's current position and rotation as their start
                    // values.
                    for (int i = 0; i < coins.length; i++) {
                        floatAnimators.add(createFloatAnimation(coins[i]));
                    }

                    AnimatorSet set2 = new AnimatorSet();
                    set2.playTogether(floatAnimators.toArray(new AnimatorSet[floatAnimators.size()]));
                    set2.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (listener != null) {
                                listener.onComplete();
                            }
                        }
                    });

                    set2.start();
                }
            });

            currentAnimator = new AnimatorSet();
            currentAnimator.playTogether(set1, createBurstAnimation(backLight));
            // The whole effect waits 111 ms after start is called.
            currentAnimator.setStartDelay(0 + 111);
            currentAnimator.start();
        }

        /**
         * Cancels the root set and clears it; a second call does nothing more because the null
         * check skips the cancel.
         */
        public void stop() {
            if (currentAnimator != null) {
                currentAnimator.cancel();
            }
            currentAnimator = null;
        }

        /**
         * Fades the coin in over 33 ms while moving it over 333 ms to a random x within the screen
         * width minus the view width, and a random y between -10% and +80% of screen height, e.g.
         * -200 to 1799 px for a 2000 px screen.
         */
        public final AnimatorSet createEntryAnimation(ImageView view) {
            AnimatorSet set = new AnimatorSet();

            Random random = new Random();

            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1);
            alpha.setDuration(0 + 33);
            alpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

            ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", view.getX(), random.nextInt(screenWidth - view.getWidth()));
            translationX.setDuration(0 + 333);
            translationX.setInterpolator(new EasingInterpolator(Ease.CIRC_OUT));

            ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", view.getY(), (int) (-screenHeight * 0.1f) + random.nextInt((int) (screenHeight * 0.9f)));
            translationY.setDuration(0 + 333);
            translationY.setInterpolator(new EasingInterpolator(Ease.CIRC_OUT));

            set.playTogether(alpha, translationX, translationY);

            return set;
        }

        /**
         * Drifts the coin sideways and back around its current x by up to half its width, drops it
         * to 2.2 to 4.2 screen heights (4400 to 8399 px for a 2000 px screen) and spins it a
         * further 180 to 359 degrees.
         */
        public final AnimatorSet createFloatAnimation(final ImageView view) {
            AnimatorSet set = new AnimatorSet();

            Random random = new Random();

            ObjectAnimator animatorX1 = new ObjectAnimator();
            int randomX1 = (int) (view.getX() + random.nextInt(view.getWidth() / 2));
            int randomX2 = (int) (view.getX() - random.nextInt(view.getWidth() / 2));
            animatorX1.setValues(PropertyValuesHolder.ofFloat(
                    "translationX",
                    view.getX(),
                    randomX1,
                    randomX2,
                    randomX1
            ));
            animatorX1.setTarget(view);
            // Each of the three animators draws its own 5000 to 6666 ms duration, so a coin's
            // sway, fall and spin can end at different times; the set ends when the longest
            // finishes.
            animatorX1.setDuration(random.nextInt(1667) + 5000);
            animatorX1.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

            ObjectAnimator animatorY = new ObjectAnimator();
            animatorY.setValues(PropertyValuesHolder.ofFloat(
                    "translationY",
                    view.getY(),
                    screenHeight * 2.2f + random.nextInt((int) (screenHeight * 2f))
            ));
            animatorY.setTarget(view);
            animatorY.setDuration(random.nextInt(1667) + 5000);
            animatorY.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

            ObjectAnimator animatorRot = new ObjectAnimator();
            animatorRot.setValues(PropertyValuesHolder.ofFloat(
                    "rotation",
                    view.getRotation(),
                    view.getRotation() + 180 + random.nextInt(180)
            ));
            animatorRot.setTarget(view);
            animatorRot.setDuration(random.nextInt(1667) + 5000);
            animatorRot.setInterpolator(new EasingInterpolator(Ease.LINEAR));

            set.playTogether(animatorX1, animatorY, animatorRot);

            return set;
        }

        /**
         * Grows the flash to twice its size in 333 ms with a sharp ease-out while it turns 40
         * degrees over 667 ms; the fade to transparent starts at 333 ms and runs 667 ms, so the
         * flash is gone after about one second.
         */
        public final AnimatorSet createBurstAnimation(ImageView view) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 2f);
            scaleX.setDuration(555 - 222);
            scaleX.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));

            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 2f);
            scaleY.setDuration(555 - 222);
            scaleY.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));

            ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", 40);
            rotation.setDuration(888 - 221);
            rotation.setInterpolator(new EasingInterpolator(Ease.LINEAR));

            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0);
            alpha.setDuration(888 - 221);
            alpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            alpha.setStartDelay(0 + 333);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(scaleX, scaleY, rotation, alpha);

            return set;
        }
    }

    public PurchaseListener listener;
    public Context context;

    public FrameLayout headerLayout;
    public FrameLayout effectLayout;
    public FrameLayout footerLayout;

    public ImageView badgeImage;
    public MyTextView titleText;
    public MyTextView subtitleText;
    public MyTextView dailyBonusText;
    public MyTextView hourlyBonusText;
    public MyTextView hourlyIntervalText;
    public MyTextView storeBonusText;
    public MyTextView loyaltyPointsText;
    public MyButton actionButton;
    public Button closeButton;

    /**
     * True means populate showed the unlocked-level offer; playRewardEffect then does nothing and
     * the action button requests a purchase.
     */
    public boolean unlocked;

    public CoinShower coinShower;
    public MediaPlayer soundPlayer;
    public float initialScale=1.0f;

    public VipLevelDialog(Context context, PurchaseListener listener) {
        super(context, Styles.vipDialogTheme);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Besides closing the window, frees the media player and drops the shower and listener
     * references, so the dialog's owner is not called again through this instance.
     */
    public void dismiss() {
        super.dismiss();
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
        coinShower = null;
        listener = null;
    }

    /**
     * With sound effects on, the coin shower starts only once MediaPlayer.create has returned a
     * player; with them off it starts straight away.
     */
    public void playRewardEffect() {
        if (unlocked) return;

        if (CommonApplication.isSfxEnabled()) {
            soundPlayer = MediaPlayer.create(context, Sounds.rewardSound);

            if (soundPlayer != null) {
                soundPlayer.setVolume(1, 1);
                soundPlayer.start();
                coinShower.start();
            }
        } else {
            coinShower.start();
        }
    }

    /**
     * The store flag is read again on every call, and populate calls this several times for one
     * update.
     */
    public final CheckoutPricePointResponse getCheckoutPricePoint(LoyaltyLevelDetails details) {
        if (CommonApplication.getInstance().isAmazonSubscription()) {
            return details.amazonCheckoutPricePointResponse;
        } else {
            return details.googleCheckoutPricePointResponse;
        }
    }

    /**
     * Must run after onCreate, since it writes to the views bound there; it also decides the mode
     * the action button uses.
     */
    public void populate(final LoyaltyLevelDetails details, boolean isUnlocked) {
        this.unlocked = isUnlocked;

        if (!isUnlocked) {
            titleText.setText(context.getString(Strings.vipRewardTitle));
            subtitleText.setText(context.getString(Strings.vipRewardMessage));
            actionButton.setText(context.getString(Strings.vipRewardButton).toUpperCase());

            loyaltyPointsText.setVisibility(View.GONE);

            // In reward mode a fresh shower is built here and, on completion, stops itself and
            // clears the field so the finished animations are not held.
            coinShower = new CoinShower(context, effectLayout, new CoinShower.CompletionListener() {
                @Override
                public void onComplete() {
                    if (coinShower != null) {
                        coinShower.stop();
                    }
                    coinShower = null;
                }
            });
        } else {
            titleText.setText(context.getString(Strings.vipUnlockTitle) + " " + details.name.toUpperCase());
            String str_points_needed = String.valueOf(details.pointsNeeded);
            // The leading space lets the second span start one character after the number, e.g.
            // 500 points gives cyan over indexes 0 to 3 and white from 4 to the end.
            String str_label_points = " " + Utilities.getOptionLabel(details.pointsNeeded) + " " + context.getString(Strings.pointsToReachLabel) + " " + details.name;
            final Spannable span = new SpannableString(str_points_needed + str_label_points);
            span.setSpan(
                    new ForegroundColorSpan(Color.rgb(22, 239, 255)),
                    0,
                    str_points_needed.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            span.setSpan(
                    new ForegroundColorSpan(Color.rgb(255, 255, 255)),
                    str_points_needed.length() + 1,
                    str_points_needed.length() + str_label_points.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            subtitleText.setText(span);

            // The chip amount, price label and price are all read from the same store-specific
            // price point.
            actionButton.setText(
                    FormatMoney.formatAbbreviated(getCheckoutPricePoint(details).value)
                    + " " + context.getString(Strings.chips)
                    + " " + context.getString(Strings.pricePrefix)
                    + " " + getCheckoutPricePoint(details).price + "$"
            );

            loyaltyPointsText.setVisibility(View.VISIBLE);
            loyaltyPointsText.setText(
                    "+" + getCheckoutPricePoint(details).loyalty_points
                    + " " + context.getString(Strings.loyaltyPointsLabel)
                    + " " + Utilities.getOptionLabel(getCheckoutPricePoint(details).loyalty_points)
            );
        }

        // details.id is used as an index into the badge image table, so it must lie within that
        // array.
        badgeImage.setBackgroundResource(Constants.VIP_LEVEL_IMG[details.id]);

        dailyBonusText.setText(details.dailyBonusBoostPercentage + "% " + context.getString(Strings.chips) + " " + context.getString(Strings.bonusLabel));
        // The / binds tighter than +, so the boost percentage is divided by 100 before being
        // appended, turning 200 into a multiplier of 2.
        hourlyBonusText.setText("x" + details.hourlyBonusBoostPercentage / 100 + " " + context.getString(Strings.chips) + " " + context.getString(Strings.bonusLabel));
        hourlyIntervalText.setText(context.getString(Strings.hourlyIntervalLabel) + " " + details.hourlyBonusIntervalInHours + "h");
        storeBonusText.setText(details.storeChipsBonusPercentage + "% " + context.getString(Strings.storeBonusLabel) + " " + context.getString(Strings.chips));

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isUnlocked is captured from the parameter, so the button keeps the mode of the
                // latest populate call.
                if (!isUnlocked) {
                    listener.onClose();
                    dismiss();
                } else {
                    listener.onPurchase(getCheckoutPricePoint(details));
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // requestWindowFeature has to be called before setContentView, which is why this runs
        // ahead of the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  // for disabling the title bar
        getWindow().getAttributes().windowAnimations = Styles.dialogAnimation;

        setContentView(Layouts.vipLevelDialog);

        closeButton = findViewById(Ids.vipCloseButton);
        // Closing notifies the listener before dismiss, because dismiss clears the listener
        // reference.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
                dismiss();
            }
        });

        headerLayout = findViewById(Ids.vipHeaderLayout);
        effectLayout = findViewById(Ids.vipEffectLayout);
        footerLayout = findViewById(Ids.vipFooterLayout);

        badgeImage = findViewById(Ids.vipBadgeImage);
        titleText = findViewById(Ids.vipTitleText);
        subtitleText = findViewById(Ids.vipSubtitleText);
        dailyBonusText = findViewById(Ids.vipDailyBonusText);
        hourlyBonusText = findViewById(Ids.vipHourlyBonusText);
        hourlyIntervalText = findViewById(Ids.vipHourlyIntervalText);
        storeBonusText = findViewById(Ids.vipStoreBonusText);
        loyaltyPointsText = findViewById(Ids.vipLoyaltyPointsText);

        actionButton = findViewById(Ids.vipActionButton);

        closeButton = findViewById(Ids.vipCloseButton);
    }
}
