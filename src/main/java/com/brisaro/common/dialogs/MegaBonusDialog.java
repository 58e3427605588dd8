/*
 * Runs a staged bonus reveal inside a dialog. showDialog picks which of five glass images wins,
 * plus the text and button label to go with it, then calls show(), which lets onCreate find and
 * scale the views and fill in that text. When the window gains focus, animationOverHoneyComb
 * measures the laid-out views, computes the spotlight angles toward the winning glass and chains
 * many animators into one AnimatorSet, with sound cues as they end; clipLight is fed the spotlight
 * rotation frame by frame. onStop cancels the animators and releases the media player, and onStart
 * rebuilds the set and the light references so a later focus gain can replay the sequence.
 */
package com.brisaro.common.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.views.MagicTextView;
import com.brisaro.common.views.SpotLightView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import unnamed.AppLog;
import com.brisaro.common.util.FormatMoney;
import unnamed.LayoutIds;
import android.animation.ObjectAnimator;
import unnamed.RawIds;
import unnamed.StringIds;
import unnamed.StyleIds;
import android.animation.ValueAnimator;
import unnamed.ViewIds;

@SuppressLint("InlinedApi")
public class MegaBonusDialog extends Dialog {

  /**
   * Close callback. The Next button only calls onClose and does not dismiss the dialog itself, so
   * dismissing on Next is left to the listener.
   */
  public interface MegaBonusDialogListener {

    public void onClose();
  }

  private FrameLayout frame;
  private ImageView title;
  private Context ctx;
  /**
   * Filled only when isMainAnimation is true; animationOverHoneyComb and clipLight index into it
   * without checks, and they run only under that flag.
   */
  private ImageView[] views;
  /**
   * Slot of the winning glass, 0 to 4, set in showDialog; it also sets the counter's repeat count
   * and step.
   */
  private int index;
  /**
   * Glass currently lit by the counter; oldIndex is the one faded on the next repeat.
   */
  private int currIndex;
  private int oldIndex;
  /**
   * Milliseconds for the current counter step; it grows by step on each repeat.
   */
  private int duration;
  private ImageView flash;
  private LinearLayout spotLight1, spotLight2;
  private ImageView base1, base2;
  private FrameLayout holder;
  /**
   * Pivot height of spotlight 1, its bottom edge minus the lamp height, in the spotlight's parent
   * coordinates; spot_x1 is its horizontal centre.
   */
  private float spot_y1;
  private float spot_x1;
  /**
   * Top centre of the winning glass, moved into the coordinates of the glass parent's own parent
   * by adding that parent's left and top.
   */
  private float win_glass_x, win_glass_y;
  private ObjectAnimator indexAnim;
  private float spot_y2;
  private float spot_x2;
  private float scale;
  private SpotLightView light1;
  private SpotLightView light2;
  private Button next;
  private MegaBonusDialogListener megaBonusDialogListener;
  private FrameLayout glasses;
  private CountDownTimer countDownTimerHourlyBonus;
  private ImageView lamp2;
  private ImageView lamp1;
  private AnimatorSet animSet;
  private String buttonText;

  private ViewGroup parent_of_glass;
  /**
   * When false, onCreate skips the glasses, lights and value text, and focus changes never start
   * the animation.
   */
  private boolean isMainAnimation;
  private MagicTextView valueText;
  private long value;
  private boolean isCoins;
  private String text;
  /**
   * initialType codes for showDialog; any other value takes the random coins path.
   */
  private static final int SCRATCH = 2;
  private static final int LUCKY_WHEEL = 3;
  private MediaPlayer mediaPlayer;

  public MegaBonusDialog(Context context, boolean isMainAnimation) {

    super(context, StyleIds.mega_bonus_theme);

    this.isMainAnimation = isMainAnimation;

    // MediaPlayer.create returns null if the sound can't be prepared, so every later use checks
    // for null.
    this.mediaPlayer = MediaPlayer.create(context, RawIds.mega_bonus_sound);
    if (this.mediaPlayer != null) {
      mediaPlayer.setVolume(0.5f, 0.5f);
      CommonApplication.registerMediaPlayer(mediaPlayer);
    }
    this.ctx = context;
  }

