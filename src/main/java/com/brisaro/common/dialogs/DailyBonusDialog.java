/*
 * Shows a daily bonus dialog with one panel per bonus day and four reward-breakdown panels, then
 * animates the reward totals and the claim button into view. Callers build it with a listener and
 * call showDailyBonusDialog, which shows it and records the installed game ids. They then pass
 * each server status to updateUI, which may run many times. onCreate must run before updateUI,
 * because it binds the views and creates the count-up wrapper that updateUI animates. The flag
 * fullAnimHasPlayed is shared by the animation helpers: while it is false, views are hidden and a
 * staggered entrance is built, and once it is true updates only count the totals up. Claims, info,
 * clicks, purchases and dismissal go out through the listener, and pause and resume stop and
 * restart the expiry countdown.
 */
package com.brisaro.common.dialogs;

import com.brisaro.common.util.Utilities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.DailyBonusStatusResponse;
import com.brisaro.common.platform.responses.LoyaltyLevelDetails;
import com.brisaro.common.platform.responses.ReleasedAppResponse;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.WrapperForTheMYTextViewAnimation;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.brisaro.common.util.FormatMoney;
import unnamed.DailyBonusListener;
import unnamed.DrawableIds;
import unnamed.EaseInterpolator;
import com.brisaro.common.util.animation.MyCountDownTimer;
import unnamed.LayoutIds;
import com.brisaro.common.graphics.TypeEvaluators;
import unnamed.StringIds;
import unnamed.AppLog;
import unnamed.ViewIds;

public class DailyBonusDialog extends BaseDialog {
  private static final String TAG = "DailyBonusDialog";
  /**
   * The expiry countdown text, plus the total diamonds and total chips texts that the count-up
   * animations drive through wrapperChipsDiamods.
   */
  private MyTextView txtExpire,
                     txtDiamonds,
                     txtChips;
  private Button     claimButton,
                     closeButton;
  /**
   * dayPanels and betweenDaysFL are built once, in the first updateUI, sized from bonusPerDay.
   * betweenDaysFL has one slot fewer, because a separator sits only between two neighbouring days.
   */
  private FrameLayout        container,
                             dayPanels[],
                             betweenDaysFL[];
  /**
   * morePanels has exactly four entries, inflated in onCreate. updateUI fills them by index: 0
   * daily reward, 1 level bonus, 2 installed games, 3 VIP bonus.
   */
  private LinearLayout       dayContainer,
                             moreContainer,
                             morePanels[];
  /**
   * Created in updateUI only when the bonus cannot be collected yet. It is started by resume and
   * cancelled by pause and dismiss.
   */
  private MyCountDownTimer expireTxtCountDownTimer;
  /**
   * Animator handles that dismiss cancels and clears, and that the debug long-press restarts.
   */
  private AnimatorSet          mainAnimSet,
                               blinkAnimSet;
  private ObjectAnimator       rotateDayAnim;
  private Set<Integer>         gameIds;
  private DailyBonusListener   listener;
  /**
   * lastClick holds the time of the last games-panel callback, limiting it to one per 2000 ms. The
   * two totals are set in updateUI; they are the targets of the count-up and the amounts passed to
   * onClaim.
   */
  private long                 lastClick,
                               totalDiamondsReward,
                               totalChipsReward;
  /**
   * Exposes the diamonds and chips texts as animatable long properties so ObjectAnimator can count
   * them up. dismiss sets it to null.
   */
  private WrapperForTheMYTextViewAnimation   wrapperChipsDiamods;
  private VipLevelDialog       vipRewardsReviewDialog;

  /**
   * fullAnimHasPlayed becomes true when the diamonds count-up first starts, or as soon as an
   * update reports the bonus cannot be collected. After that, updateUI no longer hides views or
   * builds the entrance.
   */
  private boolean              canBeCollected,
                               fullAnimHasPlayed   = false;
  /**
   * The previous status is kept so the next updateUI can compare loyalty level ids.
   */
  private DailyBonusStatusResponse dailyBonusStatusReponse;
  /**
   * Dialog scale computed after layout in onCreate. It stays 1 until then, and it also scales the
   * separator margins built in updateUI.
   */
  private float scale = 1F;
  /**
   * Released apps parsed from the stored login response. Their count feeds the installed-games
   * progress and gates the released-apps click.
   */
  private List<ReleasedAppResponse> releasedApps;

  public DailyBonusDialog(Context context, DailyBonusListener listener) {
    super(context);
    this.listener = listener;
  }

