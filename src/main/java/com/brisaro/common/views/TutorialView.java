/*
 * Shows a dimmed full-screen overlay that highlights a target view with a bitmap copy of it, plus
 * a popup bubble whose message is chosen by popup id. showTutorial waits for layout, then builds
 * the copy and the popup once. It starts an enter animation, a repeating pulse on the copy and a
 * repeating sway on the popup icons; the two loops restart from their end listeners for as long as
 * their fields are non-null. The attach and detach callbacks pause and resume those loops. A tap
 * on the overlay or on the copy runs the exit animation, which clears every animator field and
 * calls onClose; a tap on the copy also calls onComplete.
 */
package com.brisaro.common.views;

import com.brisaro.common.util.Utilities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.enumerations.Popup;

import java.lang.ref.WeakReference;

import unnamed.EaseInterpolator;
import unnamed.StringIds;
import unnamed.ArrayIds;
import unnamed.ViewIds;
import unnamed.LayoutIds;

public class TutorialView extends FrameLayout {

	/**
	 * onClose follows every finished exit. onComplete is added only when the highlighted copy
	 * itself was tapped.
	 */
	public interface TutorialListener {
		public void onClose();
		public void onComplete();
	}

    public Context context;
	public String message;
	public String[] messages;

	public AnimatorSet enterAnimator;
	public AnimatorSet pulseAnimator;
	public AnimatorSet swayAnimator;
	public AnimatorSet exitAnimator;
	
