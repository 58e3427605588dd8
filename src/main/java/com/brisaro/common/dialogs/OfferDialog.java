/*
 * Shows a timed purchase offer in a dialog and animates it in one of two looks, picked by the
 * offer's price-point type. Callers pass a price-point response to one of the setMeUp methods.
 * That method works out the countdown length from the offer or from an absolute time stored by
 * updateTimer, saves the item and calls show. show builds a CrazyOfferView or a SimpleOfferView,
 * which inflates its layout into the inflateHere frame, fills the texts and, after the layout
 * pass, starts its entry animation and the shared countdown timer. Closing, by the close button or
 * by the timer running out, plays the view's fade-out, then dismisses, and dismiss stops that
 * view's looping animators and particles; the claim buttons only report to the listener.
 */
package com.brisaro.common.dialogs;

import com.brisaro.common.util.Utilities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.enumerations.PricePointType;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.brisaro.common.views.MyTextView;
import com.plattysoft.leonids.ParticleSystem;

import java.lang.ref.WeakReference;

import unnamed.EaseInterpolator;
import com.brisaro.common.util.FormatMoney;
import unnamed.StringIds;
import unnamed.AppLog;
import unnamed.DrawableIds;
import unnamed.StyleIds;
import unnamed.OfferDialogListener;
import unnamed.ViewIds;
import unnamed.LayoutIds;

/**
 * Both inner view classes read itemToBuy, expireTime, inflateHere and parentLayout from this
 * dialog, so those must be set before show builds a view.
 */
public class OfferDialog extends Dialog {
	private static final String TAG = "OfferDialog";
	/**
	 * Used by the inner views to load strings and drawables.
	 */
	private Context context;
	/**
	 * Held weakly and read only when a particle system needs an activity.
	 */
	private WeakReference<Activity> activity;
	/**
	 * The one running countdown; replaced on each visualCountDownTimer call and cancelled by
	 * closeDialog, so an offer that is closing does not trigger a second close when the timer
	 * ends.
	 */
	private CountDownTimer countDownTimerExpire;

	/**
	 * Milliseconds of countdown left once setMeUpFinal has run; between updateTimer and the next
	 * setMeUpFinal it holds an absolute clock time instead.
	 */
	private long expireTime = 0;
	/**
	 * True only between updateTimer and the next setMeUpFinal, telling it that expireTime is a
	 * clock time to subtract the current time from.
	 */
	private boolean expireTimeIsPointInTime = false;
	/**
	 * Offer currently shown; set by setMeUpFinal before show, and read by show and both view
	 * constructors without null checks, so show must not run before it is set.
	 */
	private CheckoutPricePointResponse itemToBuy;

	private OfferDialogListener offerDialogListener;
	/**
	 * Set by show for crazy-offer price points, simpleOfferView for any other type; dismiss clears
	 * both.
	 */
	private CrazyOfferView crazyOfferView;
	private SimpleOfferView simpleOfferView;

	/**
	 * Scaled up on large screens by show, and used as the particle parent and as the view whose
	 * layout pass animateIn waits for.
	 */
	private FrameLayout parentLayout;

	/**
	 * Frame the offer views add their inflated root to; show removes the previous root of the same
	 * kind before adding a new one.
	 */
	private FrameLayout inflateHere;

	public OfferDialog(Context context, Activity activity,
			OfferDialogListener offerDialogListener) {
		super(context, StyleIds.dialogTheme);
		this.context = context;
		this.activity = new WeakReference<Activity>(activity);
		this.offerDialogListener = offerDialogListener;
	}

	/**
	 * Hides a view at once by starting a zero-duration alpha animator to 0; the entry animations
	 * fade it back in.
	 */
	private void alphaZeroMe(View view) {
		ObjectAnimator.ofFloat(view, "alpha", 0f).setDuration(0).start();
	}

