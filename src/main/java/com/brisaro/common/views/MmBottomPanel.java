/*
 * Drives the lobby's bottom bar: it looks up the bar's views in the activity, sends their taps to
 * one Listener, shows counts from a MainResponse as badges, and runs the hourly-bonus countdown
 * and its animations. update fills the badges and passes the response to setMainResponse. That
 * method stores the next bonus time and restarts a CountDownTimer, whose ticks go to
 * showCountdown. showCountdown plays the hide animation while time remains and the show animation
 * once it reaches zero. The show animation ends by starting an endless icon rotation, kept in the
 * animatorSet field, which pause, refresh, destroy, the hide animation and a bonus tap cancel or
 * restart.
 */
package com.brisaro.common.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import com.brisaro.common.R;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameId;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.util.Utilities;
import unnamed.AppLog;

public class MmBottomPanel
{
  public static final String                TAG                        = MmBottomPanel.class.getSimpleName();

  /**
   * Source of every view looked up here and of the resources used to decode and wrap the bonus
   * bitmap.
   */
  public Activity                           activity;
  public FrameLayout                        friendsFrame;
  public FrameLayout                        messagesFrame;
  public FrameLayout                        rewardsFrame;
  public FrameLayout                        wheelFrame;
  public FrameLayout                        giftsFrame;
  public FrameLayout                        scratchFrame;
  public FrameLayout                        shopFrame;
  public MyTextView                         friendsBadge;
  public MyTextView                         giftsBadge;
  public MyTextView                         scratchBadge;
  public MyTextView                         balanceBadge;
  public ImageButton                        settingsButton;
  public FrameLayout                        bonusButton;
  public FrameLayout                        bonusGlowFrame;
  public FrameLayout                        bonusFrame;
  public ImageView                          hourlyBonusIcon;
 
  public ImageView                          iconOne;
  public ImageView                          iconTwo;
  public ImageView                          iconThree;
  public MyTextView                         bonusLabel;
  public MyTextView                         countdownText;
  /**
   * Null until the first countdown with time left. It keeps its cancelled instance afterwards, so
   * refresh can rebuild it only once one has existed.
   */
  public CountDownTimer                     countDownTimer;
  public ImageView                          claimIcon;
  /**
   * Holds only the endless icon rotation started at the end of the show animation, not the show or
   * hide sets, which are local. The hide animation sets it back to null.
   */
  public AnimatorSet                        animatorSet;

  public Listener                           panelListener;
  /**
   * Server-clock milliseconds at which the next hourly bonus can be claimed, taken from the last
   * response.
   */
  public long                               hourlyBonusNextTime        = 0;
  /**
   * Set by showCountdown: true once the countdown has reached zero. It is passed to the listener
   * when the bonus button is tapped.
   */
  public boolean                            bonusReady                 = false;
  /**
   * Only gates the bonus button. The other panel buttons ignore it.
   */
  public boolean                            clickEnabled               = true;

  /**
   * initViews runs here and finds every view with findViewById, so the activity's layout must
   * already be set before construction.
   */
  public MmBottomPanel(Activity activity)
  {
    this.activity = activity;
    initViews();
  }

  /**
   * Unlike pause, nulls both fields, so a later refresh finds nothing to restart.
   */
  public void destroy()
  {
    if (countDownTimer != null)
    {
      countDownTimer.cancel();
      countDownTimer = null;
    }

    if (animatorSet != null)
    {
      animatorSet.cancel();
      animatorSet = null;
    }
  }

  /**
   * Cancels but keeps both references, so refresh can rebuild the countdown and restart the
   * rotation.
   */
  public void pause()
  {
    if (countDownTimer != null)
      countDownTimer.cancel();

    if (animatorSet != null && animatorSet.isStarted())
      animatorSet.cancel();
  }