    /**
     * The overlay starts fully transparent at 80% black (alpha 204 of 255) and not clickable. The
     * enter animation later raises the view alpha to 1.
     */
    public TutorialView(Context context) {
        super(context);

        this.context = context;

		messages =  context.getResources().getStringArray(ArrayIds.tutorialMessages);
		
		setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.argb(204, 0, 0, 0));
		setAlpha(0);
		setClickable(false);
	}
	
	/**
	 * This resumes loops that onDetachedFromWindow cancelled, as long as showTutorial has already
	 * created them.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (pulseAnimator != null && !pulseAnimator.isStarted()) {
			pulseAnimator.start();
		}
		if (swayAnimator != null && !swayAnimator.isStarted()) {
			swayAnimator.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		AnimatorSet pulse = pulseAnimator;
		AnimatorSet sway = swayAnimator;
		// The fields are null while cancelling so the end listeners do not restart the loops.
		pulseAnimator = null;
		swayAnimator = null;
		if (pulse != null) {
			pulse.cancel();
		}
		if (sway != null) {
			sway.cancel();
		}
		// The sets are put back after cancelling so a later reattach can start them again.
		pulseAnimator = pulse;
		swayAnimator = sway;
	}

	/**
	 * A weak reference holds the target, so the pending layout callback does not by itself keep
	 * the target alive.
	 */
	public void showTutorial(View targetView, int popupID, TutorialListener listener) {
		final WeakReference<View> viewRef = new WeakReference<View>(targetView);

		// Each known id picks one entry of the string array. In entries 0 and 3, "$1" is replaced
		// by the app name with a fixed substring removed. For any other id, message keeps its
		// previous value, which is null on the first call.
		if (popupID == Popup.PLAY_LIVE_TUTORIAL.getId()) {
			message = messages[0].replace("$1", context.getString(StringIds.APP_NAME).replace("Acme Arena", ""));
		} else if (popupID == Popup.HOURLY_BONUS_TUTORIAL.getId()) {
			message = messages[1];
		} else if (popupID == Popup.VIP_TUTORIAL.getId()) {
			message = messages[2];
		} else if (popupID == Popup.TOURNAMENT_TUTORIAL.getId()) {
			message = messages[3].replace("$1", context.getString(StringIds.APP_NAME).replace("Acme Arena", ""));
		}

		// Positions and sizes are read only after layout, because before that they are still zero.
		Utilities.runAfterLayout(this, new Runnable() {
			@Override
			public void run() {
				// The overlay is built only once. If children already exist, a later call changes
				// only the message field, which the existing text view never reads again.
				if(getChildCount() == 0)
				{
					final int[] location = new int[2];
					viewRef.get().getLocationInWindow(location);

					// Snapshot of the target view placed over its on-screen position
					ImageView spotlightView = new ImageView(context);
					// The copy starts at alpha 0 and is placed with top-left margins equal to the
					// target's window location, so it covers the target exactly while the overlay
					// fills the window.
					spotlightView.setImageBitmap(Utilities.captureViewBitmap(viewRef.get()));
					ObjectAnimator.ofFloat(spotlightView, "alpha", 0).setDuration(0).start();
					spotlightView.setClickable(false);

					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewRef.get().getWidth(), viewRef.get().getHeight());
					layoutParams.setMargins(location[0], location[1], 0, 0);
					addView(spotlightView, layoutParams);

					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					// Passing the overlay as parent without attaching lets the layout's own
					// parameters resolve. They are then replaced by popupLP below.
					final LinearLayout popup = (LinearLayout) inflater.inflate(unnamed.LayoutIds.TUTORIAL_POPUP, TutorialView.this, false);
					popup.setScaleX(1);
					popup.setScaleY(1);

					final FrameLayout bubbleFrame = (FrameLayout) popup.findViewById(ViewIds.BUBBLE_FRAME);
					final MyTextView messageText = (MyTextView) popup.findViewById(ViewIds.MESSAGE_TEXT);
					final ImageView pulseIcon = (ImageView) popup.findViewById(ViewIds.PULSE_ICON);
					final ImageView floatIcon = (ImageView) popup.findViewById(ViewIds.FLOAT_ICON);
					final ImageView bounceIcon = (ImageView) popup.findViewById(ViewIds.BOUNCE_ICON);
					final ImageView bonusIcon = (ImageView) popup.findViewById(ViewIds.BONUS_ICON);

					bonusIcon.setVisibility(popupID == Popup.HOURLY_BONUS_TUTORIAL.getId() ? View.VISIBLE : View.GONE);

					// By default, the popup sits at the bottom-right corner.
					final FrameLayout.LayoutParams popupLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					popupLP.gravity = Gravity.BOTTOM | Gravity.RIGHT;
					addView(popup, popupLP);

					Utilities.runAfterLayout(popup, new Runnable() {
						@Override
						public void run() {
							int popupOffsetBottom = (int) (TutorialView.this.getWidth() * 0.02f);
							// The popup-size terms multiply by 0, so only the offset remains. On a
							// 1000 px wide overlay, that is a right margin of 20 px and a bottom
							// margin of 0.
							popupLP.setMargins(0, 0, (int) (popup.getWidth() * 0f / 2f) + popupOffsetBottom, (int) (popup.getHeight() * 0f / 2f));

							// Mirror the popup when the target is on the right half of the screen
							if (location[0] > Constants.DEVICE_SCREEN_WIDTH / 2) {
								// Flipping the whole popup mirrors the bubble and icons. The
								// message is flipped again so its text reads normally, and its
								// padding is set for the mirrored bubble: on a 1000 px overlay, 72
								// px on the left and 50 px on the right.
								popup.setScaleX(-1);

								popupLP.gravity = Gravity.BOTTOM | Gravity.LEFT;
								popupLP.setMargins((int) (popup.getWidth() * 0f / 2f) + popupOffsetBottom, 0, 0, (int) (popup.getHeight() * 0f / 2f));

								messageText.setScaleX(-1);
								messageText.setPadding((int) (TutorialView.this.getWidth() * 0.072f), 0, (int) (TutorialView.this.getWidth() * 0.05f), 0);
							}

							// The new gravity and margins apply only after a relayout is
							// requested.
							popup.requestLayout();
						}
					});

					Utilities.runAfterLayout(bubbleFrame, new Runnable() {
						@Override
						public void run() {
							// With the pivot at the right edge, the scaleX pop-in and scale-out
							// grow from and shrink toward that edge.
							bubbleFrame.setPivotX(bubbleFrame.getWidth());
						}
					});

					messageText.setAlpha(0);
					popup.setAlpha(0);
					messageText.setText(message);

					// The enter timeline runs in 333 ms steps. The overlay fades in from 0 ms, the
					// popup fades and rises from 334 ms, the bubble fades and widens from 667 ms,
					// and the text and copy fade in from 999 ms, so all are done by about 1332 ms.
					enterAnimator = new AnimatorSet();

					ObjectAnimator viewFadeIn = ObjectAnimator.ofFloat(TutorialView.this, "alpha", 1).setDuration(333);
					viewFadeIn.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));

					ObjectAnimator spotlightFade = ObjectAnimator.ofFloat(spotlightView, "alpha", 1).setDuration(333);
					spotlightFade.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
					spotlightFade.setStartDelay(999);

					ObjectAnimator popupFadeIn = ObjectAnimator.ofFloat(popup, "alpha", 1).setDuration(333);
					popupFadeIn.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
					popupFadeIn.setStartDelay(334);

					// The popup starts one overlay height below its place, so the BACK_OUT
					// animation to zero moves it up with a small overshoot. A sound plays when it
					// lands.
					popup.setTranslationY(TutorialView.this.getHeight());

					ObjectAnimator popupFlyIn = ObjectAnimator.ofFloat(popup, "translationY", 0).setDuration(333);
					popupFlyIn.setInterpolator(new EaseInterpolator(Ease.BACK_OUT));
					popupFlyIn.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							CommonApplication.playSound(1);
						}
					});
					popupFlyIn.setStartDelay(334);

					// The bubble starts at 38% width and transparent, to match the values that
					// bubbleFadeIn and bubblePopIn animate toward.
					bubbleFrame.setScaleX(0.38f);
					bubbleFrame.setAlpha(0);

					ObjectAnimator bubbleFadeIn = ObjectAnimator.ofFloat(bubbleFrame, "alpha", 1).setDuration(333);
					bubbleFadeIn.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
					bubbleFadeIn.setStartDelay(667);

					ObjectAnimator bubblePopIn = ObjectAnimator.ofFloat(bubbleFrame, "scaleX", 1).setDuration(333);
					bubblePopIn.setInterpolator(new EaseInterpolator(Ease.EXPO_OUT));
					bubblePopIn.setStartDelay(667);

					ObjectAnimator textFadeIn = ObjectAnimator.ofFloat(messageText, "alpha", 1).setDuration(333);
					textFadeIn.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
					textFadeIn.setStartDelay(999);

					ObjectAnimator pulse1 = ObjectAnimator.ofFloat(spotlightView, "scaleX", 1, 1.1f, 1).setDuration(667);
					pulse1.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
					pulse1.setStartDelay(1300);

					ObjectAnimator pulseY = ObjectAnimator.ofFloat(spotlightView, "scaleY", 1, 1.1f, 1).setDuration(667);
					pulseY.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
					pulseY.setStartDelay(1300);

					enterAnimator.playTogether(viewFadeIn, spotlightFade, popupFadeIn, popupFlyIn, bubbleFadeIn, textFadeIn, bubblePopIn);
					enterAnimator.start();

					ObjectAnimator spotlightZoomIn = ObjectAnimator.ofFloat(spotlightView, "scaleX", 1, 1.06f).setDuration(555);
					spotlightZoomIn.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));

					ObjectAnimator spotlightZoomInY = ObjectAnimator.ofFloat(spotlightView, "scaleY", 1, 1.06f).setDuration(555);
					spotlightZoomInY.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));

					ObjectAnimator spotlightZoomOut = ObjectAnimator.ofFloat(spotlightView, "scaleX", 1.06f, 1).setDuration(555);
					spotlightZoomOut.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
					spotlightZoomOut.setStartDelay(1300);

					ObjectAnimator spotlightZoomOutY = ObjectAnimator.ofFloat(spotlightView, "scaleY", 1.06f, 1).setDuration(555);
					spotlightZoomOutY.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
					spotlightZoomOutY.setStartDelay(1300);

					// Each pulse zooms the copy to 106% over 555 ms, holds, then zooms back from
					// 1300 ms, ending at 1855 ms. The first pulse waits 3333 ms. Every restart
					// from the end listener waits 1100 ms.
					pulseAnimator = new AnimatorSet();
					pulseAnimator.setStartDelay(3333);
					pulseAnimator.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);

							// Checking the field rather than the animation argument lets detach or
							// exit stop the loop by nulling it.
							if (pulseAnimator != null) {
								pulseAnimator.setStartDelay(1100);
								pulseAnimator.start();
							}
						}
					});
					pulseAnimator.playTogether(spotlightZoomIn, spotlightZoomInY, spotlightZoomOut, spotlightZoomOutY);
					pulseAnimator.start();

					final float bounceDuration = 2666;

					// The rise is 0.65% of the overlay height, upward: about -13 px on a 2000 px
					// tall overlay.
					int distance = (int) (-getHeight() * 0.0065f);
					ObjectAnimator bounceIconSplitY1 = ObjectAnimator.ofFloat(bounceIcon, "scaleY", 1, 1.025f).setDuration((long) bounceDuration);
					bounceIconSplitY1.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
					bounceIconSplitY1.setStartDelay(2667);

					ObjectAnimator bounceIconSplitY2 = ObjectAnimator.ofFloat(bounceIcon, "scaleY", 1.025f, 1).setDuration((long) bounceDuration);
					bounceIconSplitY2.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
					bounceIconSplitY2.setStartDelay(5334);

					// The bounce icon stretches around a pivot at 70% of the screen height.
					bounceIcon.setPivotY(Constants.DEVICE_SCREEN_HEIGHT * 0.7f);

					ObjectAnimator splitY1 = ObjectAnimator.ofFloat(pulseIcon, "translationY", 0, distance).setDuration((long) bounceDuration);
					splitY1.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
					splitY1.setStartDelay(2667);

					ObjectAnimator splitY2 = ObjectAnimator.ofFloat(pulseIcon, "translationY", distance, 0).setDuration((long) bounceDuration);
					splitY2.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
					splitY2.setStartDelay(5334);

					ObjectAnimator splitY3 = ObjectAnimator.ofFloat(floatIcon, "translationY", 0, distance).setDuration((long) bounceDuration);
					splitY3.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
					splitY3.setStartDelay(2667);

					ObjectAnimator splitY4 = ObjectAnimator.ofFloat(floatIcon, "translationY", distance, 0).setDuration((long) bounceDuration);
					splitY4.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
					splitY4.setStartDelay(5334);

					// Two zero-length animators hide the float icon at 3667 ms and show it again
					// at 3783 ms, a blink of about 116 ms.
					ObjectAnimator splitFade1 = ObjectAnimator.ofFloat(floatIcon, "alpha", 0).setDuration(0);
					splitFade1.setStartDelay(3667);

					ObjectAnimator splitFade2 = ObjectAnimator.ofFloat(floatIcon, "alpha", 1).setDuration(0);
					splitFade2.setStartDelay(3783);

					pulseIcon.setRotation(-7);

					ObjectAnimator splitRotateLeft = ObjectAnimator.ofFloat(pulseIcon, "rotation", -7, 7).setDuration(833);
					splitRotateLeft.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
					splitRotateLeft.setStartDelay(999);

					ObjectAnimator splitRotateRight = ObjectAnimator.ofFloat(pulseIcon, "rotation", 7, -7).setDuration(833);
					splitRotateRight.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
					splitRotateRight.setStartDelay(3166);

					// One sway pass lasts 8000 ms after its 999 ms delay: the icons rise from 2667
					// ms, return from 5334 ms, and the pulse icon swings between -7 and 7 degrees
					// at 999 ms and 3166 ms.
					swayAnimator = new AnimatorSet();
					swayAnimator.playTogether(bounceIconSplitY1, bounceIconSplitY2, splitY1, splitY2, splitRotateLeft, splitRotateRight, splitY3, splitY4, splitFade1, splitFade2);
					swayAnimator.setStartDelay((long) (999));
					swayAnimator.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);

							if (swayAnimator != null) {
								// The sway restarts with its 999 ms set delay each time. It stops
								// only when the field is null.
								swayAnimator.start();
							}
						}
					});
					swayAnimator.start();

					// The exit reverses the entry in 333 ms steps: copy and text fade out first,
					// the bubble shrinks and fades from 333 ms, the popup drops half the overlay
					// height from 667 ms, and the overlay fades out from 999 ms.
					exitAnimator = new AnimatorSet();

					ObjectAnimator spotlightFadeOut = ObjectAnimator.ofFloat(spotlightView, "alpha", 0).setDuration(333);
					spotlightFadeOut.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));

					ObjectAnimator textFadeOut = ObjectAnimator.ofFloat(messageText, "alpha", 0).setDuration(333);
					textFadeOut.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));

					ObjectAnimator bubbleScaleOut = ObjectAnimator.ofFloat(bubbleFrame, "scaleX", 0).setDuration(333);
					bubbleScaleOut.setInterpolator(new EaseInterpolator(Ease.EXPO_OUT));
					bubbleScaleOut.setStartDelay(333);

					ObjectAnimator bubbleFadeOut = ObjectAnimator.ofFloat(bubbleFrame, "alpha", 0).setDuration(333);
					bubbleFadeOut.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
					bubbleFadeOut.setStartDelay(333);

					ObjectAnimator popupFlyOut = ObjectAnimator.ofFloat(popup, "translationY", TutorialView.this.getHeight() / 2).setDuration(333);
					popupFlyOut.setInterpolator(new EaseInterpolator(Ease.BACK_IN));
					popupFlyOut.setStartDelay(667);

					final ObjectAnimator viewFadeOut = ObjectAnimator.ofFloat(TutorialView.this, "alpha", 0).setDuration(333);
					viewFadeOut.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
					viewFadeOut.setStartDelay(999);

					exitAnimator.playTogether(spotlightFadeOut, textFadeOut, bubbleFadeOut, bubbleScaleOut, popupFlyOut, viewFadeOut);
					exitAnimator.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							// Each loop field is nulled after cancelling, which stops the
							// self-restarting listeners for good. onClose runs only once
							// everything has stopped.
							if (pulseAnimator != null) {
								pulseAnimator.cancel();
							}
							pulseAnimator = null;

							if (enterAnimator != null) {
								enterAnimator.cancel();
							}
							enterAnimator = null;
							exitAnimator = null;

							if (swayAnimator != null) {
								swayAnimator.cancel();
							}
							swayAnimator = null;

							listener.onClose();
						}

						@Override
						public void onAnimationStart(Animator animation) {
							super.onAnimationStart(animation);
							// Disabling both views at the start ignores taps during the exit, so
							// it cannot be started again while it runs.
							spotlightView.setEnabled(false);
							TutorialView.this.setEnabled(false);
						}
					});

					TutorialView.this.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							exitAnimator.start();
						}
					});

					spotlightView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// This listener is added after the cleanup listener, so for a tap on
							// the copy onComplete follows onClose.
							exitAnimator.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);

									if (listener != null) {
										listener.onComplete();
									}
								}
							});

							exitAnimator.start();
						}
					});
				}
			}
		});
	}
}