	/**
	 * Fades out the current offer view, starting after delayStart ms, and dismisses the dialog
	 * when the fade ends. If both views are set, the simple view's fade is used because it is
	 * assigned last; with neither, the plain new set is used.
	 */
	private void closeDialog(long delayStart) {
		AnimatorSet offerViewFadeOutAnim = new AnimatorSet();
		if (crazyOfferView != null) {
			offerViewFadeOutAnim = crazyOfferView.buildFadeOutAnim();
		}
		if (simpleOfferView != null) {
			offerViewFadeOutAnim = simpleOfferView.buildFadeOutAnim();
		}
		// Cancelling the countdown first keeps its onFinish from calling closeDialog again while
		// this fade is still running.
		CountDownTimer countDownTimer = countDownTimerExpire;
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// Ends with dismiss rather than hide, so the overridden dismiss stops the view's loops and
		// particles.
		offerViewFadeOutAnim.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
				dismiss();
			}
		});
		offerViewFadeOutAnim.setStartDelay(delayStart);
		offerViewFadeOutAnim.start();
	}

	/**
	 * Spins the view one full turn counter-clockwise in 833 ms, then restarts itself after 2666
	 * ms. The listener replaces whatever first delay the caller set, so only the first turn waits
	 * the caller's delay, for example 2000 ms. Only killAnimSet, which strips the listener, ends
	 * the loop.
	 */
	private AnimatorSet hourglassAnim(final View view) {
		final AnimatorSet set = new AnimatorSet();
		ObjectAnimator fa = ObjectAnimator.ofFloat(view, "rotation", new float[] { 0.0F, -360.0F })
				.setDuration(833);
		fa.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
		set.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
				set.setStartDelay(2666);
				set.start();
			}
		});

		set.playTogether(new Animator[] { fa });
		return set;
	}

	/**
	 * Listeners are removed first because the looping sets here restart from onAnimationEnd, which
	 * cancel also fires; without that, cancelling would start the loop again. A null set is
	 * ignored.
	 */
	private void killAnimSet(AnimatorSet set) {
		if (set != null) {
			set.removeAllListeners();
			set.cancel();
			set.end();
		}
	}

	/**
	 * Enlarges the view for big screens. Masking screenLayout with 15 keeps its low four bits,
	 * which the switch matches against the size constants: 1.7 for extra-large, 1.35 for large and
	 * 1 for any other size.
	 */
	private void scaleViewXY(View view) {
		float scaleFactor = 1f;

		int screenSize = getContext().getResources().getConfiguration().screenLayout & 15;
		switch (screenSize) {

		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			scaleFactor = 1.7f;
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			scaleFactor = 1.35f;
			break;
		default:
			scaleFactor = 1f;
			break;
		}
		view.setScaleX(scaleFactor);
		view.setScaleY(scaleFactor);

	}

	/**
	 * Pulses valueTxt and then priceTxt to 120% and back, each move lasting 500 ms with sine
	 * easing. All five children start together and differ only by delay: value grows 0–500 ms and
	 * shrinks 516–1016, price grows 699–1199 and shrinks 1215–1715, and the hold runs 1731–3247.
	 * One pass therefore lasts about 3247 ms before the end listener starts the set again.
	 */
	private AnimatorSet txtLoopAnimator(final TextView valueTxt,
			final MyTextView priceTxt) {

		AnimatorSet looper = new AnimatorSet();

		AnimatorSet valueFrontStretch = new AnimatorSet();
		Animator valueFrontStretchAnim1 = ObjectAnimator.ofFloat(valueTxt,
				"scaleX", 1.0f, 1.2f).setDuration(500);
		valueFrontStretchAnim1.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
		Animator valueFrontStretchAnim2 = ObjectAnimator.ofFloat(valueTxt,
				"scaleY", 1.0f, 1.2f).setDuration(500);
		valueFrontStretchAnim2.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
		valueFrontStretch.playTogether(valueFrontStretchAnim1,
				valueFrontStretchAnim2);
		AnimatorSet valueFrontShrink = new AnimatorSet();
		Animator valueFrontShrinkAnim1 = ObjectAnimator.ofFloat(valueTxt,
				"scaleX", 1.2f, 1.0f).setDuration(500);
		valueFrontShrinkAnim1.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
		Animator valueFrontShrinkAnim2 = ObjectAnimator.ofFloat(valueTxt,
				"scaleY", 1.2f, 1.0f).setDuration(500);
		valueFrontShrinkAnim2.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
		valueFrontShrink.playTogether(valueFrontShrinkAnim1,
				valueFrontShrinkAnim2);
		// Delays here are offsets from the moment looper starts, not from the end of the previous
		// part, because looper plays all parts together.
		valueFrontShrink.setStartDelay(516);

		AnimatorSet lastLoopStretch = new AnimatorSet();
		Animator lastLoopStretchAnim1 = ObjectAnimator.ofFloat(priceTxt,
				"scaleX", 1.0f, 1.2f).setDuration(500);
		lastLoopStretchAnim1.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
		Animator lastLoopStretchAnim2 = ObjectAnimator.ofFloat(priceTxt,
				"scaleY", 1.0f, 1.2f).setDuration(500);
		lastLoopStretchAnim2.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
		lastLoopStretch.playTogether(lastLoopStretchAnim1,
				lastLoopStretchAnim2);
		lastLoopStretch.setStartDelay(699);

		AnimatorSet lastLoopShrink = new AnimatorSet();
		Animator lastLoopShrinkAnim1 = ObjectAnimator.ofFloat(priceTxt,
				"scaleX", 1.2f, 1.0f).setDuration(500);
		lastLoopShrinkAnim1.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
		Animator lastLoopShrinkAnim2 = ObjectAnimator.ofFloat(priceTxt,
				"scaleY", 1.2f, 1.0f).setDuration(500);
		lastLoopShrinkAnim2.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
		lastLoopShrink.playTogether(lastLoopShrinkAnim1,
				lastLoopShrinkAnim2);
		lastLoopShrink.setStartDelay(1215);

		// no-op animator that keeps the loop paused before it restarts
		Animator lastPauseTime = ObjectAnimator.ofFloat(priceTxt, "scaleX",
				1f, 1f).setDuration(1516);
		lastPauseTime.setStartDelay(1731);

		// The listener restarts the set through rt, so the loop stops only when killAnimSet
		// removes this listener.
		final AnimatorSet rt = looper;
		looper.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				rt.start();
			}
		});
		looper.playTogether(valueFrontStretch, valueFrontShrink,
				lastLoopStretch, lastLoopShrink, lastPauseTime);
		return looper;
	}

	/**
	 * Negative remaining time is shown as zero; formatDuration receives the milliseconds left.
	 */
	private void updateHourlyBonus(TextView txtCouter, long timeFuture) {
		if (timeFuture > 0) {
			txtCouter.setText(Utilities.formatDuration(timeFuture));
		} else
			txtCouter.setText(Utilities.formatDuration(0));
	}

	/**
	 * Defaults to no delay and a start scale of 0.70.
	 */
	private AnimatorSet viewShowAnimSet(View view) {
		return viewShowAnimSet(view, 0);
	}

	private AnimatorSet viewShowAnimSet(View view, long startDelay) {
		return viewShowAnimSet(view, startDelay, 0.70f);
	}

	/**
	 * Fades the view in over 166 ms while it scales from appearScale to full size over 333 ms,
	 * with a back-out ease that overshoots slightly. Alpha and scale are preset immediately rather
	 * than at start, so the view stays hidden and at its start size during startDelay; with
	 * appearScale 1.1 it shrinks from 110% to 100%. A scale of exactly 1 leaves the current scale
	 * as it is.
	 */
	private AnimatorSet viewShowAnimSet(View view, long startDelay,
			float appearScale) {

		AnimatorSet set = new AnimatorSet();
		Animator fa = ObjectAnimator.ofFloat(view, "alpha", 0.0F, 1.0F)
				.setDuration(166);
		view.setAlpha(0f);
		if (appearScale != 1) {
			view.setScaleX(appearScale);
		}
		if (appearScale != 1) {
			view.setScaleY(appearScale);
		}
		fa.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
		Animator sccx = ObjectAnimator.ofFloat(view, "scaleX",
				new float[] { appearScale, 1.0F }).setDuration(333);
		sccx.setInterpolator(new EaseInterpolator(Ease.BACK_OUT));
		Animator sccy = ObjectAnimator.ofFloat(view, "scaleY",
				new float[] { appearScale, 1.0F }).setDuration(333);
		sccy.setInterpolator(new EaseInterpolator(Ease.BACK_OUT));
		set.playTogether(new Animator[] { fa, sccx, sccy });
		set.setStartDelay(startDelay);
		return set;
	}

	/**
	 * Like viewShowAnimSet, but fades the background drawable's integer alpha from 0 to 255
	 * instead of the view's alpha, so the view itself stays opaque. It does not preset the
	 * drawable's alpha; callers set it to 0 first. A null view or background gives an empty set.
	 */
	private AnimatorSet viewShowDrawableAnimSet(final View view,
			long startDelay, float appearScale) {

		AnimatorSet set = new AnimatorSet();
		if (view == null || view.getBackground() == null)
			return set;

		Animator fa = ObjectAnimator.ofPropertyValuesHolder(
				view.getBackground(), PropertyValuesHolder.ofInt("alpha", 0,
						255)).setDuration(166);

		if (appearScale != 1) {
			view.setScaleX(appearScale);
		}
		if (appearScale != 1) {
			view.setScaleY(appearScale);
		}
		fa.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
		Animator sccx = ObjectAnimator.ofFloat(view, "scaleX",
				new float[] { appearScale, 1.0F }).setDuration(333);
		sccx.setInterpolator(new EaseInterpolator(Ease.BACK_OUT));
		Animator sccy = ObjectAnimator.ofFloat(view, "scaleY",
				new float[] { appearScale, 1.0F }).setDuration(333);
		sccy.setInterpolator(new EaseInterpolator(Ease.BACK_OUT));

		set.playTogether(new Animator[] { fa, sccx, sccy });
		set.setStartDelay(startDelay);
		return set;
	}

	/**
	 * Counts down from millisFuture, ticking every second and writing the remaining time to
	 * timerText. Any earlier timer is cancelled first, so two timers never update the same text or
	 * both close the dialog. When it finishes it shows zero and closes the dialog after 333 ms.
	 */
	private void visualCountDownTimer(final MyTextView timerText, long millisFuture) {
		AppLog.log(TAG, "visualCountDownTimer: " + millisFuture);
		if (countDownTimerExpire != null)
			countDownTimerExpire.cancel();

		countDownTimerExpire = new CountDownTimer(millisFuture, 1000) {
			public void onTick(long millisUntilFinished) {
				updateHourlyBonus(timerText, millisUntilFinished);
			}

			public void onFinish() {
				updateHourlyBonus(timerText, 0);
				closeDialog(333);
			}
		}.start();
	}

	/**
	 * Stops each view's animators and particles before the window goes away and drops the
	 * reference, so a later closeDialog or show does not use a view that is no longer shown.
	 */
	@Override
	public void dismiss() {
		if (this.crazyOfferView != null) {
			this.crazyOfferView.cleanup();
			this.crazyOfferView = null;
		}

		if (this.simpleOfferView != null) {
			this.simpleOfferView.cancelAnimations();
			this.simpleOfferView = null;
		}

		super.dismiss();
	}

	public CheckoutPricePointResponse getItemToBuy() {
		return this.itemToBuy;
	}

	/**
	 * Dialog runs this during the first show, inside super.show, which is why show can use
	 * parentLayout and inflateHere after that call.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		requestWindowFeature(1);
		getWindow().getAttributes().windowAnimations = StyleIds.dialogWindowAnimation;

		setContentView(LayoutIds.offerDialogLayout);
		parentLayout = (FrameLayout) findViewById(ViewIds.offerParentLayout);
		inflateHere = (FrameLayout) findViewById(ViewIds.offerInflateHere);
	}

	/**
	 * Passes the response straight to setMeUpFinal.
	 */
	public void setMeUpBySkuInstantOffer(CheckoutPricePointResponse pricePointResponse) {
		this.setMeUpFinal(pricePointResponse);
	}

	/**
	 * Works out the countdown length, stores the offer and shows the dialog again. A null response
	 * is logged and ignored, leaving any current offer unchanged.
	 */
	public void setMeUpFinal(CheckoutPricePointResponse pricePointResponse) {
		if (pricePointResponse == null) {
			AppLog.log(TAG, "pricePointResponse = null!!! return!");
			return;
		}

		// The offer's expires_in is taken as the countdown length, unless updateTimer has set a
		// non-zero expireTime. That value is treated as a point in time and reduced by the
		// current clock time to give the remaining milliseconds.
		if (expireTime == 0 || !expireTimeIsPointInTime)
			expireTime = pricePointResponse.expires_in;
		else
			expireTime = expireTime - System.currentTimeMillis();
		// Reset so an absolute time from updateTimer is used only once; the next call uses
		// expires_in again unless updateTimer runs first.
		expireTimeIsPointInTime = false;

		this.itemToBuy = pricePointResponse;
		// Hiding first means the following show repeats the rebuild for the new offer even when
		// the dialog is already on screen.
		if (isShowing()) {
			hide();
		}
		show();
	}

	/**
	 * Picks one of two instant-offer price points from the main response based on the build's sub
	 * id, then sets up and shows that offer.
	 */
	public void setMeUpForInstantOffer() {
		AppLog.log(TAG, "setMeUpForInstantOffer: ");
		if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON
				|| Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO)
			this.setMeUpFinal(CommonApplication.getInstance().getMainResponse().instant_offer_amazon);
		else
			this.setMeUpFinal(CommonApplication.getInstance().getMainResponse().instant_offer_google);
	}

	/**
	 * Makes the same choice by sub id, here between the two offline chips price points of the main
	 * response.
	 */
	public void setMeUpForOfflineInstantOffer(VirtualGoodType virtualGoodType) {
		AppLog.log(TAG, "setMeUpForOfflineInstantOffer: ");
		if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON
				|| Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO)
			this.setMeUpFinal(CommonApplication.getInstance().getMainResponse().offline_instant_offer_chips_amazon);
		else
			this.setMeUpFinal(CommonApplication.getInstance().getMainResponse().offline_instant_offer_chips_google);
	}

	/**
	 * super.show runs first so that onCreate has run and the frames exist. The layout is then
	 * scaled, and a price point whose type equals the crazy-offer id gets a CrazyOfferView while
	 * any other type gets a SimpleOfferView. An older view of the same kind has its animations
	 * stopped and its root removed first, so repeated shows do not stack roots in inflateHere.
	 */
	@Override
	public void show() {
		super.show();

		scaleViewXY(this.parentLayout);
		if (itemToBuy.price_point_type == PricePointType.CRAZY_OFFER.getId()) {
			if (crazyOfferView != null) {
				crazyOfferView.cleanup();
				inflateHere.removeView(crazyOfferView.rootView);
			}
			crazyOfferView = new CrazyOfferView();
			crazyOfferView.animateIn();
		} else {
			if (simpleOfferView != null) {
				simpleOfferView.cancelAnimations();
				inflateHere.removeView(simpleOfferView.rootView);
			}
			simpleOfferView = new SimpleOfferView();
			simpleOfferView.animateIn();
		}
	}

	/**
	 * Stores i as an absolute clock time in milliseconds for the next setMeUpFinal, which
	 * subtracts the current time from it: with i equal to now plus 90000, the countdown starts at
	 * 90 seconds.
	 */
	public void updateTimer(long i) {
		expireTime = i;
		expireTimeIsPointInTime = true;
	}

	/**
	 * Crazy-offer view: a badge from the dialog layout slides in and bobs, the side glows flash,
	 * value and price pulse, and diamond offers get particle bursts after the card appears. Its
	 * animators loop through self-restarting listeners, so cleanup must run before the view is
	 * dropped.
	 */
	public class CrazyOfferView {
		public View rootView;
		public FrameLayout container;
		public Button claimButton;
		public ImageView hourglassIcon;
		public ImageView backgroundImage;
		public ImageView leftGlow;
		public ImageView rightGlow;
		public MyTextView headerText;
		public MyTextView countdownText;
		public MyTextView descriptionText;
		public MyTextView valueText;
		public MyTextView bonusText;
		public MyTextView xPriceText;
		public MyTextView priceText;
		public MyTextView loyaltyText;
		public ImageView badgeImage;
		/**
		 * Badge offset in pixels, negative so the badge rises above its rest position; set in
		 * animateIn once the badge has a measured height.
		 */
		public float slideDistance;

		/**
		 * Kept so cleanup can stop these loops.
		 */
		public AnimatorSet priceLoopAnim;
		public AnimatorSet hourglassAnim;

		/**
		 * Particle emitters kept so stopParticles can stop them; each emit replaces the stored
		 * one.
		 */
		public ParticleSystem particlesLeft;
		public ParticleSystem particlesRight;
		public AnimatorSet mainAnimSet;
		public AnimatorSet bounceAnimSet;
		public AnimatorSet glowAnimSet;

		public CrazyOfferView() {

			// The badge is looked up on the dialog rather than on rootView, so it sits outside the
			// inflated layout and needs its own fade in buildFadeOutAnim.
			badgeImage = (ImageView) findViewById(ViewIds.crazyOfferBadge);
			badgeImage.setImageResource(DrawableIds.crazyOfferBadgeImage);
			badgeImage.setVisibility(View.VISIBLE);

			// Inflated without a parent and then added to inflateHere; show removes this root
			// again when a newer view of the same kind replaces it.
			rootView = getLayoutInflater().inflate(LayoutIds.crazyOfferLayout, null);
			inflateHere.addView(rootView);
			container = (FrameLayout) rootView.findViewById(ViewIds.crazyOfferContainer);
			claimButton = (Button) rootView.findViewById(ViewIds.crazyOfferClaimButton);
			hourglassIcon = (ImageView) rootView.findViewById(ViewIds.crazyOfferHourglass);
			backgroundImage = (ImageView) rootView.findViewById(ViewIds.crazyOfferBackground);
			leftGlow = (ImageView) rootView.findViewById(ViewIds.crazyOfferLeftGlow);
			rightGlow = (ImageView) rootView.findViewById(ViewIds.crazyOfferRightGlow);
			headerText = (MyTextView) rootView.findViewById(ViewIds.crazyOfferHeaderText);
			countdownText = (MyTextView) rootView.findViewById(ViewIds.crazyOfferCountdownText);
			descriptionText = (MyTextView) rootView.findViewById(ViewIds.crazyOfferDescriptionText);
			valueText = (MyTextView) rootView.findViewById(ViewIds.crazyOfferValueText);
			bonusText = (MyTextView) rootView.findViewById(ViewIds.crazyOfferBonusText);
			xPriceText = (MyTextView) rootView.findViewById(ViewIds.crazyOfferXPriceText);
			priceText = (MyTextView) rootView.findViewById(ViewIds.crazyOfferPriceText);
			loyaltyText = (MyTextView) rootView.findViewById(ViewIds.crazyOfferLoyaltyText);

			headerText.setTypeface(CommonApplication.getInstance()
					.getLeagueSpartanFont());
			countdownText.setTypeface(CommonApplication.getInstance()
					.getLeagueSpartanFont());
			descriptionText.setTypeface(CommonApplication.getInstance()
					.getLeagueSpartanFont());
			valueText.setTypeface(CommonApplication.getInstance().getLeagueSpartanFont());
			bonusText.setTypeface(CommonApplication.getInstance().getLeagueSpartanFont());
			xPriceText.setTypeface(CommonApplication.getInstance().getLeagueSpartanFont());
			priceText.setTypeface(CommonApplication.getInstance().getLeagueSpartanFont());

			// The "$1" in the layout's value text is replaced by the chips or diamonds label;
			// every type other than CHIPS gets the diamonds art and label.
			if (itemToBuy.virtual_good_type == VirtualGoodType.CHIPS) {
				backgroundImage.setBackgroundResource(DrawableIds.crazyOfferChipsBackground);
				valueText.setText(valueText.getText().toString()
						.replace("$1", context.getString(StringIds.chipsLabel)));
			} else {
				backgroundImage.setBackgroundResource(DrawableIds.crazyOfferDiamondsBackground);
				valueText.setText(valueText.getText().toString()
						.replace("$1", context.getString(StringIds.diamondsLabel)));
			}

			priceText.setShadowLayer(2f, 2, 2, Color.BLACK);
			valueText.setShadowLayer(2f, 2, 2, Color.BLACK);
			descriptionText.setShadowLayer(2f, 2, 2, Color.BLACK);
			bonusText.setShadowLayer(2f, 2, 2, Color.BLACK);

			// Everything the entry animation reveals starts invisible, so nothing shows before the
			// layout pass and the timed fade-ins.
			alphaZeroMe(rootView);
			alphaZeroMe(badgeImage);

			leftGlow.getBackground().setAlpha(0);
			rightGlow.getBackground().setAlpha(0);
			alphaZeroMe(valueText);
			alphaZeroMe(priceText);
			alphaZeroMe(loyaltyText);
			// These first versions are replaced when buildEntryAnim builds fresh ones; cleanup
			// stops whatever the fields hold at that time.
			bounceAnimSet = buildBounceAnim();
			glowAnimSet = buildGlowAnim();

			String hourlyBonusText;
			if (itemToBuy.virtual_good_type == VirtualGoodType.CHIPS) {
				hourlyBonusText = context.getResources().getString(
						StringIds.chipsLabel);
			} else {
				hourlyBonusText = context.getResources().getString(StringIds.diamondsLabel);
			}

			descriptionText.setText(itemToBuy.description);
			// Prices get a leading dollar sign and a trailing space; a price of 4.99 becomes
			// "$4.99 ".
			priceText.setText("$" + itemToBuy.price + ' ');
			xPriceText.setText("$" + itemToBuy.xprice + ' ');
			valueText.setText(FormatMoney.formatAbbreviated(itemToBuy.value)
					+ " "
					+ hourlyBonusText);
			loyaltyText.setText(FormatMoney
					.addThousandsSeparators(itemToBuy.loyalty_points));
			// A zero loyalty total removes the line from the layout, and buildEntryAnim also keeps
			// its alpha at 0 in that case.
			if (itemToBuy.loyalty_points == 0) {
				loyaltyText.setVisibility(View.GONE);
			}

			// Claiming only notifies the listener; the dialog stays open until something closes
			// it.
			rootView.findViewById(ViewIds.crazyOfferClaimButton).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							offerDialogListener.onOfferClaimed();
						}
					});

			rootView.findViewById(ViewIds.crazyOfferCloseButton).setOnClickListener(
					closeBtnOnClickListener);

		}

		/**
		 * Flashes the two glows in turn: six alpha steps play one after another, four instant and
		 * two lasting 222 ms, alternating between left and right. The end listener then restarts
		 * the set with no delay. A missing glow or background gives an empty set that never loops.
		 */
		public final AnimatorSet buildGlowAnim() {
			AnimatorSet glowLoop = new AnimatorSet();
			if (leftGlow == null || rightGlow == null
					|| leftGlow.getBackground() == null
					|| rightGlow.getBackground() == null)
				return glowLoop;

			Animator leftOut = ObjectAnimator.ofPropertyValuesHolder(
					leftGlow.getBackground(), PropertyValuesHolder.ofInt(
							"alpha", 0, (int) 0.3f * 255)).setDuration(0);

			Animator rightInit = ObjectAnimator.ofPropertyValuesHolder(
					rightGlow.getBackground(),
					PropertyValuesHolder.ofInt("alpha", 0, 255))
							.setDuration(0);
			Animator leftIn = ObjectAnimator.ofPropertyValuesHolder(
					leftGlow.getBackground(), PropertyValuesHolder.ofInt(
							"alpha", 255, (int) 0.3f * 255)).setDuration(222);

			Animator leftInit = ObjectAnimator.ofPropertyValuesHolder(
					leftGlow.getBackground(),
					PropertyValuesHolder.ofInt("alpha", 0, 255))
							.setDuration(0);
			Animator rightOut = ObjectAnimator.ofPropertyValuesHolder(
					rightGlow.getBackground(), PropertyValuesHolder.ofInt(
							"alpha", 0, (int) 0.3f * 255)).setDuration(0);
			Animator rightIn = ObjectAnimator.ofPropertyValuesHolder(
					rightGlow.getBackground(), PropertyValuesHolder.ofInt(
							"alpha", 255, (int) 0.3f * 255)).setDuration(222);
			glowLoop.addListener(new AnimatorListenerAdapter() {
				public void onAnimationEnd(Animator animator) {
					// The delay is cleared because buildEntryAnim sets 833 ms for the first run
					// only.
					glowLoop.setStartDelay(0);
					glowLoop.start();
				}
			});
			glowLoop.playSequentially(leftOut, rightInit, leftIn, leftInit,
					rightOut, rightIn);

			return glowLoop;
		}

		/**
		 * Fades rootView and the separately placed badge to 0 together over 333 ms; the badge
		 * starts from its current alpha, so a partly faded badge does not jump.
		 */
		public final AnimatorSet buildFadeOutAnim() {
			AnimatorSet set = new AnimatorSet();
			Animator rotationAnim = ObjectAnimator.ofFloat(rootView, "alpha",
					1.0f, 0.0f).setDuration(333);
			rotationAnim.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
			Animator alphaAnim = ObjectAnimator
					.ofFloat(badgeImage, "alpha", badgeImage.getAlpha(), 0.0f)
					.setDuration(333);
			alphaAnim.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
			set.playTogether(rotationAnim, alphaAnim);
			return set;
		}

		/**
		 * Builds, but does not start, the full entry timeline. All parts play together and are
		 * staggered by delay: the card at 500 ms scaling from 110%, glows and badge at 667, value,
		 * price and their pulse loop at 667, loyalty at 777, buttons and counter at 816, the glow
		 * loop at 833 and the badge bob at 667 + 333 = 1000. It resets alpha and badge position
		 * first, so it can be replayed.
		 */
		public final AnimatorSet buildEntryAnim() {
			alphaZeroMe(rootView);
			alphaZeroMe(badgeImage);
			leftGlow.getBackground().setAlpha(0);
			rightGlow.getBackground().setAlpha(0);
			badgeImage.setTranslationY(slideDistance);
			AnimatorSet mainSet = new AnimatorSet();
			AnimatorSet fastChainedSet = new AnimatorSet();
			AnimatorSet containerShowSet = viewShowAnimSet(rootView, 0, 1.1f);

			containerShowSet.setStartDelay(500);
			final AnimatorSet leftGlowShowSet = viewShowDrawableAnimSet(
					leftGlow, 667, 1.1f);
			AnimatorSet rightGlowShowSet = viewShowDrawableAnimSet(rightGlow,
					667, 1.1f);
			// Rebuilt here so glowAnimSet and bounceAnimSet point at the sets that actually run,
			// which cleanup relies on.
			glowAnimSet = buildGlowAnim();
			glowAnimSet.setStartDelay(833);
			Animator badgeFadeInAnim = ObjectAnimator.ofFloat(badgeImage,
					"alpha", 0f, 1f).setDuration(83);
			badgeFadeInAnim.setInterpolator(new EaseInterpolator(Ease.BACK_OUT));
			Animator badgeSlideInAnim = ObjectAnimator
					.ofFloat(badgeImage, "translationY", badgeImage.getTranslationY(), 0).setDuration(333);
			badgeSlideInAnim.setInterpolator(new EaseInterpolator(Ease.BACK_OUT));
			bounceAnimSet = buildBounceAnim();
			bounceAnimSet.setStartDelay(333);

			fastChainedSet.playTogether(badgeFadeInAnim, badgeSlideInAnim,
					bounceAnimSet);
			fastChainedSet.setStartDelay(667);
			AnimatorSet valueShowSet = viewShowAnimSet(valueText, 667);
			AnimatorSet priceShowSet = viewShowAnimSet(priceText, 667);
			priceLoopAnim = txtLoopAnimator(valueText, priceText);
			priceLoopAnim.setStartDelay(667);

			// A single target value animates from the current alpha: to 1 when there are loyalty
			// points, otherwise it stays at 0.
			Animator loyaltyShowAnim = ObjectAnimator.ofFloat(loyaltyText,
					"alpha",
					new float[] { itemToBuy.loyalty_points > 0 ? 1.0F : 0.0F })
					.setDuration(266);
			loyaltyShowAnim.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
			loyaltyShowAnim.setStartDelay(777);
			AnimatorSet buttonGroupShowSet = new AnimatorSet();
			buttonGroupShowSet.playTogether(viewShowAnimSet(claimButton, 0),
					viewShowAnimSet(container, 0),
					viewShowAnimSet(hourglassIcon, 0));
			buttonGroupShowSet.setStartDelay(816);
			hourglassAnim = hourglassAnim(hourglassIcon);
			hourglassAnim.setStartDelay(2000);

			mainSet.playTogether(new Animator[] { containerShowSet,
					leftGlowShowSet, rightGlowShowSet, fastChainedSet,
					valueShowSet, priceShowSet,
					loyaltyShowAnim, priceLoopAnim, glowAnimSet,
					buttonGroupShowSet });
			// The hardware layer is used only while the card scales in, and only when the
			// application's sdkInitialized flag is set; it is turned off again at the end.
			containerShowSet.addListener(new AnimatorListenerAdapter() {
				public void onAnimationStart(Animator animation) {
					if (CommonApplication.getInstance().sdkInitialized)
						inflateHere.setLayerType(View.LAYER_TYPE_HARDWARE,
								null);
				}

				public void onAnimationEnd(Animator animation) {
					CommonApplication.playSound(26);
					if (CommonApplication.getInstance().sdkInitialized)
						inflateHere.setLayerType(View.LAYER_TYPE_NONE, null);
					// Stops earlier emitters before new ones start, keeping the references for
					// emitParticles to replace.
					stopParticles(false);
					if (itemToBuy.virtual_good_type == VirtualGoodType.DIAMONDS) {
						// Zero-value animators serve as timers: their end fires after the start
						// delay plus the animator's default duration, so the left burst comes
						// before the right.
						ValueAnimator particles1Timer = ValueAnimator
								.ofFloat(0.0F);
						particles1Timer.setStartDelay(333);
						particles1Timer.addListener(new AnimatorListenerAdapter() {
							public void onAnimationEnd(Animator animator) {
								emitParticles(particlesLeft,
										rootView.findViewById(ViewIds.crazyOfferParticlesLeft));
							}
						});
						particles1Timer.start();

						ValueAnimator particles2Timer = ValueAnimator
								.ofFloat(0.0F);
						particles2Timer.setStartDelay(667);
						particles2Timer.addListener(new AnimatorListenerAdapter() {
							public void onAnimationEnd(Animator animator) {
								emitParticles(particlesRight,
										rootView.findViewById(ViewIds.crazyOfferParticlesRight));
							}
						});
						particles2Timer.start();
					}
				}
			});

			return mainSet;
		}

		/**
		 * Moves the badge from rest to slideDistance and back, 1516 ms each way with sine easing,
		 * and restarts at once, giving a 3032 ms bob. With a 200 px badge, slideDistance is -24,
		 * so the badge rises 24 px.
		 */
		public final AnimatorSet buildBounceAnim() {
			final AnimatorSet bounceAnim = new AnimatorSet();
			Animator badgeSlideDownAnim = ObjectAnimator.ofFloat(
					badgeImage, "translationY", 0f, slideDistance).setDuration(1516);
			badgeSlideDownAnim.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
			Animator badgeSlideUpAnim = ObjectAnimator.ofFloat(badgeImage,
					"translationY", slideDistance, 0f).setDuration(1516);
			badgeSlideUpAnim.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));

			bounceAnim.addListener(new AnimatorListenerAdapter() {
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					bounceAnim.start();
				}
			});
			bounceAnim.playSequentially(badgeSlideDownAnim, badgeSlideUpAnim);
			return bounceAnim;
		}

		/**
		 * Starts a particle system on parentLayout at particlesEmitter, with up to 500 particles
		 * living 1200 ms each, scaled 0.2–0.5, spinning 90–180 degrees per second and fading over
		 * their last 200 ms. The new system is stored as left or right according to the emitter's
		 * id, for stopParticles.
		 */
		public final void emitParticles(ParticleSystem particlesEffect,
				View particlesEmitter) {
			ParticleSystem particles = new ParticleSystem(
					(Activity) activity.get(), 500, DrawableIds.offerParticle, 1200);
			particles.setParentViewGroup(parentLayout);
			particles.setScaleRange(0.2f, 0.5f);
			particles.setRotationSpeedRange(90, 180);
			particles.setFadeOut(200, new AccelerateInterpolator());
			particles.setScaleFactor(1.0f);

			particles.emitWithGravity(particlesEmitter, 0, 1);
			if (particlesEmitter.getId() == ViewIds.crazyOfferParticlesLeft)
				particlesLeft = particles;
			else
				particlesRight = particles;

		}

		/**
		 * Stops emission and clears live particles on both sides. killThem also drops the
		 * references, as cleanup does; false keeps them for emitParticles to overwrite.
		 */
		public final void stopParticles(boolean killThem) {
			if (particlesLeft != null) {
				particlesLeft.stopEmitting();
				particlesLeft.cancel();
				if (killThem)
					particlesLeft = null;
			}
			if (particlesRight != null) {
				particlesRight.stopEmitting();
				particlesRight.cancel();
				if (killThem)
					particlesRight = null;
			}
		}

		/**
		 * Waits for the layout pass because slideDistance needs the badge's measured height, 12%
		 * of it upward. It then starts the entry timeline and the countdown with the remaining
		 * milliseconds that setMeUpFinal left in expireTime.
		 */
		public void animateIn() {

			// runs once the layout is measured, so the badge height is known
			Utilities.runAfterLayout(parentLayout, new Runnable() {
				public void run() {

					slideDistance = -badgeImage.getHeight() * 0.12f;
					mainAnimSet = buildEntryAnim();

					mainAnimSet.start();
					OfferDialog.this.visualCountDownTimer(countdownText,
							expireTime);
				}
			});

		}

		/**
		 * Stops particles first, then the parent timeline, then each loop on its own, because
		 * killing the parent set does not remove the children's restart listeners.
		 */
		public void cleanup() {
			stopParticles(true);
			killAnimSet(mainAnimSet);
			killAnimSet(bounceAnimSet);
			killAnimSet(glowAnimSet);
			killAnimSet(priceLoopAnim);
			killAnimSet(hourglassAnim);
		}
	}

	/**
	 * Plainer offer view with no badge or particles: the card scales in, value and price pulse,
	 * and the two glow frames fade in and out on their own loops.
	 */
	public class SimpleOfferView {
		public View rootView;
		public LinearLayout container;
		public Button claimButton;
		public ImageView hourglassIcon;
		public ImageView backgroundImage;
		public FrameLayout leftGlow;
		public FrameLayout rightGlow;
		public MyTextView headerText;
		public MyTextView countdownText;
		public MyTextView descriptionText;
		public MyTextView valueText;
		public MyTextView bonusText;
		public MyTextView xPriceText;
		public MyTextView priceText;
		public MyTextView loyaltyText;

		public AnimatorSet mainAnimSet;
		public AnimatorSet leftGlowAnim;
		public AnimatorSet rightGlowAnim;
		public AnimatorSet priceLoopAnim;
		public AnimatorSet hourglassAnim;

		public SimpleOfferView() {
			rootView = getLayoutInflater().inflate(LayoutIds.simpleOfferLayout, null);
			inflateHere.addView(rootView);
			container = (LinearLayout) rootView.findViewById(ViewIds.simpleOfferContainer);
			claimButton = (Button) rootView.findViewById(ViewIds.simpleOfferClaimButton);
			hourglassIcon = (ImageView) rootView.findViewById(ViewIds.simpleOfferHourglass);
			backgroundImage = (ImageView) rootView.findViewById(ViewIds.simpleOfferBackground);
			leftGlow = (FrameLayout) rootView.findViewById(ViewIds.simpleOfferLeftGlow);
			rightGlow = (FrameLayout) rootView.findViewById(ViewIds.simpleOfferRightGlow);
			headerText = (MyTextView) rootView.findViewById(ViewIds.simpleOfferHeaderText);
			countdownText = (MyTextView) rootView.findViewById(ViewIds.simpleOfferCountdownText);
			descriptionText = (MyTextView) rootView.findViewById(ViewIds.simpleOfferDescriptionText);
			valueText = (MyTextView) rootView.findViewById(ViewIds.simpleOfferValueText);
			bonusText = (MyTextView) rootView.findViewById(ViewIds.simpleOfferBonusText);
			xPriceText = (MyTextView) rootView.findViewById(ViewIds.simpleOfferXPriceText);
			priceText = (MyTextView) rootView.findViewById(ViewIds.simpleOfferPriceText);
			loyaltyText = (MyTextView) rootView.findViewById(ViewIds.simpleOfferLoyaltyText);

			headerText.setTypeface(CommonApplication.getInstance()
					.getLeagueSpartanFont());
			countdownText.setTypeface(CommonApplication.getInstance()
					.getLeagueSpartanFont());
			descriptionText.setTypeface(CommonApplication.getInstance()
					.getLeagueSpartanFont());
			valueText.setTypeface(CommonApplication.getInstance().getLeagueSpartanFont());
			bonusText.setTypeface(CommonApplication.getInstance().getLeagueSpartanFont());
			xPriceText.setTypeface(CommonApplication.getInstance().getLeagueSpartanFont());
			priceText.setTypeface(CommonApplication.getInstance().getLeagueSpartanFont());

			// Chip offers get a 38 px value text and diamond offers, meaning every other type, get
			// 30 px; the size is given in raw pixels, so screen density does not change it.
			if (itemToBuy.virtual_good_type == VirtualGoodType.CHIPS) {
				backgroundImage.setBackgroundResource(DrawableIds.simpleOfferChipsBackground);
				leftGlow.setBackgroundDrawable(context.getResources()
						.getDrawable(DrawableIds.simpleOfferChipsLeftGlow));
				rightGlow.setBackgroundDrawable(context.getResources()
						.getDrawable(DrawableIds.simpleOfferChipsRightGlow));
				valueText.setText(valueText.getText().toString()
						.replace("$1", context.getString(StringIds.chipsLabel)));
				valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38);
			} else {
				backgroundImage.setBackgroundResource(DrawableIds.simpleOfferDiamondsBackground);
				leftGlow.setBackgroundDrawable(context.getResources()
						.getDrawable(DrawableIds.simpleOfferDiamondsLeftGlow));
				rightGlow.setBackgroundDrawable(context.getResources()
						.getDrawable(DrawableIds.simpleOfferDiamondsRightGlow));
				valueText.setText(valueText.getText().toString()
						.replace("$1", context.getString(StringIds.diamondsLabel)));
				valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);

			}
			priceText.setShadowLayer(2f, 2, 2, Color.BLACK);
			valueText.setShadowLayer(2f, 2, 2, Color.BLACK);
			descriptionText.setShadowLayer(2f, 2, 2, Color.BLACK);
			bonusText.setShadowLayer(2f, 2, 2, Color.BLACK);

			FrameLayout bulb = (FrameLayout) rootView.findViewById(ViewIds.simpleOfferBulb);
			bulb.setVisibility(View.VISIBLE);

			String hourlyBonusText;
			if (itemToBuy.virtual_good_type == VirtualGoodType.CHIPS) {
				hourlyBonusText = context.getResources().getString(
						StringIds.chipsLabel);
			} else {
				hourlyBonusText = context.getResources().getString(StringIds.diamondsLabel);
			}

			descriptionText.setText((itemToBuy.description));
			priceText.setText("$" + itemToBuy.price + ' ');
			xPriceText.setText("$" + itemToBuy.xprice + ' ');
			valueText.setText(FormatMoney.formatAbbreviated(
					itemToBuy.value) + " "
					+ hourlyBonusText);
			loyaltyText.setText(FormatMoney
					.addThousandsSeparators(itemToBuy.loyalty_points));
			if (itemToBuy.loyalty_points == 0) {
				loyaltyText.setVisibility(View.GONE);
			}

			rootView.findViewById(ViewIds.simpleOfferClaimButton).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							offerDialogListener.onOfferClaimed();
						}
					});
			rootView.findViewById(ViewIds.simpleOfferCloseButton).setOnClickListener(
					closeBtnOnClickListener);

		}

		/**
		 * Stops the timeline and the three loops by removing their listeners and cancelling them;
		 * this view has no particles to stop.
		 */
		public void cancelAnimations() {

			killAnimSet(mainAnimSet);
			killAnimSet(priceLoopAnim);
			killAnimSet(hourglassAnim);
			killAnimSet(leftGlowAnim);
			killAnimSet(rightGlowAnim);
		}

		/**
		 * Builds the timeline, staggered by delay: the card at 333 ms scaling from 110%, value,
		 * price, their pulse loop and the left glow fade-in at 667, buttons and counter at 816,
		 * the left glow loop at 833 and the right glow loop at 933.
		 */
		public final AnimatorSet buildEntryAnim() {

			alphaZeroMe(rootView);
			leftGlow.getBackground().setAlpha(0);
			rightGlow.getBackground().setAlpha(0);

			AnimatorSet mainSet = new AnimatorSet();
			AnimatorSet fastChainedSet = new AnimatorSet();
			AnimatorSet containerShowSet = viewShowAnimSet(rootView, 0, 1.1f);

			containerShowSet.setStartDelay(333);

			AnimatorSet button2GroupShowSet = new AnimatorSet();
			button2GroupShowSet.playTogether(
					viewShowAnimSet(claimButton, 0),
					viewShowAnimSet(container, 0));
			button2GroupShowSet.setStartDelay(816);
			priceLoopAnim = txtLoopAnimator(valueText, priceText);
			priceLoopAnim.setStartDelay(667);
			Animator leftGlowShowAnim = ObjectAnimator.ofPropertyValuesHolder(
					leftGlow.getBackground(),
					PropertyValuesHolder.ofInt("alpha", 0, 255)).setDuration(
							166);
			Animator rightGlowShowAnim = ObjectAnimator
					.ofPropertyValuesHolder(
							rightGlow.getBackground(),
							PropertyValuesHolder.ofInt("alpha", 0, 255))
					.setDuration(166);
			rightGlow.setVisibility(View.GONE);
			leftGlowShowAnim.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
			rightGlowShowAnim.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
			fastChainedSet.playTogether(leftGlowShowAnim);

			fastChainedSet.setStartDelay(667);

			leftGlowAnim = buildLeftGlowAnim();
			leftGlowAnim.setStartDelay(833);
			rightGlowAnim = buildRightGlowAnim();
			rightGlowAnim.setStartDelay(933);

			hourglassAnim = hourglassAnim(hourglassIcon);

			hourglassAnim.setStartDelay(2000);

			Animator loyaltyShowAnim = ObjectAnimator.ofFloat(loyaltyText,
					"alpha",
					new float[] { itemToBuy.loyalty_points > 0 ? 1.0F : 0.0F })
					.setDuration(266);
			loyaltyShowAnim.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
			loyaltyShowAnim.setStartDelay(777);
			mainSet.playTogether(containerShowSet,

					viewShowAnimSet(valueText, 667),
					viewShowAnimSet(priceText, 667),
					priceLoopAnim,
					button2GroupShowSet,
					leftGlowAnim, rightGlowAnim,
					fastChainedSet);

			// Switches inflateHere to a hardware layer for the card's scale-in when sdkInitialized
			// is set, and switches back at the end, where it also plays the sound.
			containerShowSet.addListener(new AnimatorListenerAdapter() {

				public void onAnimationEnd(Animator animation) {
					if (CommonApplication.getInstance().sdkInitialized)
						inflateHere.setLayerType(View.LAYER_TYPE_NONE, null);
					CommonApplication.playSound(27);
				}

				public void onAnimationStart(Animator animation) {
					if (CommonApplication.getInstance().sdkInitialized)
						inflateHere.setLayerType(View.LAYER_TYPE_HARDWARE,
								null);
				}
			});

			return mainSet;
		}

		/**
		 * Only rootView fades, over 333 ms, because this view has no separate badge.
		 */
		public final AnimatorSet buildFadeOutAnim() {
			AnimatorSet set = new AnimatorSet();
			Animator rotationAnim = ObjectAnimator.ofFloat(rootView, "alpha",
					1.0f, 0.0f).setDuration(333);
			rotationAnim.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
			set.playTogether(rotationAnim);
			return set;
		}

		/**
		 * Makes the left glow breathe: alpha goes from 255 to 0 and back to 255, 1800 ms each way
		 * with sine easing, so one cycle takes 3600 ms. It restarts with no delay after the first
		 * 833 ms wait.
		 */
		public final AnimatorSet buildLeftGlowAnim() {
			final AnimatorSet fadeSet = new AnimatorSet();

			Animator fadeInAnim = ObjectAnimator.ofPropertyValuesHolder(
					leftGlow.getBackground(), PropertyValuesHolder.ofInt(
							"alpha", 255, 0)).setDuration(1800);
			fadeInAnim.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));

			Animator fadeOutAnim = ObjectAnimator.ofPropertyValuesHolder(
					leftGlow.getBackground(),
					PropertyValuesHolder.ofInt("alpha", 0, 255))
					.setDuration(1800);
			fadeOutAnim.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));

			fadeSet.playSequentially(fadeInAnim, fadeOutAnim);
			fadeSet.addListener(new AnimatorListenerAdapter() {
				public void onAnimationEnd(Animator animation) {
					fadeSet.setStartDelay(0);
					fadeSet.start();
				}
			});
			return fadeSet;
		}

		/**
		 * Same shape as the left glow but 166 ms each way, a 332 ms flicker, first started after
		 * 933 ms.
		 */
		public final AnimatorSet buildRightGlowAnim() {
			final AnimatorSet fadeSet = new AnimatorSet();

			Animator fadeInAnim = ObjectAnimator.ofPropertyValuesHolder(
					rightGlow.getBackground(), PropertyValuesHolder.ofInt(
							"alpha", 255, 0)).setDuration(166);
			fadeInAnim.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
			Animator fadeOutAnim = ObjectAnimator.ofPropertyValuesHolder(
					rightGlow.getBackground(),
					PropertyValuesHolder.ofInt("alpha", 0, 255)).setDuration(
							166);
			fadeOutAnim.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));

			fadeSet.playSequentially(fadeInAnim, fadeOutAnim);
			fadeSet.addListener(new AnimatorListenerAdapter() {
				public void onAnimationEnd(Animator animation) {
					fadeSet.setStartDelay(0);
					fadeSet.start();
				}
			});
			return fadeSet;
		}

		/**
		 * No measured sizes are needed here, but the timeline and the countdown still wait for the
		 * layout pass, so both start with the laid-out view.
		 */
		public void animateIn() {
			Utilities.runAfterLayout(parentLayout, new Runnable() {
				public void run() {
					mainAnimSet = buildEntryAnim();
					mainAnimSet.start();
					OfferDialog.this.visualCountDownTimer(countdownText,
							expireTime);
				}
			});
		}

	}

	/**
	 * Shared by both views' close buttons; disabling the tapped button stops repeat taps from
	 * starting more fade-outs while the first one runs.
	 */
	View.OnClickListener closeBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			v.setEnabled(false);
			closeDialog(0);
		}
	};

}