  /**
   * CountDownTimer.start restarts from the full length given at construction, so the countdown is
   * built again from the time left until the next bonus.
   */
  public void refresh()
  {
    if (countDownTimer != null)
    {
      countDownTimer.cancel();
      restartCountdown();
    }

    // Restarts the rotation that pause cancelled. It is skipped when the hide animation or destroy
    // has cleared the field.
    if (animatorSet != null)
      animatorSet.start();
  }

  // Ticks every 1000 ms for the time left until the next global bonus time, measured against
  // CommonApplication.getServerTimeMillis(); onFinish reports 0 so the bonus becomes claimable.
  private void restartCountdown()
  {
    // Example: if the next bonus is 90,000 ms ahead on the server clock, the timer ticks about
    // once a second with the formatted time left, then onFinish reports 0.
    long remaining = hourlyBonusNextTime - CommonApplication.getServerTimeMillis();
    if (remaining > 0)
    {
      countDownTimer = new CountDownTimer(remaining, 1000)
      {
        @Override
        public void onTick(long milliseconds)
        {
          showCountdown(milliseconds);
        }

        @Override
        public void onFinish()
        {
          showCountdown(0);
        }
      };
      countDownTimer.start();
    }
    else
    {
      // Already due, so no timer is created and the bonus is shown as ready at once.
      showCountdown(0);
    }
  }

  /**
   * The argument is stored as is: setLoading(false) makes bonus-button taps do nothing, while the
   * other buttons still work.
   */
  public void setLoading(boolean clickEnabled)
  {
    this.clickEnabled = clickEnabled;
  }

  public void setBottomPanelInterface(Listener listener)
  {
    this.panelListener = listener;
  }

  /**
   * Badges use View.GONE when empty, except the gifts badge, which uses INVISIBLE and so keeps its
   * layout space.
   */
  public void update(MainResponse response)
  {
    if (Constants.GAME_SUB_ID != GameSubId.TANGO)
    {
      // Example: 2 friend requests and 3 private messages show "5". For the TANGO sub-id the
      // friends badge is never touched.
      int friendsBadgeNumber = response.new_friend_requests + response.new_private_messages;
      if (response.new_friend_requests > 0 || response.new_private_messages > 0)
      {
        friendsBadge.setText(String.valueOf(friendsBadgeNumber));
        friendsBadge.setVisibility(View.VISIBLE);
      }
      else
      {
        friendsBadge.setVisibility(View.GONE);
      }
    }

    // Both branches show the count whenever it is positive, whether or not the badge was already
    // on screen.
    if (!giftsBadge.isShown() && response.social_gifts_counter > 0)
    {
      giftsBadge.setVisibility(View.VISIBLE);
      giftsBadge.setText(String.valueOf(response.social_gifts_counter));

    }
    else if (giftsBadge.isShown() && response.social_gifts_counter > 0)
    {
      giftsBadge.setVisibility(View.VISIBLE);
      giftsBadge.setText(String.valueOf(response.social_gifts_counter));
    }
    else
    {
      giftsBadge.setVisibility(View.INVISIBLE);
    }
    
    int balance = 0;
    // Combined count of wheel spins and scratch cards. For example, 1 spin and 2 cards show "3".
    if(response.lucky_wheel_balance+response.scratch_balance> 0){
      balanceBadge.setVisibility(View.VISIBLE);
      balance = response.lucky_wheel_balance+response.scratch_balance;
      balanceBadge.setText(String.valueOf(balance));
    }else{
      balanceBadge.setVisibility(View.GONE);
    }
    
    
    // These two views are looked up on every call. Their count comes from the app-wide stored
    // response, not from the response passed in.
    MyTextView luckyWheelBadge = (MyTextView)activity.findViewById(R.id.t7);
    View luckyWheelBadgeBg = activity.findViewById(R.id.s7);
    if(CommonApplication.getInstance().getMainResponse()!=null){
  
      if(CommonApplication.getInstance().getMainResponse().lucky_wheel_balance>0){
        luckyWheelBadgeBg.setVisibility(View.VISIBLE);
        luckyWheelBadge.setVisibility(View.VISIBLE);
        luckyWheelBadge.setText(String.valueOf(CommonApplication.getInstance().getMainResponse().lucky_wheel_balance));
      }else{
        luckyWheelBadgeBg.setVisibility(View.GONE);
        luckyWheelBadge.setVisibility(View.GONE);
      }
        
    } else{
      luckyWheelBadgeBg.setVisibility(View.GONE);
      luckyWheelBadge.setVisibility(View.GONE);
    }
    
    
    
    if(response.scratch_balance>0){
      scratchBadge.setVisibility(View.VISIBLE);
      scratchBadge.setText(String.valueOf(response.scratch_balance));
    }else{
      scratchBadge.setVisibility(View.GONE);
    }
    // Always last, so the countdown restarts from this response's bonus time after every badge
    // update.
    setMainResponse(response);
  }