  /**
   * Fades a view in with sine-out while it slides from 1% of the screen height above its place
   * down to rest. On a 1920 px tall screen it starts at -19.2 px. The offset is applied
   * immediately, so the view waits displaced during the start delay.
   */
  private AnimatorSet alphaShowIconImg(View view, long duration, int startDelay) {
    Animator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(duration);
    alphaAnim.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));

    view.setTranslationY(-(Constants.DEVICE_SCREEN_HEIGHT * 0.01f));
    // Although named transXAnim, this animates translationY back to 0.
    Animator transXAnim = ObjectAnimator.ofFloat(view, "translationY", 0).setDuration(duration);
    transXAnim.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));

    AnimatorSet combinedAnim = new AnimatorSet();
    combinedAnim.setStartDelay(startDelay);
    combinedAnim.playTogether(alphaAnim, transXAnim);
    return combinedAnim;
  }

  /**
   * Plain sine-out fade from 0 to 1 after a delay. alphaView below does the same but takes the
   * delay as a long.
   */
  private ObjectAnimator alphaShowView(View view, long duration, int startDelay) {
    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(duration);
    alphaAnim.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
    alphaAnim.setStartDelay(startDelay);
    return alphaAnim;
  }

  private ObjectAnimator alphaView(View view, long duration, long startDelay) {
    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(duration);
    alphaAnim.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
    alphaAnim.setStartDelay(startDelay);
    return alphaAnim;
  }

  /**
   * Pops an amount text into place: it fades in, rises from 0.9% of screen height below and
   * shrinks from 1.5x to 1x. Horizontal scale uses elastic-out and vertical sine-out, so the width
   * wobbles while the height settles smoothly.
   */
  private AnimatorSet amountTxtAnim(View view, long duration, int startDelay, final boolean activeChips) {
    AnimatorSet combinedAnim = new AnimatorSet();

    // The start state is applied only before the first full entrance, so later rebuilds do not
    // blank text that is already showing.
    if(!fullAnimHasPlayed) {
      view.setAlpha(0f);
      view.setTranslationY(Constants.DEVICE_SCREEN_HEIGHT * 0.009f);
      view.setScaleX(1.5f);
      view.setScaleY(1.5f);
    }

    Animator transXAnim = ObjectAnimator.ofFloat(view, "translationY", 0f).setDuration(duration);
    transXAnim.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));

    Animator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1f).setDuration(duration);
    scaleXAnim.setInterpolator(new EaseInterpolator(Ease.ELASTIC_OUT));

    Animator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1f).setDuration(duration);
    scaleYAnim.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));

    combinedAnim.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The sound id depends on whether the amount is shown as active.
        CommonApplication.playSound(activeChips ? 4 : 7);
      }
    });

    combinedAnim.playTogether(alphaShowView(view, 333, 0), transXAnim, scaleXAnim, scaleYAnim);
    combinedAnim.setStartDelay(startDelay);
    return combinedAnim;
  }

  /**
   * Colours an amount text as active or greyed, with a shadow sized from screen height. On a 1920
   * px screen the radius is (int) 5.76 = 5 and both offsets are (int) 3.84 = 3.
   */
  private void formatTextView(MyTextView txt, boolean active) {
    if(active) {
      txt.setTextColor(0xFF16EFFF);
      txt.setShadowLayer((int) (Constants.DEVICE_SCREEN_HEIGHT * 0.003f),
                              (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.002f), (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.002f), 0x96AEFF98);
    } else {
      txt.setTextColor(0xFF888888);
      txt.setShadowLayer((int) (Constants.DEVICE_SCREEN_HEIGHT * 0.003f),
                              (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.002f), (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.002f), 0x96888888);
    }
  }

  /**
   * Slides a low panel back to translationY 0 with a back-out overshoot while fading it in. Its
   * start offset is set in updateUI, and only before the first full entrance.
   */
  private AnimatorSet lowPanelAnim(View view, long duration, int startDelay) {
    Animator transYAnim = ObjectAnimator.ofFloat(view, "translationY", 0f).setDuration(duration);
    transYAnim.setInterpolator(new EaseInterpolator(Ease.BACK_OUT));

    AnimatorSet set = new AnimatorSet();
    set.playTogether(alphaShowView(view, 333, 0), transYAnim);
    set.setStartDelay(startDelay);
    return set;
  }

  /**
   * Counts the diamond and chip totals up from the values on screen to the totals over 999 ms,
   * while fading both texts in, starting 3333 ms after the main set starts. updateUI must set the
   * totals before calling this, because the targets are read here when the animators are built.
   */
  private AnimatorSet rightElementsAnimation() {
    AnimatorSet combinedAnim = new AnimatorSet();

    if(!fullAnimHasPlayed) {
      txtDiamonds.setAlpha(0f);
      txtChips.setAlpha(0f);
      // The claim button is hidden here and faded back in by the separate alphaView in updateUI's
      // main set.
      claimButton.setAlpha(0f);
    }

    Animator diamondsAnimation = ObjectAnimator.ofObject(wrapperChipsDiamods, wrapperChipsDiamods.getPropertyName1(), TypeEvaluators.interpolatedLongEvaluator,
                                            wrapperChipsDiamods.getTv1Value(), totalDiamondsReward).setDuration(999);
    Animator chipsAnimation = ObjectAnimator.ofObject(wrapperChipsDiamods, wrapperChipsDiamods.getPropertyName2(), TypeEvaluators.interpolatedLongEvaluator,
                                            wrapperChipsDiamods.getTv2Value(), totalChipsReward).setDuration(999);

    combinedAnim.playTogether(alphaView(txtDiamonds, 333, 0), alphaView(txtChips, 333, 0), diamondsAnimation, chipsAnimation);

    // Starting the count-up marks the full entrance as played, so the sound plays only on the
    // first run and later updates skip the entrance.
    diamondsAnimation.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        if(!fullAnimHasPlayed) {
          CommonApplication.playSound(5);
        }
        fullAnimHasPlayed = true;
      }
    });

    combinedAnim.setStartDelay(3333);
    return combinedAnim;
  }

  @Override
  public void dismiss() {
    // Cancelling and clearing each animator means the debug long-press and later updates do not
    // restart the old sets.
    super.dismiss();
    if(mainAnimSet != null) {
      mainAnimSet.cancel();
      mainAnimSet = null;
    }
    if(rotateDayAnim != null) {
      rotateDayAnim.cancel();
      rotateDayAnim = null;
    }
    if(blinkAnimSet != null) {
      blinkAnimSet.cancel();
      blinkAnimSet = null;
    }
    // The timer is cancelled only when the expiry text is visible, which is the case where
    // updateUI created it.
    if(expireTxtCountDownTimer != null && txtExpire.getVisibility() == View.VISIBLE) {
      expireTxtCountDownTimer.cancel();
    }
    // The listener is told once and then cleared. Later claim, click and purchase callbacks that
    // check for null then do nothing.
    if(listener != null) {
      listener.onDismiss();
    }
    listener = null;
    wrapperChipsDiamods = null;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.dialog_daily_bonus);

    container = (FrameLayout) findViewById(ViewIds.daily_bonus_container);
    dayContainer = (LinearLayout) findViewById(ViewIds.day_container);
    moreContainer = (LinearLayout) findViewById(ViewIds.more_container);
    // Fixed at four because updateUI's panel branches handle exactly the indexes 0 to 3.
    morePanels = new LinearLayout[4];

    releasedApps = Arrays.asList(new Gson().fromJson(CommonApplication.getInstance().getPreferences().getString("loginResponse_releasedAppsResponse", ""), ReleasedAppResponse[].class));

    closeButton = (Button) findViewById(ViewIds.close_button);
    // Closing goes through the overridden dismiss, so animators are stopped and the listener is
    // notified.
    closeButton.setOnClickListener(view -> dismiss());

    claimButton = (Button) findViewById(ViewIds.claim_button);
    claimButton.setOnClickListener(claimOnClickListener);

    txtExpire = (MyTextView) findViewById(ViewIds.txt_expire);

    txtDiamonds = (MyTextView) findViewById(ViewIds.txt_diamonds);
    txtChips = (MyTextView) findViewById(ViewIds.txt_chips);
    wrapperChipsDiamods = new WrapperForTheMYTextViewAnimation(txtDiamonds, txtChips, true);

    // Inflating with attachToRoot false and then calling addView keeps the layout params that were
    // generated for moreContainer.
    for (int i = 0; i < morePanels.length; i++) {
      LayoutInflater inflater = (LayoutInflater) wContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      morePanels[i] = (LinearLayout) inflater.inflate(LayoutIds.daily_bonus_more_panel, moreContainer, false);
      moreContainer.addView(morePanels[i]);
    }

    // Kept invisible until the post-layout entrance, so it never shows at the wrong scale.
    container.setAlpha(0f);

    // The scale depends on measured sizes, so it runs after layout. The container starts 0.03
    // below its target and springs up with back-out. For scale 0.9 it grows from 0.87 to 0.9 over
    // 333 ms, after a 444 ms delay.
    Utilities.runAfterLayout(container, () -> {
      scale = Utilities.calcDialogScale(container, 0.85f);
      container.setScaleX(scale - 0.03f);
      container.setScaleY(scale - 0.03f);

      Animator alphaAnim = ObjectAnimator.ofFloat(container, "alpha", 1).setDuration(333);
      alphaAnim.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));

      Animator scaleXAnim = ObjectAnimator.ofFloat(container, "scaleX", scale).setDuration(333);
      scaleXAnim.setInterpolator(new EaseInterpolator(Ease.BACK_OUT));

      Animator scaleYAnim = ObjectAnimator.ofFloat(container, "scaleY", scale).setDuration(333);
      scaleYAnim.setInterpolator(new EaseInterpolator(Ease.BACK_OUT));

      AnimatorSet combinedAnim = new AnimatorSet();

      combinedAnim.playTogether(alphaAnim, scaleXAnim, scaleYAnim);
      combinedAnim.setStartDelay(444);
      combinedAnim.start();
    });

    // In debuggable builds, a long press replays every live animation from its start.
    if (CommonApplication.getInstance().debuggable) {
      container.setOnLongClickListener(view -> {
        if (mainAnimSet != null) {
          mainAnimSet.cancel();
          mainAnimSet.start();
        }
        if (rotateDayAnim != null) {
          rotateDayAnim.cancel();
          rotateDayAnim.start();
        }
        if (blinkAnimSet != null) {
          blinkAnimSet.cancel();
          blinkAnimSet.start();
        }
        return true;
      });
    }
  }

  /**
   * Stops the countdown only when it is visible, matching the check in dismiss.
   */
  public void pause() {
    if (expireTxtCountDownTimer != null && txtExpire.getVisibility() == View.VISIBLE) {
      expireTxtCountDownTimer.cancel();
    }
  }

  /**
   * Refreshes the installed game ids that the claim handler and the installed-games panel read,
   * then restarts the countdown if one exists.
   */
  public void resume() {
    gameIds = CommonApplication.getInstance().getInstalledReleasedGameIds();

    if (expireTxtCountDownTimer != null) {
      expireTxtCountDownTimer.start();
    }
  }

  private View.OnClickListener claimOnClickListener = new View.OnClickListener() {
    public void onClick(View v) {
      // The button is disabled for 888 ms to absorb repeated taps. The null check guards the
      // delayed re-enable.
      claimButton.setEnabled(false);
      claimButton.postDelayed(new Runnable() {
        public void run() {
          if (claimButton != null) claimButton.setEnabled(true);
        }
      }, 888);

      if (listener != null) {
        // Claimed ids are stored as one comma-separated preference. Empty pieces are skipped, so
        // an empty stored string yields an empty set.
        String claimedGameIdsString = CommonApplication.getInstance().getPreferences().getString(CommonApplication.getInstance().getString(StringIds.pref_claimed_game_ids), Utilities.joinStrings(new HashSet<String>(), ","));
        Set<Integer> claimedGameIds = new HashSet<Integer>();
        for (String gameId : claimedGameIdsString.split(",")) {
          if (!gameId.equals("")) {
            claimedGameIds.add(Integer.valueOf(gameId));
          }
        }
        // Keeps the installed ids not yet claimed. If claimed is "3,7" and installed is {3,5,7},
        // the result is {5}.
        Set<Integer> toBeClaimedGameIds = new HashSet<Integer>();
        for (int gameInstalledId : gameIds) {
          if (!claimedGameIds.contains(gameInstalledId)) {
            toBeClaimedGameIds.add(gameInstalledId);
          }
        }
        if (gameIds != null) {
          // Both the full installed set and the unclaimed subset go to the listener, together with
          // the current totals.
          listener.onClaim(gameIds, toBeClaimedGameIds, totalChipsReward, totalDiamondsReward);
        }
      }

    }
  };

  /**
   * Shows the dialog and tracks how often it was shown in preferences. While the stored count is 0
   * to 5, each call raises it, shows the dialog and snapshots the installed ids: a stored 5
   * becomes 6, and the next call then takes the show-and-resume branch. If the dialog is already
   * showing but no ids have been loaded, it only resumes.
   */
  public void showDailyBonusDialog() {
    int showCount = CommonApplication.getInstance().getPreferences().getInt(CommonApplication.getInstance().getString(StringIds.pref_daily_bonus_show_count), 0);

    if (isShowing() && gameIds == null) {
      resume();
    } else if (showCount > 5) {
      show();
      resume();
    } else {
      CommonApplication.getInstance().putIntPreference(CommonApplication.getInstance().getString(StringIds.pref_daily_bonus_show_count), ++showCount);
      show();

      gameIds = CommonApplication.getInstance().getInstalledReleasedGameIds();
      Set<String> gameIdsString = new HashSet<String>();
      for (int gameId : gameIds) {
        gameIdsString.add(String.valueOf(gameId));
      }

      // The claimed list is seeded only when none is stored yet. Games installed at that moment
      // count as already claimed, so only games installed later become claimable.
      if(CommonApplication.getInstance().getPreferences().getString(CommonApplication.getInstance().getString(StringIds.pref_claimed_game_ids), null) == null) {
        CommonApplication.getInstance().putStringPreference(CommonApplication.getInstance().getString(StringIds.pref_claimed_game_ids), Utilities.joinStrings(gameIdsString, ","));
      }
    }
  }

  public void updateUI( DailyBonusStatusResponse dailyBonusStatusReponse) {
    AppLog.log(TAG, "->updateUI! " + dailyBonusStatusReponse.currentLoyaltyLevel.toString());

    canBeCollected = dailyBonusStatusReponse.canBeCollected;

    // While the bonus is collectible the dialog cannot be closed, and the only way out is the
    // claim button.
    setClosable(!canBeCollected); // to avoid closing the dialog when collecting

    // When collectible, only the claim button shows. Otherwise only the close button and the
    // countdown show, and the entrance is marked as played, so a non-collectible status never gets
    // the staggered entrance.
    if (canBeCollected) {
      setCancelable(false);
      claimButton.setEnabled(true);
      claimButton.setAlpha(1f);
      closeButton.setVisibility(View.GONE);
      txtExpire.setVisibility(View.GONE);
      claimButton.setVisibility(View.VISIBLE);
    } else {
      fullAnimHasPlayed = true;
      setCancelable(true);
      claimButton.setEnabled(false);
      claimButton.setAlpha(0.5f);
      closeButton.setVisibility(View.VISIBLE);
      claimButton.setVisibility(View.GONE);
      txtExpire.setVisibility(View.VISIBLE);
      // Any previous timer is cancelled before it is replaced, so only one countdown updates the
      // text.
      if(expireTxtCountDownTimer != null) {
        expireTxtCountDownTimer.cancel();
      }
      // Counts down the time left until the next global bonus time, ticking every 1000 ms, with a
      // fixed prefix.
      expireTxtCountDownTimer = new MyCountDownTimer(txtExpire, "Collect in:\n", CommonApplication.getInstance().getMainResponse().daily_bonus_next_global_time
              - System.currentTimeMillis(), 1000);
    }

    // Check if the loyalty level has changed since the previous update
    boolean levelChanged = false;
    // A level change is detected only when there was a previous status, the new level id is not 1,
    // the ids differ and a next level exists. For example, going from id 2 to id 3 with a next
    // level present triggers the popup further down.
    if(this.dailyBonusStatusReponse != null && dailyBonusStatusReponse.currentLoyaltyLevel.id != 1 && this.dailyBonusStatusReponse.currentLoyaltyLevel.id != dailyBonusStatusReponse.currentLoyaltyLevel.id && dailyBonusStatusReponse.nextLoyaltyLevel != null) {
      levelChanged = true;
    }

    this.dailyBonusStatusReponse = dailyBonusStatusReponse;

    // The server day is 1-based and is turned into a zero-based panel index, so day 1 becomes
    // index 0.
    int currentDay = dailyBonusStatusReponse.currentDay - 1;

    // Panels and separators are built only on the first update. Their count, and the special
    // margin before the current day, come from that first status.
    if(dayPanels == null) {
      dayPanels = new FrameLayout[dailyBonusStatusReponse.bonusPerDay.size()];
      betweenDaysFL = new FrameLayout[dayPanels.length - 1];
      for (int i = 0; i < dayPanels.length; i++) {
        LayoutInflater inflater = (LayoutInflater) wContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dayPanels[i] = (FrameLayout) inflater.inflate(LayoutIds.daily_bonus_day_panel, dayContainer, false);
        dayContainer.addView(dayPanels[i]);
        if(i < dayPanels.length - 1) {
          betweenDaysFL[i] = new FrameLayout(wContext);
          betweenDaysFL[i].setBackgroundResource(DrawableIds.day_separator);
          LinearLayout.LayoutParams betweenParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          betweenParams.gravity = Gravity.CENTER;
          // Margins are given in dp, multiplied by density and by the dialog scale. With density 3
          // and scale 0.9, the top margin is (int) 32.4 = 32 px and the left margin (int) -5.4 =
          // -5 px.
          betweenParams.topMargin = (int) ((12 * CommonApplication.getInstance().getDisplayMetrics().density) * scale);
          betweenParams.leftMargin =  (int) ((-2 * CommonApplication.getInstance().getDisplayMetrics().density) * scale);
          // The separator just before the current day gets a -7 dp left margin and no right
          // margin. Every other separator gets -2 dp on both sides.
          if(i == currentDay - 1) {
            betweenParams.leftMargin =  (int) ((-7 * CommonApplication.getInstance().getDisplayMetrics().density) * scale);
          } else {
            betweenParams.rightMargin =  (int) ((-2 * CommonApplication.getInstance().getDisplayMetrics().density) * scale);
          }
          dayContainer.addView(betweenDaysFL[i], betweenParams);
        }
      }
    }

    // The old glow rotation is stopped before the panels are restyled, so only the current day's
    // glow spins.
    if(rotateDayAnim != null) {
      rotateDayAnim.cancel();
      rotateDayAnim = null;
    }

    for (int i = 0; i < dayPanels.length; i++) {
      // Panels are styled only while the day container is attached to a parent.
      if(dayContainer.getParent() != null) {
        dayPanels[i].findViewById(ViewIds.day_hint_frame);
        MyTextView txtTitle = (MyTextView) dayPanels[i].findViewById(ViewIds.day_title);
        ImageView imgHint = (ImageView) dayPanels[i].findViewById(ViewIds.day_hint_image);
        FrameLayout flBg = (FrameLayout) dayPanels[i].findViewById(ViewIds.day_background);

        ImageView imgDiamonds = (ImageView) dayPanels[i].findViewById(ViewIds.day_diamonds_image);
        ImageView imgChips = (ImageView) dayPanels[i].findViewById(ViewIds.day_chips_image);

        MyTextView txtDiamonds = (MyTextView) dayPanels[i].findViewById(ViewIds.day_diamonds_text);
        MyTextView txtChips = (MyTextView) dayPanels[i].findViewById(ViewIds.day_chips_text);

        txtTitle.setText(wContext.getString(StringIds.day) + " " + (i + 1));
        imgHint.setVisibility(View.GONE);

        // Past days hide their amounts, dim the title, and place a line image inside the separator
        // that follows them.
        if(i < currentDay) {
          flBg.setBackgroundResource(DrawableIds.day_bg_past);

          imgDiamonds.setVisibility(View.GONE);
          txtDiamonds.setVisibility(View.GONE);
          imgChips.setVisibility(View.GONE);
          txtChips.setVisibility(View.GONE);

          txtTitle.setTextColor(0xFF776E79);
          // Title sizes are derived from the panel's diamond text size: 1.2x, or 1.26x for the
          // current day while collectible.
          txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtDiamonds.getTextSize() * 1.2f);

          ImageView imgDayLine = new ImageView(wContext);
          imgDayLine.setBackgroundResource(DrawableIds.day_separator_line);
          LinearLayout.LayoutParams betweenParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          betweenParams.gravity = Gravity.CENTER;
          betweenDaysFL[i].addView(imgDayLine, betweenParams);
        } else if (i == currentDay) {
          txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtDiamonds.getTextSize() * (canBeCollected ? 1.26f : 1.2f));

          imgHint.setImageResource(DrawableIds.day_current_glow);
          imgHint.setVisibility(View.VISIBLE);

          // One full turn from the current angle every 8333 ms, linear and restarting forever, so
          // the glow spins at a steady rate with no jumps.
          rotateDayAnim = ObjectAnimator.ofFloat(imgHint, "rotation", imgHint.getRotation(), imgHint.getRotation() + 360).setDuration(8333);
          rotateDayAnim.setRepeatCount(ValueAnimator.INFINITE);
          rotateDayAnim.setRepeatMode(ValueAnimator.RESTART);
          rotateDayAnim.setInterpolator(new LinearInterpolator());
          rotateDayAnim.start();

          flBg.setBackgroundResource(DrawableIds.day_bg_current);

          imgDiamonds.setVisibility(View.VISIBLE);
          txtDiamonds.setVisibility(View.VISIBLE);
          imgChips.setVisibility(View.VISIBLE);
          txtChips.setVisibility(View.VISIBLE);
          txtDiamonds.setText(FormatMoney.formatAbbreviated(this.dailyBonusStatusReponse.bonusPerDay.get(i).diamonds));
          txtChips.setText(FormatMoney.formatAbbreviated(this.dailyBonusStatusReponse.bonusPerDay.get(i).chips));
        } else {
          txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtDiamonds.getTextSize() * 1.2f);
          flBg.setBackgroundResource(DrawableIds.day_bg_next);

          imgDiamonds.setVisibility(View.VISIBLE);
          txtDiamonds.setVisibility(View.VISIBLE);
          imgChips.setVisibility(View.VISIBLE);
          txtChips.setVisibility(View.VISIBLE);
          txtDiamonds.setText(FormatMoney.formatAbbreviated(this.dailyBonusStatusReponse.bonusPerDay.get(i).diamonds));
          txtChips.setText(FormatMoney.formatAbbreviated(this.dailyBonusStatusReponse.bonusPerDay.get(i).chips));
        }

        txtTitle.setShadowLayer((int) (Constants.DEVICE_SCREEN_HEIGHT * 0.003f),
                                 (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.002f), (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.002f), 0x96888888);
      }
    }

    // A new main set is made on every update, replacing the one the debug long-press and dismiss
    // refer to.
    mainAnimSet = new AnimatorSet();

    AnimatorSet anim1Set = new AnimatorSet();
    AnimatorSet anim2Set = new AnimatorSet();
    AnimatorSet anim3Set = new AnimatorSet();
    AnimatorSet vipAnimSet = new AnimatorSet();
    AnimatorSet anim4Set = new AnimatorSet();
    AnimatorSet anim5Set = new AnimatorSet();

    MyTextView txtNewInstallTitle = (MyTextView) findViewById(ViewIds.txt_new_install_title);
    MyTextView txtMoreRewards = (MyTextView) findViewById(ViewIds.txt_more_rewards);
    MyTextView txtVipLevelTitle = (MyTextView) findViewById(ViewIds.txt_vip_level_title);
    MyTextView txtVipHintBoost = (MyTextView) findViewById(ViewIds.txt_vip_hint_boost);

    // These four headlines are hidden before the first entrance and faded in at staggered delays
    // by the panel 1, 2 and 3 sets.
    MyTextView[] firstMessages = new MyTextView[]{txtNewInstallTitle, txtMoreRewards, txtVipLevelTitle, txtVipHintBoost};

    if(!fullAnimHasPlayed) {
      for (MyTextView view : firstMessages) {
        view.setAlpha(0f);
      }
    }

    for (int i = 0; i < morePanels.length; i++) {
      FrameLayout flLowPanel;
      MyTextView txtTitle;
      MyTextView txtDescription;
      MyTextView txtHint;
      TextView txtLowPanel;

      ImageView imgIcon;

      LinearLayout panelContainer = (LinearLayout) morePanels[i].findViewById(ViewIds.panel_container);

      txtTitle = (MyTextView) morePanels[i].findViewById(ViewIds.panel_title);
      txtDescription = (MyTextView) morePanels[i].findViewById(ViewIds.panel_description);
      txtHint = (MyTextView) morePanels[i].findViewById(ViewIds.panel_hint);
      txtLowPanel = (MyTextView) morePanels[i].findViewById(ViewIds.low_panel_text);
      imgIcon = (ImageView) morePanels[i].findViewById(ViewIds.panel_icon);
      flLowPanel = (FrameLayout) morePanels[i].findViewById(ViewIds.low_panel);

      if (!fullAnimHasPlayed) {
        flLowPanel.setAlpha(0f);

        txtTitle.setAlpha(0f);
        txtDescription.setAlpha(0f);
        txtHint.setAlpha(0f);
        // The icon's alpha is set to 0 through a zero-length animator.
        Animator animator = ObjectAnimator.ofFloat(imgIcon, "alpha", 0).setDuration(0);
        animator.start();

        flLowPanel.setTranslationY((Constants.DEVICE_SCREEN_HEIGHT * 0.009f));
      }

      // The current day's chip bonus is the base that each panel's percentage is applied to.
      int bonus = this.dailyBonusStatusReponse.bonusPerDay.get(currentDay).chips;

      if (i == 0) {
        txtTitle.setText(wContext.getString(StringIds.daily_reward_title).toUpperCase());
        txtDescription.setText("");
        flLowPanel.setVisibility(View.GONE);
        txtHint.setText(FormatMoney.formatAbbreviated(bonus));
        formatTextView(txtHint, true);

        imgIcon.setImageResource(DrawableIds.icon_daily_reward);

        if(!fullAnimHasPlayed) {
          anim1Set.playTogether(alphaShowIconImg(imgIcon, 333, 250),
                  alphaShowView(txtTitle, 333, 250),
                  alphaShowView(txtDescription, 333, 250),
                  amountTxtAnim(txtHint, 333, 333, true));
        }
      } else if (i == 1) {
        // The description reads as the boost percent in the active colour, then the level label
        // and player level in grey. The grey span starts one past the percent, so the leading
        // space is left uncoloured.
        txtTitle.setText(wContext.getString(StringIds.level_bonus_title).toUpperCase());
        String percent = this.dailyBonusStatusReponse.levelBoostPercent + "%";
        String currentLevel = " " + wContext.getString(StringIds.level_label) + " " + CommonApplication.getInstance().getMainResponse().level;

        SpannableString spannable = new SpannableString(percent + currentLevel);
        spannable.setSpan(new ForegroundColorSpan(0xFF16EFFF), 0, percent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(0xFF888888), percent.length() + 1, percent.length() + currentLevel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtDescription.setText(spannable);

        formatTextView(txtHint, true);
        flLowPanel.setVisibility(View.GONE);
        // Integer arithmetic: a 1000-chip bonus with a 25% boost shows 1000 * 25 / 100 = 250.
        txtHint.setText(FormatMoney.formatAbbreviated(bonus * this.dailyBonusStatusReponse.levelBoostPercent / 100));
        imgIcon.setImageResource(DrawableIds.icon_level_bonus);

        if(!fullAnimHasPlayed) {
          anim2Set.playTogether(alphaShowIconImg(imgIcon, 333, 250),
                  alphaShowView(txtTitle, 333, 250),
                  alphaShowView(txtDescription, 333, 250),
                  amountTxtAnim(txtHint, 333, 1000, true),
                  alphaShowView(firstMessages[0], 233, 667));
        }
      } else if (i == 2) {
        txtTitle.setText(wContext.getString(StringIds.installed_games_title).toUpperCase());

        // By default both counts are reduced by one. With 5 released apps and 3 installed ids, the
        // progress shows 2/4.
        int maxGames = releasedApps.size() - 1;
        int installed = gameIds.size() - 1;

        // For pals, the count comes from percentages. With a 50% maximum over 5 games each game is
        // worth 10%, so 30% installed shows 3/5.
        if(this.dailyBonusStatusReponse.isPals) {
          maxGames = this.dailyBonusStatusReponse.maxInstalledGames;
          int gamePercent = this.dailyBonusStatusReponse.maxInstalledGamesPercent / maxGames;
          installed = this.dailyBonusStatusReponse.installedGamesPercent / gamePercent;
        }

        String percent = this.dailyBonusStatusReponse.installedGamesPercent + "%";
        String currentLevel = " " + wContext.getString(StringIds.progress_label) + " " + installed + "/" + maxGames;

        SpannableString spannable = new SpannableString(percent + currentLevel);
        spannable.setSpan(new ForegroundColorSpan(0xFF16EFFF), 0, percent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(0xFF888888), percent.length() + 1, percent.length() + currentLevel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtDescription.setText(spannable);

        // A positive installed percent shows the boosted amount and the active icon. Zero shows a
        // dash in grey. Both cases show the maximum boost on the low panel.
        if(this.dailyBonusStatusReponse.installedGamesPercent > 0) {
          txtHint.setText(FormatMoney.formatAbbreviated(bonus * this.dailyBonusStatusReponse.installedGamesPercent / 100));
          formatTextView(txtHint, true);
          flLowPanel.setVisibility(View.VISIBLE);
          txtLowPanel.setText(wContext.getString(StringIds.boost_prefix) + " " + this.dailyBonusStatusReponse.maxInstalledGamesPercent + "%");
          imgIcon.setImageResource(DrawableIds.icon_games_active);
        } else {
          txtHint.setText("-");
          formatTextView(txtHint, false);
          flLowPanel.setVisibility(View.VISIBLE);

          txtLowPanel.setText(wContext.getString(StringIds.boost_prefix) + " " + this.dailyBonusStatusReponse.maxInstalledGamesPercent + "%");
          imgIcon.setImageResource(DrawableIds.icon_games_inactive);
        }

        if(!fullAnimHasPlayed) {
          anim3Set.playTogether(alphaShowIconImg(imgIcon, 333, 250),
                  alphaShowView(txtTitle, 333, 250),
                  alphaShowView(txtDescription, 333, 250),
                  amountTxtAnim(txtHint, 333, 1666, this.dailyBonusStatusReponse.installedGamesPercent > 0),
                  alphaShowView(firstMessages[1], 233, 1333));
        }

        // Always replaced here, but it is only played when the full entrance is built below.
        anim4Set = lowPanelAnim(flLowPanel, 333, 4416);

        final ImageView icon = imgIcon;
        final LinearLayout header = panelContainer;

        // Ignored while the entrance is running, and disabled for 888 ms after a tap. After the
        // icon bounce it fires at most one callback per 2000 ms. Non-pals open the released-apps
        // path, but only if the list is not empty, and pals open the pals path.
        View.OnClickListener palsListener = new View.OnClickListener() {
          public void onClick(View v) {
            if(mainAnimSet != null && mainAnimSet.isRunning()) {
              return;
            }
            header.setEnabled(false);
            header.postDelayed(new Runnable() {
              public void run() {
                if (header != null) header.setEnabled(true);
              }
            }, 888);

            AnimatorSet anim2Set = new AnimatorSet();
            Animator scaleXAnim2 = ObjectAnimator.ofFloat(icon, "scaleX", 1f, 1.2f, 1f).setDuration(333);
            scaleXAnim2.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));

            Animator scaleYAnim2 = ObjectAnimator.ofFloat(icon, "scaleY", 1f, 1.2f, 1f).setDuration(333);
            scaleYAnim2.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));

            anim2Set.playTogether(scaleXAnim2, scaleYAnim2);
            anim2Set.addListener(new AnimatorListenerAdapter() {
              @Override
              public void onAnimationEnd(Animator animation) {
                if(lastClick < (System.currentTimeMillis() - 2000)) {
                  lastClick = System.currentTimeMillis();
                  if(!dailyBonusStatusReponse.isPals && listener != null) {
                    if (releasedApps.size() > 0)
                      listener.onReleasedAppsClick(dailyBonusStatusReponse.maxInstalledGamesPercent);
                  } else if (listener != null) {
                    listener.onPalsClick(dailyBonusStatusReponse.maxInstalledGamesPercent, dailyBonusStatusReponse.maxInstalledGames);
                  }
                }
              }
            });
            anim2Set.start();
          }
        };

        // The boost teaser is hidden once progress is complete.
        if(maxGames == installed) {
          flLowPanel.setVisibility(View.GONE);
        }
        panelContainer.setOnClickListener(palsListener);
        imgIcon.setOnClickListener(palsListener);

        // The listener gets the matching info callback on every update, not only on clicks.
        if(!this.dailyBonusStatusReponse.isPals) {
          listener.onNotPalsInfo(this.dailyBonusStatusReponse.maxInstalledGamesPercent);
        } else if (this.dailyBonusStatusReponse.isPals) {
          listener.onPalsInfo(this.dailyBonusStatusReponse.maxInstalledGamesPercent, this.dailyBonusStatusReponse.maxInstalledGames);
        }
      } else if (i == 3) {
        txtTitle.setText(wContext.getString(StringIds.vip_bonus_title).toUpperCase());

        // The low panel advertises the next loyalty level's boost, and only when a next level
        // exists.
        if(this.dailyBonusStatusReponse.nextLoyaltyLevel != null) {
          flLowPanel.setVisibility(View.VISIBLE);
          // When no entrance will run, the panel is made opaque directly, since nothing will fade
          // it in.
          if (fullAnimHasPlayed) {
            flLowPanel.setAlpha(1f);
          }
          txtLowPanel.setText(wContext.getString(StringIds.boost_prefix) + " " + this.dailyBonusStatusReponse.nextLoyaltyLevel.dailyBonusBoostPercentage + "%");
          anim5Set = lowPanelAnim(flLowPanel, 333, 4500);
        } else {
          flLowPanel.setVisibility(View.GONE);
        }

        String percent = this.dailyBonusStatusReponse.currentLoyaltyLevel.dailyBonusBoostPercentage + "%";
        String currentLevel = " " + wContext.getString(StringIds.progress_label) + " " + this.dailyBonusStatusReponse.currentLoyaltyLevel.name;

        SpannableString spannable = new SpannableString(percent + currentLevel);
        spannable.setSpan(new ForegroundColorSpan(0xFF16EFFF), 0, percent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(0xFF888888), percent.length() + 1, percent.length() + currentLevel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtDescription.setText(spannable);

        LoyaltyLevelDetails levelDetails = this.dailyBonusStatusReponse.currentLoyaltyLevel;
        // Level ids above 1 count as active and pick their icon from VIP_LEVEL_IMG by id.
        // Otherwise a dash and the no-VIP icon are shown.
        if(levelDetails != null && levelDetails.id > 1) {
          txtHint.setText(FormatMoney.formatAbbreviated(bonus * levelDetails.dailyBonusBoostPercentage / 100));
          formatTextView(txtHint, true);
          imgIcon.setImageResource(Constants.VIP_LEVEL_IMG[this.dailyBonusStatusReponse.currentLoyaltyLevel.id]);
        } else {
          txtHint.setText("-");
          formatTextView(txtHint, false);
          imgIcon.setImageResource(DrawableIds.icon_vip_none);
        }

        if(!fullAnimHasPlayed) {
          vipAnimSet.playTogether(alphaShowIconImg(imgIcon, 333, 250),
                                  alphaShowView(txtTitle, 333, 250),
                                  alphaShowView(txtDescription, 333, 250),
                                  alphaShowView(firstMessages[2], 233, 2000),
                                  amountTxtAnim(txtHint, 333, 2333, this.dailyBonusStatusReponse.currentLoyaltyLevel.id > 1),
                                  alphaShowView(firstMessages[3], 233, 2667));
        }

        // For active levels, tapping the icon only bounces it.
        if(this.dailyBonusStatusReponse.currentLoyaltyLevel.id > 1) {
          imgIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              imgIcon.setEnabled(false);
              imgIcon.postDelayed(new Runnable() {
                public void run() {
                  if (imgIcon != null) imgIcon.setEnabled(true);
                }
              }, 888);
              AnimatorSet combinedSet = new AnimatorSet();

              Animator scaleXAnim2 = ObjectAnimator.ofFloat(imgIcon, "scaleX", 1f, 1.2f, 1f).setDuration(333);
              scaleXAnim2.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));

              Animator scaleYAnim2 = ObjectAnimator.ofFloat(imgIcon, "scaleY", 1f, 1.2f, 1f).setDuration(333);
              scaleYAnim2.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));

              combinedSet.playTogether(scaleXAnim2, scaleYAnim2);
              combinedSet.start();
            }
          });
        }

        // Tapping the teaser bounces it and then opens a VipLevelDialog for the next level,
        // dismissing any earlier one first. Purchases made there are forwarded to this dialog's
        // listener.
        if(flLowPanel.getVisibility() == View.VISIBLE && dailyBonusStatusReponse.nextLoyaltyLevel != null) {
          flLowPanel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              flLowPanel.setEnabled(false);
              flLowPanel.postDelayed(new Runnable() {
                public void run() {
                  if (flLowPanel != null) flLowPanel.setEnabled(true);
                }
              }, 888);
              AnimatorSet combinedSet = new AnimatorSet();

              Animator scaleXAnim2 = ObjectAnimator.ofFloat(flLowPanel, "scaleX", 1f, 1.2f, 1f).setDuration(333);
              scaleXAnim2.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));

              Animator scaleYAnim2 = ObjectAnimator.ofFloat(flLowPanel, "scaleY", 1f, 1.2f, 1f).setDuration(333);
              scaleYAnim2.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));

              combinedSet.playTogether(scaleXAnim2, scaleYAnim2);
              combinedSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                  if (vipRewardsReviewDialog != null) {
                    vipRewardsReviewDialog.dismiss();
                    vipRewardsReviewDialog = null;
                  }
                  vipRewardsReviewDialog = new VipLevelDialog(wContext, new VipLevelDialog.PurchaseListener() {
                    @Override
                    public void onPurchase(CheckoutPricePointResponse purchasableByPricePoint) {
                      if (listener != null) {
                        listener.onPurchase(purchasableByPricePoint);
                      }
                    }

                    @Override
                    public void onClose() {}
                  });
                  vipRewardsReviewDialog.show();

                  vipRewardsReviewDialog.populate(dailyBonusStatusReponse.nextLoyaltyLevel, true);
                }
              });
              combinedSet.start();
            }
          });
        }
      }
    }

    // The chip total comes straight from the status's total rewards, while the diamond total is
    // only the current day's diamonds.
    totalChipsReward = this.dailyBonusStatusReponse.totalRewards;
    totalDiamondsReward = this.dailyBonusStatusReponse.bonusPerDay.get(currentDay).diamonds;

    // The first run plays all the sets together after 111 ms, each with its own delays. Later runs
    // only count the totals from their shown values to the new ones over 667 ms.
    if(!fullAnimHasPlayed) {
      mainAnimSet.playTogether(anim1Set, anim2Set, anim3Set, vipAnimSet, rightElementsAnimation(), alphaView(claimButton, 333, 667), anim4Set, anim5Set);
      mainAnimSet.setStartDelay(111);
      mainAnimSet.start();
    } else {
      Animator diamondsAnimation = ObjectAnimator.ofObject(wrapperChipsDiamods, wrapperChipsDiamods.getPropertyName1(), TypeEvaluators.interpolatedLongEvaluator,
                                              wrapperChipsDiamods.getTv1Value(), totalDiamondsReward).setDuration(667);
      Animator chipsAnimation = ObjectAnimator.ofObject(wrapperChipsDiamods, wrapperChipsDiamods.getPropertyName2(), TypeEvaluators.interpolatedLongEvaluator,
                                              wrapperChipsDiamods.getTv2Value(), totalChipsReward).setDuration(667);

      AnimatorSet set = new AnimatorSet();
      set.playTogether(diamondsAnimation, chipsAnimation);
      set.start();
    }

    // On a level change, any open level dialog is replaced by one showing the new current level
    // with its reward effect. Purchases from that dialog are ignored.
    if(levelChanged) {
      if (vipRewardsReviewDialog != null) {
        vipRewardsReviewDialog.dismiss();
        vipRewardsReviewDialog = null;
      }
      vipRewardsReviewDialog = new VipLevelDialog(wContext, new VipLevelDialog.PurchaseListener() {
        @Override
        public void onPurchase(CheckoutPricePointResponse purchasableByPricePoint) {}

        @Override
        public void onClose() {}
      });
      vipRewardsReviewDialog.show();

      vipRewardsReviewDialog.populate(dailyBonusStatusReponse.currentLoyaltyLevel, false);
      vipRewardsReviewDialog.playRewardEffect();
    }
  }
}