  /**
   * Reads getLeft, getTop, getWidth and getHeight throughout, so it needs laid-out views;
   * onWindowFocusChanged is its only caller.
   */
  private void animationOverHoneyComb() {

    // The same set is filled and started again below, so a running pass is stopped first.
    if (animSet != null) {
      animSet.cancel();
    }

    // Zero-duration animators set the start state at once: each base drops by its own height and
    // each spotlight by lamp plus base height, so the later animators raise them back to 0.
    ObjectAnimator.ofFloat(base1, "translationY", base1.getHeight()).setDuration(0).start();
    ObjectAnimator.ofFloat(base2, "translationY", base2.getHeight()).setDuration(0).start();
    ObjectAnimator.ofFloat(spotLight1, "translationY", lamp1.getHeight() + base1.getHeight()).setDuration(0).start();
    ObjectAnimator.ofFloat(spotLight2, "translationY", lamp2.getHeight() + base2.getHeight()).setDuration(0).start();
    ObjectAnimator.ofFloat(flash, "alpha", 0f).setDuration(0).start();

    ObjectAnimator.ofFloat(valueText, "alpha", 0).setDuration(0).start();
    ObjectAnimator.ofFloat(next, "alpha", 0).setDuration(0).start();


    ObjectAnimator.ofFloat(holder, "alpha", 0).setDuration(0).start();
    ObjectAnimator.ofFloat(light1, "alpha", 0).setDuration(0).start();
    ObjectAnimator.ofFloat(light2, "alpha", 0).setDuration(0).start();
    for (int i = 0; i < 5; i++) {
      ObjectAnimator.ofFloat(views[i], "alpha", 0).setDuration(0).start();
    }

    // Horizontal centre of the glasses container in its own coordinates, the target for the
    // winning glass's slide.
    float x = glasses.getWidth() * 0.5f;
    float y = 0;

    // Kept so clipLight can shift the glass's left edge into the same coordinates as the
    // spotlights.
    this.parent_of_glass = (ViewGroup) views[index].getParent();

    float x2 = (float) (views[index].getLeft() + views[index].getWidth() * 0.5);
    float y2 = views[index].getTop();

    this.win_glass_x = parent_of_glass.getLeft() + x2;
    this.win_glass_y = (parent_of_glass.getTop() + y2);

    spot_y1 = spotLight1.getTop() + spotLight1.getHeight() - lamp1.getHeight();
    spot_x1 = spotLight1.getLeft() + spotLight1.getWidth() * 0.5f;

    spot_y2 = spotLight2.getTop() + spotLight2.getHeight() - lamp2.getHeight();
    spot_x2 = spotLight2.getLeft() + spotLight2.getWidth() * 0.5f;

    float distance1 = this.win_glass_x - spot_x1;
    // atan of horizontal over vertical distance gives the tilt for a spotlight pivoting at its
    // base: a glass 100 px right of and 100 px above the pivot gives atan(1) = 45 degrees, and a
    // glass to the left gives a negative angle.
    float angle1 = (float) Math.toDegrees(Math.atan(distance1 / (spot_y1 - win_glass_y)));

    float distance2 = this.win_glass_x - spot_x2;
    float angle2 = (float) Math.toDegrees(Math.atan(distance2 / (spot_y2 - win_glass_y)));

    // Top centre of the glasses container, the aim of rot3 and rot4 once the glass slides.
    float x3 = glasses.getLeft() + x;
    float y3 = glasses.getTop() + y;

    float distance3 = x3 - spot_x1;
    float angle3 = (float) Math.toDegrees(Math.atan(distance3 / (spot_y1 - y3)));

    float distance4 = x3 - spot_x2;
    float angle4 = (float) Math.toDegrees(Math.atan(distance4 / (spot_y2 - y3)));

    ObjectAnimator.ofFloat(title, "scaleX", 0).setDuration(0).start();
    ObjectAnimator.ofFloat(title, "scaleY", 0).setDuration(0).start();

    // Bottom-centre pivots make the rotations below swing each spotlight around its base.
    ObjectAnimator.ofFloat(spotLight1, "pivotY", spotLight1.getHeight()).setDuration(0).start();
    ObjectAnimator.ofFloat(spotLight1, "pivotX", spotLight1.getWidth() * 0.5f).setDuration(0).start();

    ObjectAnimator.ofFloat(spotLight2, "pivotY", spotLight2.getHeight()).setDuration(0).start();
    ObjectAnimator.ofFloat(spotLight2, "pivotX", spotLight2.getWidth() * 0.5f).setDuration(0).start();

    ObjectAnimator bases1 = ObjectAnimator.ofFloat(base1, "translationY", 0).setDuration(500);
    ObjectAnimator bases2 = ObjectAnimator.ofFloat(base2, "translationY", 0).setDuration(500);
    ObjectAnimator spots1 = ObjectAnimator.ofFloat(spotLight1, "translationY", 0).setDuration(500);
    ObjectAnimator spots2 = ObjectAnimator.ofFloat(spotLight2, "translationY", 0).setDuration(500);

    AnimatorSet baseAnim = new AnimatorSet();
    baseAnim.playTogether(bases1, bases2, spots1, spots2);
    baseAnim.setDuration(2000);
    // The four base animators end together, so one listener plays the landing sound.
    bases1.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        CommonApplication.playSound(22);
      }
    });

    AnimatorSet lightSqushing = new AnimatorSet();
    ObjectAnimator ob1 = ObjectAnimator.ofFloat(light1, "alpha", 1).setDuration(1000);
    ObjectAnimator ob2 = ObjectAnimator.ofFloat(light2, "alpha", 1).setDuration(800);

    lightSqushing.playTogether(ob1, ob2);
    lightSqushing.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        CommonApplication.playSound(20);
      }
    });

    ObjectAnimator titleX = ObjectAnimator.ofFloat(title, "scaleX", 0, 1).setDuration(1000);
    ObjectAnimator titleY = ObjectAnimator.ofFloat(title, "scaleY", 0, 1).setDuration(1000);
    titleX.setInterpolator(new OvershootInterpolator());
    titleY.setInterpolator(new OvershootInterpolator());
    titleX.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator arg0) {
        CommonApplication.playSound(18);
      }
    });

    // <------- Jackpot counter animation ------>
    currIndex = 0;
    // Reset on every pass so a replay counts from glass 0 again.
    oldIndex = 0;
    duration = 100;
    // index 0 adds 10 ms per repeat, index 4 adds 6 ms.
    final int step = (int) (10 - index);
    // Cycles the highlight across the glasses, one glass per repeat
    indexAnim = ObjectAnimator.ofFloat(views[0], "alpha", 0, 1);
    indexAnim.addListener(new AnimatorListenerAdapter() {

      @Override
      public void onAnimationRepeat(Animator arg0) {
        // Wraps 4 back to 0 so the highlight cycles through all five glasses.
        currIndex++;
        if (currIndex > 4) {
          currIndex = 0;
        }
        // update duration (steps across the circle slower and slower)
        duration += step;

        // set duration, target and animate
        indexAnim.setTarget(views[currIndex]);
        indexAnim.setDuration(duration);
        // The previous glass fades in a fifth of the new duration, so a 130 ms step gives a 26 ms
        // fade.
        ObjectAnimator.ofFloat(views[oldIndex], "alpha", 1, 0).setDuration((int) (duration * 0.2)).start();
        CommonApplication.playSound(16);
        // Updated after the fade so the next repeat fades the glass lit now.
        oldIndex = currIndex;
      }
    });

    // Since 20 is a multiple of 5, the last repeat lands on the winning glass: index 3 gives 23
    // repeats, 23 mod 5 = 3, and the final step is 100 + 23·7 = 261 ms. No later repeat fades it,
    // so it stays lit.
    indexAnim.setRepeatCount(index + 20);
    indexAnim.setDuration(duration);

    ObjectAnimator glassMagnifierX = ObjectAnimator.ofFloat(views[index], "scaleX", 1, 1.5f).setDuration(500);
    ObjectAnimator glassMagnifierY = ObjectAnimator.ofFloat(views[index], "scaleY", 1, 1.5f).setDuration(500);

    glassMagnifierX.addListener(new AnimatorListenerAdapter() {

      @Override
      public void onAnimationEnd(Animator animation) {
        CommonApplication.playSound(21);
      }

    });
    // Slides the glass by the gap between its centre and half the container width: a 500 px
    // container and a centre at 100 give +150 px.
    ObjectAnimator glassTranslater = ObjectAnimator.ofFloat(views[index], "translationX", 0, (float) (x - x2)).setDuration(500);

    glassTranslater.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        CommonApplication.playSound(19);
      }
    });

    ValueAnimator flashX = ObjectAnimator.ofFloat(flash, "scaleX", 0, 1).setDuration(500);
    ValueAnimator flashY = ObjectAnimator.ofFloat(flash, "scaleY", 0, 1).setDuration(500);

    flashX.setInterpolator(new AccelerateInterpolator());
    flashY.setInterpolator(new AccelerateInterpolator());

    ValueAnimator flashRotation = ObjectAnimator.ofFloat(flash, "rotation", 0, 359).setDuration(7000);
    flashRotation.setInterpolator(new LinearInterpolator());
    flashRotation.setRepeatCount(Animation.INFINITE);

    animSet.setDuration(1000);

    // rot1 and rot2 tilt the upright spotlights toward the winning glass; rot3 and rot4 then swing
    // them from there to the container's top centre while the glass slides.
    ValueAnimator rot1 = ObjectAnimator.ofFloat(spotLight1, "rotation", 0, angle1).setDuration(500);
    ValueAnimator rot2 = ObjectAnimator.ofFloat(spotLight2, "rotation", 0, angle2).setDuration(500);
    ValueAnimator rot3 = ObjectAnimator.ofFloat(spotLight1, "rotation", angle1, angle3).setDuration(500);
    // Each frame's rotation is passed to clipLight with the matching light view and pivot x.
    rot3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        Float f = (Float) animation.getAnimatedValue();

        clipLight(f, light1, spot_x1);

      }
    });

    rot1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        Float f = (Float) animation.getAnimatedValue();

        clipLight(f, light1, spot_x1);

      }
    });

    ValueAnimator rot4 = ObjectAnimator.ofFloat(spotLight2, "rotation", angle2, angle4).setDuration(500);
    rot4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        Float f = (Float) animation.getAnimatedValue();

        clipLight(f, light2, spot_x2);

      }
    });

    rot2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        Float f = (Float) animation.getAnimatedValue();

        clipLight(f, light2, spot_x2);

      }
    });

    // Starts the bonus sound as the holder fades in; the null check matters because onStop
    // releases the player.
    ObjectAnimator holderIn = ObjectAnimator.ofFloat(holder, "alpha", 0, 1).setDuration(500);
    holderIn.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        CommonApplication.playSound(23);
      }

      @Override
      public void onAnimationStart(Animator animation) {

        if (CommonApplication.isSfxEnabled() && mediaPlayer != null) {
          mediaPlayer.start();
        }
      }
    });

    // Chain: title, then holderIn with the rising bases, then the counter, then rot1 and rot2; the
    // lights fade in after the bases and before rot1; then magnify with the holder fading, slide
    // with rot3 and rot4, flash, and finally the value text and button.
    animSet.play(titleY).with(titleX).before(holderIn);
    animSet.play(holderIn).before(indexAnim).with(baseAnim);
    animSet.play(rot1).with(rot2).after(indexAnim);
    animSet.play(lightSqushing).after(baseAnim).before(rot1);
    animSet.play(glassMagnifierX).with(glassMagnifierY).with(ObjectAnimator.ofFloat(holder, "alpha", 1, 0).setDuration(500)).after(rot1);
    animSet.play(glassTranslater).with(rot4).with(rot3).after(glassMagnifierX);
    animSet.play(flashRotation).with(flashX).with(flashY).after(glassTranslater).with(ObjectAnimator.ofFloat(flash, "alpha", 0, 1).setDuration(100));

    // For non-coin rewards the pulse runs from 1 to 1, so the text does not visibly change size.
    float scaleCoins = 1;

    if (isCoins) {
      scaleCoins = 1.5f;
    }

    ValueAnimator txtJackpX = ObjectAnimator.ofFloat(valueText, "scaleX", 1, scaleCoins).setDuration(500);
    ValueAnimator txtJackpY = ObjectAnimator.ofFloat(valueText, "scaleY", 1, scaleCoins).setDuration(500);
    // Pulses back and forth until the set is cancelled on replay or in onStop.
    txtJackpY.setRepeatCount(Animation.INFINITE);
    txtJackpX.setRepeatCount(Animation.INFINITE);
    txtJackpY.setRepeatMode(ObjectAnimator.REVERSE);
    txtJackpX.setRepeatMode(ObjectAnimator.REVERSE);

    AnimatorSet buttonSet = new AnimatorSet();

    ObjectAnimator btnY = ObjectAnimator.ofFloat(next, "scaleY", 0, 1).setDuration(500);
    // Keyframes 0, 0, 1 keep the button hidden for the first 250 ms, then fade it in.
    ObjectAnimator btnA = ObjectAnimator.ofFloat(next, "alpha", 0, 0, 1).setDuration(500);

    buttonSet.playTogether(btnA, btnY);

    // Applied to both children, giving the button's scale its overshoot.
    buttonSet.setInterpolator(new OvershootInterpolator());

    // Tied to flashY, not the endless flash rotation, which never ends.
    animSet.play(ObjectAnimator.ofFloat(valueText, "alpha", 0, 1).setDuration(500)).with(txtJackpX).with(txtJackpY).with(buttonSet).after(flashY);

    animSet.start();

  }

  /**
   * hypot = win_glass_y / cos(angle) and opp = hypot·sin(angle), which is win_glass_y·tan(angle);
   * with 30 degrees and win_glass_y 200, hypot ≈ 230.9 and opp ≈ 115.5, shifting clip_x that far
   * from spot_x.
   */
  private void clipLight(float angle, View light, float spot_x) {

    float hypot = (float) (win_glass_y / (Math.cos(Math.toRadians(angle))));
    float opp = (float) Math.sin(Math.toRadians(angle)) * hypot;
    float clip_x = spot_x + opp;

    // Left edge of the winning glass, in the same coordinates as win_glass_x.
    float light_left = parent_of_glass.getLeft() + views[index].getLeft();

    // Progress changes only while the projected point lies within the glass's width; 1 − 230.9/800
    // gives about 0.71 on an 800 px light. Outside that span the last value is kept.
    if (clip_x > light_left && clip_x < light_left + views[index].getWidth()) {

      ((SpotLightView) light).setProgress(1 - (hypot / ((SpotLightView) light).getHeight()));

    }

  }

  /**
   * Does nothing when the view's layout params carry no margins; requestLayout makes new margins
   * take effect.
   */
  public static void setMargins(View v, int L, int T, int R, int B) {
    if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
      p.setMargins(L, T, R, B);
      v.requestLayout();
    }
  }

  @Override
  public void onBackPressed() {
    // The dialog is cancelable, so super closes it; the listener is told afterwards.
    super.onBackPressed();

    if (megaBonusDialogListener != null)
      megaBonusDialogListener.onClose();
  }

  /**
   * The dialog is being created.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setCancelable(true);

    getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

    getWindow().getAttributes().windowAnimations = StyleIds.dialog_window_animation;

    setContentView(LayoutIds.mega_bonus_dialog);

    float dS = 1f;

    // Large screens use scale 1.5 and stroke 1.3, extra-large use 2 and keep stroke 1, and any
    // other size uses 1 and 1.9; dS becomes the value text's stroke width.
    switch (getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
      case Configuration.SCREENLAYOUT_SIZE_LARGE:
        scale = 1.5f;
        dS = 1.3f;
        break;
      case Configuration.SCREENLAYOUT_SIZE_XLARGE:
        scale = 2f;
        break;
      default:
        scale = 1f;
        dS = 1.9f;
    }

    // <----------------------Resizing------------------------>

    frame = (FrameLayout) findViewById(ViewIds.mega_bonus_frame);
    // Zero-duration animators apply the screen scale at once.
    ObjectAnimator.ofFloat(frame, "scaleX", scale).setDuration(0).start();
    ObjectAnimator.ofFloat(frame, "scaleY", scale).setDuration(0).start();

    // <----------------------Resizing end--------------------->

    animSet = new AnimatorSet();
    title = (ImageView) findViewById(ViewIds.mega_bonus_title);
    next = (Button) findViewById(ViewIds.mega_bonus_next);

    title.setVisibility(View.VISIBLE);

    flash = (ImageView) findViewById(ViewIds.mega_bonus_flash);
    spotLight1 = (LinearLayout) findViewById(ViewIds.spot_light_1);
    spotLight2 = (LinearLayout) findViewById(ViewIds.spot_light_2);
    base1 = (ImageView) findViewById(ViewIds.base_1);
    base2 = (ImageView) findViewById(ViewIds.base_2);

    // buttonText, text, isCoins and value are read here, so showDialog must set them before the
    // first show(), which triggers onCreate.
    if (isMainAnimation) {
      views = new ImageView[5];
      views[0] = (ImageView) findViewById(ViewIds.glass_1);
      views[1] = (ImageView) findViewById(ViewIds.glass_2);
      views[2] = (ImageView) findViewById(ViewIds.glass_3);
      views[3] = (ImageView) findViewById(ViewIds.glass_4);
      views[4] = (ImageView) findViewById(ViewIds.glass_5);
      flash.setVisibility(View.VISIBLE);
      spotLight1.setVisibility(View.VISIBLE);
      spotLight2.setVisibility(View.VISIBLE);
      base1.setVisibility(View.VISIBLE);
      base2.setVisibility(View.VISIBLE);
      light1 = (SpotLightView) findViewById(ViewIds.light_1);

      next.setVisibility(View.VISIBLE);
      next.setTypeface(CommonApplication.getInstance().getBoldFont());
      next.setTextColor(Color.WHITE);
      next.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

          if (megaBonusDialogListener != null)
            megaBonusDialogListener.onClose();
        }
      });

      next.setText(buttonText);

      light2 = (SpotLightView) findViewById(ViewIds.light_2);
      holder = (FrameLayout) findViewById(ViewIds.mega_bonus_holder);
      glasses = (FrameLayout) findViewById(ViewIds.glasses);
      lamp1 = (ImageView) findViewById(ViewIds.lamp_1);
      lamp2 = (ImageView) findViewById(ViewIds.lamp_2);

      light1.setVisibility(View.VISIBLE);
      light2.setVisibility(View.VISIBLE);

      valueText = (MagicTextView) findViewById(ViewIds.mega_bonus_value);

      valueText.setTextColor(Color.WHITE);
      valueText.setStroke(dS, Color.parseColor("#FFff8c00"), Paint.Join.MITER, 100.0f);
      valueText.setTypeface(CommonApplication.getInstance().getBoldFont());
      valueText.setVisibility(View.VISIBLE);

      // Coin rewards show the abbreviated amount plus the chips label; the others show the text
      // chosen in showDialog.
      if (isCoins == true) {
        valueText.setText(String.valueOf(FormatMoney.formatAbbreviated(value) + " " + ctx.getString(StringIds.chips_label)));
      } else {
        valueText.setText(text);
      }

      glasses.setVisibility(View.VISIBLE);
      holder.setVisibility(View.VISIBLE);
    }

  }

  @Override
  protected void onStart() {
    super.onStart();
    // onStop nulls the set and both lights, so they are rebuilt here for the next focus gain.
    if (animSet == null) {
      animSet = new AnimatorSet();
    }
    if (isMainAnimation) {
      light1 = (SpotLightView) findViewById(ViewIds.light_1);
      light2 = (SpotLightView) findViewById(ViewIds.light_2);
    }
  }

  /**
   * The dialog is no longer visible.
   */
  @Override
  public void onStop() {

    AppLog.log("MegaBonusDialog", "onStop()");

    // Everything running is cancelled so no listener fires sounds after the dialog is hidden.
    if (animSet != null) {
      animSet.cancel();
    }
    animSet = null;

    if (indexAnim != null) {
      indexAnim.cancel();
    }
    indexAnim = null;

    light1 = null;
    light2 = null;

    if (countDownTimerHourlyBonus != null) {
      countDownTimerHourlyBonus.cancel();
    }
    countDownTimerHourlyBonus = null;

    // The player is released and not recreated in onStart, so after a restart holderIn's null
    // check skips the bonus sound.
    if (this.mediaPlayer != null) {
      this.mediaPlayer.stop();
      this.mediaPlayer.release();
      this.mediaPlayer = null;
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Waiting for focus means the views have been laid out. The running check stops a restart
    // mid-sequence, but a finished set is not running, so a later focus gain replays everything.
    if (animSet != null && !animSet.isRunning() && hasFocus) {
      if (isMainAnimation == true) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        animationOverHoneyComb();
      }
    }
  }

  public void setListener(MegaBonusDialogListener megaBonusDialogListener) {
    this.megaBonusDialogListener = megaBonusDialogListener;
  }

  /**
   * initialType chooses the reward kind and chips the amount shown for coins; without
   * isMainAnimation only show() runs.
   */
  public void showDialog(int initialType, long chips) {

    if (isMainAnimation == true) {
      this.value = chips;
      switch (initialType) {
        case SCRATCH:
          this.index = 3;
          this.buttonText = ctx.getString(StringIds.scratch_button);
          this.text = ctx.getString(StringIds.scratch_value);
          this.isCoins = false;
          break;
        case LUCKY_WHEEL:
          this.index = 1;
          this.buttonText = ctx.getString(StringIds.lucky_wheel_button);
          this.isCoins = false;
          this.text = ctx.getString(StringIds.lucky_wheel_value);
          break;
        default:
          // round(random·4) gives 0 and 4 an eighth each and 1 to 3 a quarter each; odd results
          // drop by one, so index is 0 (3/8), 2 (1/2) or 4 (1/8).
          int random = (int) Math.round((Math.random() * 4));
          if (random % 2 != 0) {
            this.index = random - 1;
          } else {
            this.index = random;
          }
          this.buttonText = ctx.getString(StringIds.coins_button);
          this.isCoins = true;
      }
    }
    // The first show() runs onCreate, which uses the fields set above.
    show();

  }

}