  public void setMainResponse(MainResponse response)
  {
    // Read by restartCountdown on the next line of this method and on every refresh.
    hourlyBonusNextTime = response.hourly_bonus_next_global_time;

    
    
    // Row claims 1 to 4 map to arc stages 0 to 3. For example, 2 claims draw stage 1, a 90.3°
    // wedge. Other values leave the icon as it was.
    if (response.hourly_bonus_row_claims < 5 && response.hourly_bonus_row_claims > 0)
      drawBonusStage(hourlyBonusIcon, (int) response.hourly_bonus_row_claims - 1);

    if (countDownTimer != null)
      countDownTimer.cancel();

    // A fourth claim in a row is labelled as the mega bonus.
    bonusLabel.setText(response.hourly_bonus_row_claims == 4 ? "MEGA\nBONUS" : "HOURLY\nBONUS");
    // The previous timer was cancelled just above, so only one countdown ticks at a time.
    restartCountdown();
  }

  // update the countdown text and show or hide the bonus frame
  public final void showCountdown(long milliseconds)
  {

    if (milliseconds > 0)
    {
      countdownText.setText(Utilities.formatDuration(milliseconds));
      // Checks for VISIBLE so the hide animation starts once: its start listener sets the frame to
      // GONE, and later ticks skip this block.
      if (bonusFrame.getVisibility() == View.VISIBLE)
      {
        MainResponse shared = CommonApplication.getInstance().getMainResponse();
        bonusLabel.setText(shared != null && shared.hourly_bonus_row_claims == 4 ? "MEGA\nBONUS" : "HOURLY\nBONUS");
        createHideAnimator().start();
      }

      bonusReady = false;
    }
    else
    {
      bonusReady = true;
      // Likewise, the show animation starts only from GONE, and its start listener makes the frame
      // VISIBLE again.
      if (bonusFrame.getVisibility() == View.GONE)
      {
        if (CommonApplication.getInstance().getMainResponse() != null && CommonApplication.getInstance().getMainResponse().hourly_bonus_row_claims == 4)
        {
          // Marks the stored response as having reached the mega bonus. It also draws the full
          // 180° arc, so the confetti variant is chosen just below.
          CommonApplication.getInstance().getMainResponse().hourly_bonus_row_claims = 5;
          drawBonusStage(hourlyBonusIcon, 3);
        }
        // A null response falls through to the plain show animation.
        if (CommonApplication.getInstance().getMainResponse() != null && CommonApplication.getInstance().getMainResponse().hourly_bonus_row_claims == 5)
        {
          createShowAnimator(true).start();
        }
        else
        {
          createShowAnimator(false).start();
        }
        bonusButton.setClickable(true);
      }
    }
  }

