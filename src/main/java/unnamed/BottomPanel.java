/*
 * Drives the home screen's bottom bar: it looks up its views from the activity, sends clicks to a
 * HomeBarListener and shows counts from a MainResponse on badges. updateBadges ends in
 * updateBonus, which stores the next bonus time and calls startCountdown; each timer tick goes to
 * updateCountdown. While time remains, updateCountdown hides the bonus panel; once time runs out,
 * it plays the show animation. That animation ends by starting bonusAnimator, an endless ray
 * rotation that clicks, hiding, pauseTimers and release all cancel. setListener must be called
 * before the first click, because every click path calls the listener without a null check.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameId;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.views.MyTextView;

public class BottomPanel {
    public static final String TAG = "r21";
    public Activity activity;

    /**
     * Set by updateCountdown: false while time remains and true once it reaches zero. The value is
     * passed to onBonusClick so the listener knows whether the bonus can be claimed.
     */
    public boolean bonusExpired = false;
    /**
     * Only the bonus button checks this flag; the other buttons always reach the listener.
     */
    public boolean clickable = true;

    public FrameLayout friendsFrame;
    public FrameLayout messagesFrame;
    public FrameLayout shopFrame;
    public FrameLayout achievementsFrame;
    public FrameLayout settingsFrame;
    public FrameLayout profileFrame;
    public ImageButton menuButton;
    public MyTextView friendRequestsText;
    public MyTextView socialGiftsText;
    public FrameLayout bonusGlow;
    public MyTextView bonusTitleText;
    public MyTextView bonusCountdownText;
    public FrameLayout bonusPanel;
    public ImageView bonusIdleIcon;
    public ImageView hourlyBonusIcon;
    public ImageView rayLeft;
    public ImageView rayRight;
    public ImageView rayCenter;
    public FrameLayout bonusButton;
    /**
     * Server-time milliseconds of the next bonus, copied from the response. startCountdown
     * subtracts the current server time from it, so a restarted countdown still ends at the same
     * moment.
     */
    public long nextBonusTime;
    /**
     * The endless ray rotation created when the show animation finishes. It is null before then
     * and after a hide or release.
     */
    public AnimatorSet bonusAnimator;
    public MyTextView scratchBalanceText;
    public MyTextView luckyWheelBalanceText;

    public HomeBarListener listener;

    public BottomPanel(Activity activity) {
        this.activity = activity;
        initViews();
    }

    /**
     * One listener serves every button and tells them apart by comparing view references.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The debounce timestamp is a shared static in Constants, so any recent press that
            // updates it also blocks this bar. For example, with the last press at time T and
            // delay D, a press at T + D - 1 is dropped.
            if (System.currentTimeMillis() - Constants.BUTTONS_LAST_CLICK_TS < Constants.BUTTONS_CLICK_ENABLE_DELAY)
                return;
            // The timestamp is updated before dispatch, so it also counts a bonus press that the
            // clickable flag then ignores.
            Constants.BUTTONS_LAST_CLICK_TS = System.currentTimeMillis();
            if (v == friendsFrame) {
                listener.onFriendsClick();
            } else if (v == messagesFrame) {
                listener.onMessagesClick();
            } else if (v == shopFrame) {
                listener.onShopClick();
            } else if (v == achievementsFrame) {
                listener.onAchievementsClick();
            } else if (v == settingsFrame) {
                listener.onSettingsClick();
            } else if (v == profileFrame) {
                listener.onProfileClick();
            } else if (v == menuButton) {
                listener.onMenuClick();
            } else if (v == bonusButton) {
                if (clickable) {
                    // The rotation is stopped before the listener runs, so the rays no longer turn
                    // while the bonus is being handled.
                    if (bonusAnimator != null && bonusAnimator.isStarted()) {
                        bonusAnimator.cancel();
                    }
                    listener.onBonusClick(bonusExpired);
                }
            }
        }
    };

    public void setListener(HomeBarListener listener) {
        this.listener = listener;
    }

    public void updateBadges(MainResponse response) {
        // For the TANGO sub-id this badge is never touched. Otherwise it shows requests plus
        // messages: 2 requests and 3 messages show "5".
        if (Constants.GAME_SUB_ID != GameSubId.TANGO) {
            if (response.new_friend_requests > 0 || response.new_private_messages > 0) {
                friendRequestsText.setText(String.valueOf(response.new_friend_requests + response.new_private_messages));
                friendRequestsText.setVisibility(View.VISIBLE);
            } else {
                friendRequestsText.setVisibility(View.GONE);
            }
        }

        // Whenever the counter is above zero, the count is shown whatever the badge's current
        // state. Otherwise the badge becomes INVISIBLE, not GONE, so it keeps its space in the
        // layout.
        if (!socialGiftsText.isShown() && response.social_gifts_counter > 0) {
            socialGiftsText.setVisibility(View.VISIBLE);
            socialGiftsText.setText(String.valueOf(response.social_gifts_counter));
        } else if (socialGiftsText.isShown() && response.social_gifts_counter > 0) {
            socialGiftsText.setVisibility(View.VISIBLE);
            socialGiftsText.setText(String.valueOf(response.social_gifts_counter));
        } else {
            socialGiftsText.setVisibility(View.INVISIBLE);
        }

        // Visibility depends on the wheel and scratch balances together, but the text is only the
        // wheel balance. Wheel 0 with scratch 2 therefore shows "0".
        if ((response.lucky_wheel_balance + response.scratch_balance) > 0) {
            luckyWheelBalanceText.setVisibility(View.VISIBLE);
            luckyWheelBalanceText.setText(String.valueOf(response.lucky_wheel_balance));
        } else {
            luckyWheelBalanceText.setVisibility(View.GONE);
        }

        // These two views are looked up on every call and are driven by the app-wide cached
        // response rather than the argument. If that cache is null, both are hidden.
        final MyTextView wheelRound = activity.findViewById(ViewIds.wheel_round_text);
        final View wheel = activity.findViewById(ViewIds.wheel_badge);
        if (CommonApplication.getInstance().getMainResponse() != null) {
            if (CommonApplication.getInstance().getMainResponse().lucky_wheel_balance > 0) {
                wheel.setVisibility(View.VISIBLE);
                wheelRound.setVisibility(View.VISIBLE);
                wheelRound.setText(String.valueOf(CommonApplication.getInstance().getMainResponse().lucky_wheel_balance));
            } else {
                wheel.setVisibility(View.GONE);
                wheelRound.setVisibility(View.GONE);
            }
        } else {
            wheel.setVisibility(View.GONE);
            wheelRound.setVisibility(View.GONE);
        }

        if (response.scratch_balance > 0) {
            scratchBalanceText.setVisibility(View.VISIBLE);
            scratchBalanceText.setText(String.valueOf(response.scratch_balance));
        } else {
            scratchBalanceText.setVisibility(View.GONE);
        }

        // Runs last, so the badges are already updated before the countdown restarts.
        updateBonus(response);
    }

    public void updateBonus(MainResponse response) {
        nextBonusTime = response.hourly_bonus_next_global_time;
        // Row claims from 1 to 4 select arc stages 0 to 3; other values leave the icon as it was.
        // For example, 2 claims give stage 1, which draws a 90.3° sweep.
        if (response.hourly_bonus_row_claims < 5 && response.hourly_bonus_row_claims > 0) {
            makeBonusBitmap(hourlyBonusIcon, (int) response.hourly_bonus_row_claims - 1);
        }

        // The old timer is cancelled before startCountdown replaces the field, so only one timer
        // updates the text at a time.
        if ((countDownTimer != null)) {
            countDownTimer.cancel();
        }

        // A row count of exactly 4 switches the title to the mega wording.
        bonusTitleText.setText(response.hourly_bonus_row_claims == 4 ? "MEGA\nBONUS" : "HOURLY\nBONUS");
        startCountdown();
    }

    /**
     * Receives the milliseconds left: once per tick, and with 0 when the timer finishes or when no
     * time was left at the start.
     */
    public final void updateCountdown(long l) {
        if (l > 0) {
            bonusCountdownText.setText(com.brisaro.common.util.Utilities.formatDuration(l));
            // This check runs on every tick, but the hide animation makes the panel GONE as soon
            // as it starts, so it runs only once per countdown.
            if (bonusPanel.getVisibility() == View.VISIBLE) {
                MainResponse shared = CommonApplication.getInstance().getMainResponse();
                // The title is read from the shared cached response, not from the last argument to
                // updateBonus.
                bonusTitleText.setText(shared != null && shared.hourly_bonus_row_claims == 4 ? "MEGA\nBONUS" : "HOURLY\nBONUS");
                buildHideAnimation().start();
            }

            bonusExpired = false;
        } else {
            bonusExpired = true;
            // Checking for GONE keeps repeated zero calls from replaying the show animation while
            // the panel is already open.
            if (bonusPanel.getVisibility() == View.GONE) {

                // On expiry at row 4, the cached row count becomes 5 and the full arc (stage 3) is
                // drawn, so the check below starts the mega variant.
                if (CommonApplication.getInstance().getMainResponse() != null && CommonApplication.getInstance().getMainResponse().hourly_bonus_row_claims == 4) {
                    CommonApplication.getInstance().getMainResponse().hourly_bonus_row_claims = 5;
                    makeBonusBitmap(hourlyBonusIcon, 3);
                }

                // Row count 5 selects the mega look, including the value that was just raised from
                // 4.
                if (CommonApplication.getInstance().getMainResponse() != null && CommonApplication.getInstance().getMainResponse().hourly_bonus_row_claims == 5) {
                    buildShowAnimation(true).start();
                } else {
                    buildShowAnimation(false).start();
                }

                // This sets the view's own clickable state, which is separate from the clickable
                // field checked in the click listener.
                bonusButton.setClickable(true);
            }
        }
    }

    /**
     * The active countdown. It is null before the first countdown with time left and after
     * release.
     */
    public CountDownTimer countDownTimer;

    public FrameLayout getShopView() {
        return shopFrame;
    }

    public FrameLayout getProfileView() {
        return profileFrame;
    }

    public View getBonusButtonView() {
        return bonusButton;
    }

    /**
     * Both fields end up null, so a later resumeTimers call starts nothing.
     */
    public void release() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (bonusAnimator != null) {
            bonusAnimator.cancel();
            bonusAnimator = null;
        }
    }

    /**
     * Unlike release, the references are kept, so resumeTimers can start them again.
     */
    public void pauseTimers() {
        if (countDownTimer != null)
            countDownTimer.cancel();

        if (bonusAnimator != null && bonusAnimator.isStarted()) {
            bonusAnimator.cancel();
        }
    }

    public void resumeTimers() {
        // The countdown is rebuilt from the time left until nextBonusTime.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // If the bonus time has already passed, startCountdown calls updateCountdown(0) at
            // once instead of creating a timer.
            startCountdown();
        }

        // start() runs the rotation set again from the beginning. It only exists if a show
        // animation completed and no hide has run since.
        if (bonusAnimator != null)
            bonusAnimator.start();
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * The timer ticks every 1000 ms. If the bonus is 90 000 ms away, it ticks about 90 times and
     * then onFinish passes 0.
     */
    private void startCountdown() {
        long left = nextBonusTime - CommonApplication.getServerTimeMillis();
        if (left > 0) {
            countDownTimer = new CountDownTimer(left, 1000) {
                @Override
                public void onTick(long l) {
                    updateCountdown(l);
                }

                @Override
                public void onFinish() {
                    updateCountdown(0);
                }
            }.start();
        } else {
            updateCountdown(0);
        }
    }

    /**
     * The drawables are swapped when the set is built, not when it starts. Each single-value
     * animator runs from the property's current value. Timeline in ms: the button lifts over
     * 0–166, the glow collapses over 166–249, the panel opens over 249–332, the button drops back
     * over 332–832, and the ray group fades in from 832.
     */
    public final AnimatorSet buildShowAnimation(final boolean isMegaBonus) {
        AnimatorSet set = new AnimatorSet();
        bonusPanel.setBackgroundResource(isMegaBonus ? DrawableIds.bonus_panel_mega : DrawableIds.bonus_panel_hourly);
        rayLeft.setBackgroundResource(isMegaBonus ? DrawableIds.ray_left_mega : DrawableIds.ray_left_hourly);
        rayRight.setBackgroundResource(isMegaBonus ? DrawableIds.ray_right_mega : DrawableIds.ray_right_hourly);
        rayCenter.setBackgroundResource(isMegaBonus ? DrawableIds.ray_center_mega : DrawableIds.ray_center_hourly);

        ObjectAnimator click = ObjectAnimator.ofFloat(bonusButton, "translationY", -40).setDuration(166);
        click.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
        ObjectAnimator grow = ObjectAnimator.ofFloat(bonusGlow, "scaleX", 0).setDuration(83);
        grow.setInterpolator(new EaseInterpolator(Ease.SINE_IN));
        grow.setStartDelay(166);
        ObjectAnimator hide = ObjectAnimator.ofFloat(bonusPanel, "scaleX", 1).setDuration(83);
        hide.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        hide.setStartDelay(249);
        ObjectAnimator back = ObjectAnimator.ofFloat(bonusButton, "translationY", 0).setDuration(500);
        back.setInterpolator(new EaseInterpolator(Ease.BACK_IN));
        back.setStartDelay(332);

        // Rays start fully transparent and fade in once the panel has opened
        ObjectAnimator.ofFloat(rayLeft, "alpha", 0).setDuration(0).start();
        ObjectAnimator.ofFloat(rayRight, "alpha", 0).setDuration(0).start();
        ObjectAnimator.ofFloat(rayCenter, "alpha", 0).setDuration(0).start();

        AnimatorSet child = new AnimatorSet();
        ObjectAnimator leftA = ObjectAnimator.ofFloat(rayLeft, "alpha", 1).setDuration(500);
        leftA.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        ObjectAnimator rightA = ObjectAnimator.ofFloat(rayRight, "alpha", 1).setDuration(500);
        rightA.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        ObjectAnimator centerA = ObjectAnimator.ofFloat(rayCenter, "alpha", 1).setDuration(500);
        centerA.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        // The right ray shrinks from three times its size to normal over 333 ms while it fades in.
        ObjectAnimator rightX = ObjectAnimator.ofFloat(rayRight, "scaleX", 3, 1).setDuration(333);
        rightX.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        ObjectAnimator rightY = ObjectAnimator.ofFloat(rayRight, "scaleY", 3, 1).setDuration(333);
        rightY.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));

        child.setStartDelay(832);
        child.playTogether(leftA, rightA, rightX, rightY, centerA);

        // When the fade-in finishes, this replaces bonusAnimator with a new rotation set.
        child.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (rayLeft == null || rayRight == null)
                    return;

                // Endless counter-rotation of the two rays
                bonusAnimator = new AnimatorSet();

                // One full turn every 11666 ms. An INFINITE repeat count repeats forever until
                // cancelled.
                ObjectAnimator left = ObjectAnimator.ofFloat(rayLeft, "rotation", 0, 360).setDuration(11666);
                ObjectAnimator right = ObjectAnimator.ofFloat(rayRight, "rotation", 0, -360).setDuration(11666);
                left.setRepeatCount(ValueAnimator.INFINITE);
                right.setRepeatCount(ValueAnimator.INFINITE);
                left.setInterpolator(new EaseInterpolator(Ease.LINEAR));
                right.setInterpolator(new EaseInterpolator(Ease.LINEAR));

                bonusAnimator.playTogether(left, right);
                bonusAnimator.start();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                rayLeft.setVisibility(View.VISIBLE);
                rayRight.setVisibility(View.VISIBLE);
                rayCenter.setVisibility(View.VISIBLE);
            }
        });

        set.playTogether(click, grow, hide, back, child);
        // The panel becomes visible and the idle icon GONE as soon as the set starts, so
        // updateCountdown's visibility checks see the new state straight away.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                bonusPanel.setVisibility(View.VISIBLE);
                bonusIdleIcon.setVisibility(View.GONE);
            }
        });

        return set;
    }

    /**
     * The rays fade out over 333 ms, while the glow grows back and the panel collapses over 83 ms.
     */
    public final AnimatorSet buildHideAnimation() {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator leftA = ObjectAnimator.ofFloat(rayLeft, "alpha", 0).setDuration(333);
        leftA.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        ObjectAnimator rightA = ObjectAnimator.ofFloat(rayRight, "alpha", 0).setDuration(333);
        rightA.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        ObjectAnimator centerA = ObjectAnimator.ofFloat(rayCenter, "alpha", 0).setDuration(333);
        centerA.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        ObjectAnimator grow = ObjectAnimator.ofFloat(bonusGlow, "scaleX", 1).setDuration(83);
        grow.setInterpolator(new EaseInterpolator(Ease.SINE_IN));
        ObjectAnimator hide = ObjectAnimator.ofFloat(bonusPanel, "scaleX", 0).setDuration(83);
        hide.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));

        set.playTogether(leftA, rightA, centerA, grow, hide);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Stopping and dropping the rotation here means resumeTimers will not restart it
                // after a hide.
                if (bonusAnimator != null)
                    bonusAnimator.cancel();
                bonusAnimator = null;
                bonusPanel.setVisibility(View.GONE);
                bonusIdleIcon.setVisibility(View.VISIBLE);
            }
        });

        return set;
    }

    /**
     * An index above 3 wraps to 0; the callers here pass 0 to 3. The mask is decoded fresh on
     * every call and then recycled.
     */
    public final void makeBonusBitmap(ImageView view, int index) {
        AppLog.log(TAG, "makeBitmapForBonusStages: ");

        if (index > 3) {
            index = 0;
        }
        // Sweep angle of the visible arc for each bonus stage
        final float[] sections = {46.1f, 90.3f, 134.1f, 180f};

        Bitmap maskBitmap = BitmapFactory.decodeResource(activity.getResources(), DrawableIds.bonus_stages_mask);
        Bitmap resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(resultBitmap);
        Paint boundsPaint = new Paint();
        Rect bitmapBounds;
        RectF rectf;

        // The oval is twice the bitmap's height, so its centre sits on the bottom edge and only
        // the top half falls inside the bitmap. Starting at -180° (the left side) and sweeping
        // clockwise, stage 0 (46.1°) fills a left wedge and stage 3 (180°) fills the whole upper
        // half.
        bitmapBounds = new Rect(0, 0, maskBitmap.getWidth(), (int) (maskBitmap.getHeight() * 2));
        rectf = new RectF(bitmapBounds);

        boundsPaint.setAntiAlias(true);

        // The bitmap is cleared to fully transparent, so only the arc will count as destination
        // for SRC_IN.
        mCanvas.drawARGB(0, 0, 0, 0);
        mCanvas.drawArc(rectf, -180f, sections[index], true, boundsPaint);

        // Keep only the part of the stage image that lies inside the arc
        boundsPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The source and destination rectangles are the same, so the mask is copied without
        // scaling.
        mCanvas.drawBitmap(maskBitmap, bitmapBounds, bitmapBounds, boundsPaint);
        // The mask is no longer needed once it has been drawn into the result bitmap.
        maskBitmap.recycle();

        view.setImageDrawable(new BitmapDrawable(activity.getResources(), resultBitmap));
    }

    /**
     * Returning true consumes the long press, so no click is delivered after it.
     */
    private boolean onDebugLongClick(View view) {
        listener.onDebugLongPress();
        return true;
    }

    /**
     * The constructor calls this, so the activity must already hold these views in its layout; a
     * missing id would fail when its listener is set.
     */
    public void initViews() {
        friendsFrame = activity.findViewById(ViewIds.friends_frame);
        messagesFrame = activity.findViewById(ViewIds.messages_frame);
        shopFrame = activity.findViewById(ViewIds.shop_frame);
        achievementsFrame = activity.findViewById(ViewIds.achievements_frame);
        settingsFrame = activity.findViewById(ViewIds.settings_frame);
        profileFrame = activity.findViewById(ViewIds.profile_frame);
        menuButton = activity.findViewById(ViewIds.menu_button);
        friendRequestsText = activity.findViewById(ViewIds.friend_requests_badge);
        socialGiftsText = activity.findViewById(ViewIds.social_gifts_badge);
        scratchBalanceText = activity.findViewById(ViewIds.scratch_balance_badge);
        luckyWheelBalanceText = activity.findViewById(ViewIds.lucky_wheel_balance_badge);

        bonusButton = activity.findViewById(ViewIds.bonus_button);
        bonusGlow = activity.findViewById(ViewIds.bonus_glow);
        bonusTitleText = activity.findViewById(ViewIds.bonus_title);
        bonusCountdownText = activity.findViewById(ViewIds.bonus_countdown);
        bonusPanel = activity.findViewById(ViewIds.bonus_panel);
        bonusIdleIcon = activity.findViewById(ViewIds.bonus_idle_icon);
        hourlyBonusIcon = activity.findViewById(ViewIds.hourly_bonus_icon);
        rayLeft = activity.findViewById(ViewIds.ray_left);
        rayRight = activity.findViewById(ViewIds.ray_right);
        rayCenter = activity.findViewById(ViewIds.ray_center);
        // The panel starts collapsed; the show animation scales it to 1 and the hide animation
        // back to 0.
        bonusPanel.setScaleX(0f);

        friendsFrame.setOnClickListener(clickListener);
        messagesFrame.setOnClickListener(clickListener);
        shopFrame.setOnClickListener(clickListener);
        achievementsFrame.setOnClickListener(clickListener);
        settingsFrame.setOnClickListener(clickListener);
        profileFrame.setOnClickListener(clickListener);
        menuButton.setOnClickListener(clickListener);
        bonusButton.setOnClickListener(clickListener);

        // The debug long press is only set up when the application reports itself as debuggable.
        if (CommonApplication.getInstance().debuggable)
            bonusButton.setOnLongClickListener(this::onDebugLongClick);

        // The achievements button is hidden for the SLOTS game id.
        if (Constants.GAME_ID == GameId.SLOTS) {
            achievementsFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks for the bar's buttons; all of them are called from clickListener except
     * onDebugLongPress.
     */
    public interface HomeBarListener {

        void onFriendsClick();

        /**
         * isExpired is the bonusExpired value at the moment of the click.
         */
        void onBonusClick(boolean isExpired);

        void onMessagesClick();

        void onShopClick();

        void onAchievementsClick();

        void onSettingsClick();

        void onProfileClick();

        void onMenuClick();

        void onDebugLongPress();
    }

}