  public void initViews()
  {
    // Every lookup below casts without a null check, so the layout must contain each id with a
    // matching view type.
    friendsFrame = (FrameLayout) activity.findViewById(R.id.j7);
    messagesFrame = (FrameLayout) activity.findViewById(R.id.k7);
    giftsFrame = (FrameLayout) activity.findViewById(R.id.m7);
    rewardsFrame = (FrameLayout) activity.findViewById(R.id.i7);
    wheelFrame = (FrameLayout) activity.findViewById(R.id.h7);
    scratchFrame = (FrameLayout) activity.findViewById(R.id.W6);
    shopFrame = (FrameLayout) activity.findViewById(R.id.n7);
    settingsButton = (ImageButton) activity.findViewById(R.id.V6);
    friendsBadge = (MyTextView) activity.findViewById(R.id.o7);
    giftsBadge = (MyTextView) activity.findViewById(R.id.X6);
    scratchBadge = (MyTextView) activity.findViewById(R.id.l7);

    balanceBadge = (MyTextView) activity.findViewById(R.id.U6);
   
    
    bonusButton = (FrameLayout) activity.findViewById(R.id.F7);
    bonusGlowFrame = (FrameLayout) activity.findViewById(R.id.g7);
    bonusLabel = (MyTextView) activity.findViewById(R.id.d7);
    countdownText = (MyTextView) activity.findViewById(R.id.f7);
    bonusFrame = (FrameLayout) activity.findViewById(R.id.Y6);
    claimIcon = (ImageView) activity.findViewById(R.id.Z6);
    hourlyBonusIcon = (ImageView) activity.findViewById(R.id.e7);

    iconOne = (ImageView) activity.findViewById(R.id.c7);
    iconTwo = (ImageView) activity.findViewById(R.id.b7);
    iconThree = (ImageView) activity.findViewById(R.id.a7);
    bonusFrame.setScaleX(0);// hidden until the show animation scales it in

    friendsFrame.setOnClickListener(clickListener);
    messagesFrame.setOnClickListener(clickListener);
    giftsFrame.setOnClickListener(clickListener);
    rewardsFrame.setOnClickListener(clickListener);
    wheelFrame.setOnClickListener(clickListener);
    scratchFrame.setOnClickListener(clickListener);
    shopFrame.setOnClickListener(clickListener);
    settingsButton.setOnClickListener(clickListener);
    bonusButton.setOnClickListener(clickListener);
    // The long-press hook to the listener's debug callback exists only when the application
    // reports itself debuggable.
    if (CommonApplication.getInstance().debuggable)
    {
      bonusButton.setOnLongClickListener(new View.OnLongClickListener()
      {
        @Override
        public boolean onLongClick(View view)
        {
          return handleLongClick(view);
        }
      });
    }

    // The SLOTS game hides the lucky-wheel button entirely.
    if (Constants.GAME_ID == GameId.SLOTS)
    {
      wheelFrame.setVisibility(View.GONE);
    }
  }

  /**
   * Draws the image clipped to a wedge that grows clockwise from the left edge. Stages above 3
   * wrap to 0. The method does not guard against negative stages.
   */
  public final void drawBonusStage(ImageView view, int stage)
  {
    AppLog.debug(TAG, "makeBitmapForBonusStages: ");
    if (stage > 3)
      stage = 0;

    Bitmap orig = BitmapFactory.decodeResource(activity.getResources(), R.drawable.K0);
    Bitmap bitmap = Bitmap.createBitmap(orig.getWidth(), orig.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);

    Paint paint = new Paint();
    // Twice the bitmap's height, so the oval's centre sits at the middle of the bottom edge and
    // its upper half covers the image.
    Rect masked = new Rect(0, 0, orig.getWidth(), orig.getHeight() * 2);

    RectF arcRect = new RectF(masked);

    paint.setAntiAlias(true);
    canvas.drawARGB(0, 0, 0, 0);

    float[] sweepArray =
    { 46.1f, 90.3f, 134.1f, 180f };
    // Starts at -180° (the left side) and sweeps clockwise. A 180° sweep fills the whole upper
    // half.
    canvas.drawArc(arcRect, -180, sweepArray[stage], true, paint);

    // SRC_IN keeps the image's pixels only where the wedge was painted, leaving the rest
    // transparent.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

    canvas.drawBitmap(orig, masked, masked, paint);

    // The source bitmap was decoded for this call alone. Only the masked copy stays in use,
    // wrapped in the drawable.
    orig.recycle();
    view.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap));

  }
  
  /**
   * Returns an unstarted set. The confetti flag only picks the background drawables. Timeline in
   * ms: the button rises 40 px over 0–166, the glow shrinks over 166–249, the frame widens over
   * 249–332, the button drops back over 332–832, and the icons fade in from 832.
   */
  public final AnimatorSet createShowAnimator(boolean isConfetti)
  {
    AnimatorSet animatorSet = new AnimatorSet();

    bonusFrame.setBackgroundResource(isConfetti ? R.drawable.F0 : R.drawable.G0);
    iconOne.setBackgroundResource(isConfetti ? R.drawable.E0 : R.drawable.J0);
    iconTwo.setBackgroundResource(isConfetti ? R.drawable.D0 : R.drawable.I0);
    iconThree.setBackgroundResource(isConfetti ? R.drawable.C0 : R.drawable.H0);

    ObjectAnimator moveUpAnimator = ObjectAnimator.ofFloat(bonusButton, "translationY", -40f).setDuration(166);
    moveUpAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

    ObjectAnimator scaleXAnimatorOne = ObjectAnimator.ofFloat(bonusGlowFrame, "scaleX", 0).setDuration(83);
    scaleXAnimatorOne.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
    scaleXAnimatorOne.setStartDelay(166);

    ObjectAnimator scaleXAnimatorTwo = ObjectAnimator.ofFloat(bonusFrame, "scaleX", 1).setDuration(83);
    scaleXAnimatorTwo.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
    scaleXAnimatorTwo.setStartDelay(166 + 83);

    ObjectAnimator moveDownAnimator = ObjectAnimator.ofFloat(bonusButton, "translationY", 0f).setDuration(500);
    moveDownAnimator.setInterpolator(new EasingInterpolator(Ease.BACK_IN));
    moveDownAnimator.setStartDelay(166 + 166);

    // Zero-length animators started at once, so the icons are transparent before the set begins
    // and fade in from 0.
    ObjectAnimator alphaAnimatorOne = ObjectAnimator.ofFloat(iconOne, "alpha", 0f).setDuration(0);
    alphaAnimatorOne.start();

    ObjectAnimator alphaAnimatorTwo = ObjectAnimator.ofFloat(iconTwo, "alpha", 0f).setDuration(0);
    alphaAnimatorTwo.start();

    ObjectAnimator alphaAnimatorThree = ObjectAnimator.ofFloat(iconThree, "alpha", 0f).setDuration(0);
    alphaAnimatorThree.start();

    AnimatorSet iconsAnimator = new AnimatorSet();

    ObjectAnimator alphaAnimatorOneTwo = ObjectAnimator.ofFloat(iconOne, "alpha", 1f).setDuration(500);
    alphaAnimatorOneTwo.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

    ObjectAnimator alphaAnimatorTwoTwo = ObjectAnimator.ofFloat(iconTwo, "alpha", 1f).setDuration(500);
    alphaAnimatorTwoTwo.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

    ObjectAnimator alphaAnimatorThreeTwo = ObjectAnimator.ofFloat(iconThree, "alpha", 1f).setDuration(500);
    alphaAnimatorThreeTwo.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

    // Only the middle icon also shrinks from triple size, finishing in 333 ms while its fade runs
    // 500 ms.
    ObjectAnimator scaleXAnimatorTwoTwo = ObjectAnimator.ofFloat(iconTwo, "scaleX", 3.f, 1.f).setDuration(333);
    scaleXAnimatorTwoTwo.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

    ObjectAnimator scaleYAnimatorTwoTwo = ObjectAnimator.ofFloat(iconTwo, "scaleY", 3.f, 1.f).setDuration(333);
    scaleYAnimatorTwoTwo.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

    // The delay sits on the nested set, so the icons wait until the button has dropped back: 166 +
    // 166 + 500 = 832 ms.
    iconsAnimator.setStartDelay(166 + 166 + 500);
    iconsAnimator.playTogether(alphaAnimatorOneTwo, alphaAnimatorTwoTwo, scaleXAnimatorTwoTwo, scaleYAnimatorTwoTwo,
        alphaAnimatorThreeTwo);
    iconsAnimator.addListener(new AnimatorListenerAdapter()
    {
      @Override
      public void onAnimationEnd(Animator animation)
      {
        if (iconOne != null && iconTwo != null)
        {
          // Replaces the shared field, so pause, refresh, destroy, the hide animation and a bonus
          // tap all act on this rotation. The first icon turns clockwise and the second
          // counter-clockwise, one turn per 11666 ms, with no end.
          MmBottomPanel.this.animatorSet = new AnimatorSet();
          ObjectAnimator rotateXR = ObjectAnimator.ofFloat(iconOne, "rotation", 0, 360).setDuration(11666);
          ObjectAnimator rotateXL = ObjectAnimator.ofFloat(iconTwo, "rotation", 0, -360).setDuration(11666);
          rotateXR.setRepeatCount(ObjectAnimator.INFINITE);
          rotateXL.setRepeatCount(ObjectAnimator.INFINITE);
          rotateXR.setInterpolator(new EasingInterpolator(Ease.LINEAR));
          rotateXL.setInterpolator(new EasingInterpolator(Ease.LINEAR));
          MmBottomPanel.this.animatorSet.playTogether(rotateXR, rotateXL);
          MmBottomPanel.this.animatorSet.start();
        }
      }

      @Override
      public void onAnimationStart(Animator animation)
      {
        iconOne.setVisibility(View.VISIBLE);
        iconTwo.setVisibility(View.VISIBLE);
        iconThree.setVisibility(View.VISIBLE);
      }
    });

    // All parts start together. Their order comes only from the start delays set above.
    animatorSet.playTogether(moveUpAnimator, scaleXAnimatorOne, scaleXAnimatorTwo, moveDownAnimator, iconsAnimator);
    animatorSet.addListener(new AnimatorListenerAdapter()
    {
      @Override
      public void onAnimationStart(Animator animation)
      {
        // Done at the start, not the end, so the frame is VISIBLE while it scales and
        // showCountdown's GONE check stops a second show.
        bonusFrame.setVisibility(View.VISIBLE);
        claimIcon.setVisibility(View.GONE);
      }
    });

    return animatorSet;
  }

  /**
   * Returns an unstarted set that runs for 333 ms. The icons fade out while the glow widens and
   * the frame narrows in 83 ms, the reverse of the show animation's middle steps.
   */
  public final AnimatorSet createHideAnimator()
  {
    AnimatorSet animatorSet = new AnimatorSet();

    ObjectAnimator alphaAnimatorOne = ObjectAnimator.ofFloat(iconOne, "alpha", 0f).setDuration(333);
    alphaAnimatorOne.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

    ObjectAnimator alphaAnimatorTwo = ObjectAnimator.ofFloat(iconTwo, "alpha", 0f).setDuration(333);
    alphaAnimatorTwo.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

    ObjectAnimator alphaAnimatorThree = ObjectAnimator.ofFloat(iconThree, "alpha", 0f).setDuration(333);
    alphaAnimatorThree.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

    ObjectAnimator scaleXAnimatorTwo = ObjectAnimator.ofFloat(bonusGlowFrame, "scaleX", 1).setDuration(83);
    scaleXAnimatorTwo.setInterpolator(new EasingInterpolator(Ease.SINE_IN));

    ObjectAnimator scaleXAnimatorThree = ObjectAnimator.ofFloat(bonusFrame, "scaleX", 0).setDuration(83);
    scaleXAnimatorThree.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

    animatorSet.playTogether(alphaAnimatorOne, alphaAnimatorTwo, alphaAnimatorThree, scaleXAnimatorTwo,
        scaleXAnimatorThree);
    animatorSet.addListener(new AnimatorListenerAdapter()
    {
      @Override
      public void onAnimationStart(Animator animation)
      {
        // Stops the endless rotation and clears the field, so refresh does not restart it while
        // the bonus is hidden.
        if (MmBottomPanel.this.animatorSet != null)
        {
          MmBottomPanel.this.animatorSet.cancel();
        }
        MmBottomPanel.this.animatorSet = null;

        // Set at the start, so showCountdown's VISIBLE check fails on the following ticks and the
        // hide animation is not started again.
        bonusFrame.setVisibility(View.GONE);
        claimIcon.setVisibility(View.VISIBLE);
      }
    });

    return animatorSet;
  }

  /**
   * One listener serves every panel button and tells them apart by view identity.
   */
  public View.OnClickListener clickListener                    = new View.OnClickListener()
                                                               {
    public void onClick(View view)
    {
      // The timestamp is a shared static, so a tap on any button using it within the enable delay
      // makes this tap be dropped.
      if (System.currentTimeMillis() - Constants.BUTTONS_LAST_CLICK_TS < Constants.BUTTONS_CLICK_ENABLE_DELAY)
        return;

      // Recorded before any branch runs, so a bonus tap ignored through clickEnabled still starts
      // the delay.
      Constants.BUTTONS_LAST_CLICK_TS = System.currentTimeMillis();

      if (view == friendsFrame)
        panelListener.onSocialClick();
      else if (view == giftsFrame)
        panelListener.onGiftsClick();
      else if (view == messagesFrame)
        panelListener.onLeaderboardsClick();
      else if (view == rewardsFrame)
        panelListener.onDailyBonusClick();
      else if (view == wheelFrame)
        panelListener.onLuckyWheelClick();
      else if (view == scratchFrame)
        panelListener.onScratchClick();
      else if (view == shopFrame)
        panelListener.onMoreGamesClick();
      else if (view == settingsButton)
        panelListener.onSettingsClick();
      else if (view == bonusButton)
      {
        // While loading is set through setLoading(false), a bonus tap does nothing beyond
        // recording the timestamp.
        if (clickEnabled)
        {
          // Stops the icon rotation before the listener is told whether the bonus is ready.
          if (animatorSet != null && animatorSet.isStarted())
            animatorSet.cancel();
          
          panelListener.onHourlyBonusClick(bonusReady);
        }
      }

    }
                                                               };

  /**
   * The lobby's side of the panel: the friends frame opens the social balloon, the rewards frame
   * the daily bonus, the messages frame the leaderboards, the shop frame the more-games list and
   * the gear the settings.
   */
  public interface Listener
  {
    void onSocialClick();

    void onLeaderboardsClick();

    void onGiftsClick();

    void onDailyBonusClick();

    void onLuckyWheelClick();

    void onMoreGamesClick();

    void onSettingsClick();

    void onScratchClick();

    void onDebugLongClick();

    void onHourlyBonusClick(boolean isBonusReady);
  }

  /**
   * Returns true so the long press is consumed and no click follows it.
   */
  private boolean handleLongClick(View v)
  {

    panelListener.onDebugLongClick();
    return true;
  }

  public FrameLayout getRewardsFrame()
  {
    return rewardsFrame;
  }

  public FrameLayout getShopFrame()
  {
    return shopFrame;
  }

  public View getBonusButton()
  {
    return bonusButton;
  }

  public FrameLayout getSocialButton()
  {
    return friendsFrame;
  }

  public FrameLayout getLuckyWheelButton()
  {
    return wheelFrame;
  }

}
