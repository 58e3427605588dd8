/*
 * Shows a VIP loyalty level in a dialog, in one of two states. One is a not-eligible notice whose
 * claim button just closes the dialog; the other shows the level name, the points needed and a
 * purchase offer whose price point depends on the store in use. onCreate must run before
 * showLevel, which fills the views from LoyaltyLevelDetails and, on the not-eligible path, creates
 * the ConfetiHandler that startConfetti later launches. ConfetiHandler adds fifty confetti views
 * and a burst image to the container, scatters the confetti, chains a slow fall and then reports
 * completion. dismiss releases the sound player and drops the handler and listener references.
 */
package com.brisaro.common.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.LoyaltyLevelDetails;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VipRewardsReviewDialog extends Dialog
{
	public Context context;
	public VipRewardsReviewDialogListener listener;
	public FrameLayout confettiContainer;
	public ImageView levelImage;
	public MyTextView titleText;
	public MyTextView subtitleText;
	public MyTextView dailyBonusText;
	public MyTextView hourlyBonusText;
	public MyTextView hourlyIntervalText;
	public MyTextView chipsBonusText;
	public MyTextView loyaltyPointsText;
	public MyButton claimButton;
	public Button closeButton;
	/**
	 * Created only while sound effects are on; released and set to null in dismiss.
	 */
	public MediaPlayer mediaPlayer;
	/**
	 * Set by showLevel only on the not-eligible path, and set to null when its confetti finishes
	 * or the dialog is dismissed.
	 */
	public ConfetiHandler confetiHandler;

	public VipRewardsReviewDialog(Context context, VipRewardsReviewDialogListener listener)
	{
		super(context, R.style.c);
		this.context = context;
		this.listener = listener;
	}

	// SETUP
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A back press can cancel the dialog, which dismisses it without calling
		// listener.onCloseRequested, unlike the close button.
		setCancelable(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getAttributes().windowAnimations = R.style.b;
		setContentView(R.layout.I0);

		closeButton = findViewById(R.id.jf);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// The listener is called before dismiss because dismiss sets listener to null.
				listener.onCloseRequested();
				dismiss();
			}
		});

		FrameLayout bgFrameLayout = findViewById(R.id.lf);
		confettiContainer = findViewById(R.id.hf);
		FrameLayout contentFrameLayout = findViewById(R.id.kf);

		levelImage = findViewById(R.id.sf);
		titleText = findViewById(R.id.rf);
		subtitleText = findViewById(R.id.mf);
		dailyBonusText = findViewById(R.id.nf);
		hourlyBonusText = findViewById(R.id.of);
		hourlyIntervalText = findViewById(R.id.pf);
		chipsBonusText = findViewById(R.id.qf);
		loyaltyPointsText = findViewById(R.id.if__2);
		claimButton = findViewById(R.id.gf);
		closeButton = findViewById(R.id.jf);
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Clearing the handler here makes the confetti onFinished callback skip cancelAnimation if
		// the animation ends after dismissal.
		confetiHandler = null;
		listener = null;
	}


	// ON FINISH
	public interface VipRewardsReviewDialogListener
	{
		public void onPurchaseRequested(CheckoutPricePointResponse pp);

		public void onCloseRequested();
	}


	// DATA HANDLES
	public boolean isEligible;

	/**
	 * Runs only in the not-eligible state recorded by showLevel, so showLevel(..., false) must
	 * come first for confetiHandler to exist. With sound effects on, confetti launches only if the
	 * player was created, so sound and confetti start together; with them off, confetti launches
	 * silently.
	 */
	public void startConfetti()
	{
		if (isEligible) {
			return;
		}

		if (CommonApplication.isSfxEnabled())
		{
			// create can return null; then nothing is played or launched. create returns a
			// prepared player, so sound and confetti start together right away.
			mediaPlayer = MediaPlayer.create(context, R.raw.T);
			if (mediaPlayer != null)
			{
				mediaPlayer.setVolume(1, 1);
				mediaPlayer.start();
				confetiHandler.launchConfetti();
			}
		}
		else
		{
			confetiHandler.launchConfetti();
		}
	}

	/**
	 * Stores isEligible for startConfetti and the claim click. It fills the title, subtitle and
	 * claim text for the chosen branch, then fills the bonus rows that both branches share.
	 */
	public void showLevel(LoyaltyLevelDetails levelDetails, boolean isEligible)
	{
		this.isEligible = isEligible;
		if (!isEligible)
		{
			titleText.setText(context.getString(R.string.b5));
			subtitleText.setText(context.getString(R.string.j5));
			claimButton.setText(context.getString(R.string.r3).toUpperCase());



			// The loyalty points line is hidden here and shown only on the eligible path.
			loyaltyPointsText.setVisibility(View.GONE);
			confetiHandler = new ConfetiHandler(context, confettiContainer, new ConfetiHandler.ConfetiHandlerInterface() {
				@Override
				public void onFinished()
				{
					// Guards against dismiss having already cleared the handler before the
					// animation ends.
					if (confetiHandler != null)
					{
						confetiHandler.cancelAnimation();
					}
					confetiHandler = null;
				}
			});
		} else {
			titleText.setText(context.getString(R.string.O4) + " " + levelDetails.name.toUpperCase());
			String boldPart = String.valueOf(levelDetails.pointsNeeded);
			String normalPart = " " + Utilities.getOptionLabel(levelDetails.pointsNeeded) + " " + context.getString(R.string.J4) + " " + levelDetails.name;
			Spannable spannable = new SpannableString(boldPart + normalPart);
			// The needed points are tinted cyan and the rest white. With pointsNeeded 500,
			// boldPart is "500" (length 3), so the first span covers 0 to 3. The second starts at
			// 4, skipping the leading space of normalPart, and ends at the end of the text.
			spannable.setSpan(
					new ForegroundColorSpan(0xFF16EFFF),
					0,
					boldPart.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
			);
			spannable.setSpan(
					new ForegroundColorSpan(0xFFFFFFFF),
					boldPart.length() + 1,
					boldPart.length() + normalPart.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
			);
			subtitleText.setText(spannable);
			// The claim label shows the price point's abbreviated value and its price followed by
			// a dollar sign.
			claimButton.setText(FormatMoney.formatAbbreviated(pickCheckoutPricePoint(levelDetails).value) + " "
					+ context.getString(R.string.d0) + " " + context.getString(R.string.Y0) + " " + pickCheckoutPricePoint(levelDetails).price + "$");
			loyaltyPointsText.setVisibility(View.VISIBLE);
			loyaltyPointsText.setText("+" + pickCheckoutPricePoint(levelDetails).loyalty_points + " "
					+ context.getString(R.string.Z4) + " " + Utilities.getOptionLabel(pickCheckoutPricePoint(levelDetails).loyalty_points));
		}

		// levelDetails.id indexes Constants.VIP_LEVEL_IMG directly, so it must lie within that
		// array's range.
		levelImage.setBackgroundResource(Constants.VIP_LEVEL_IMG[levelDetails.id]);
		dailyBonusText.setText(levelDetails.dailyBonusBoostPercentage + "% " + context.getString(R.string.d0) + " " + context.getString(R.string.V));
		// The hourly boost percentage divided by 100 is shown as a multiplier prefixed with x.
		hourlyBonusText.setText("x" + levelDetails.hourlyBonusBoostPercentage / 100
				+ " " + context.getString(R.string.d0) + " " + context.getString(R.string.V));
		hourlyIntervalText.setText(context.getString(R.string.f0) + " " + levelDetails.hourlyBonusIntervalInHours + "h");
		chipsBonusText.setText(levelDetails.storeChipsBonusPercentage + "% " + context.getString(R.string.P0)
				+ " " + context.getString(R.string.d0));

		claimButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// When not eligible, the claim button acts like close. When eligible, it requests
				// a purchase and leaves the dialog open.
				if (!isEligible) {
					listener.onCloseRequested();
					dismiss();
				} else {
					listener.onPurchaseRequested(pickCheckoutPricePoint(levelDetails));
				}
			}
		});
	}

	/**
	 * Picks the Amazon price point when the app reports an Amazon subscription, otherwise the
	 * Google one.
	 */
	public final CheckoutPricePointResponse pickCheckoutPricePoint(LoyaltyLevelDetails levelDetails) {
		return CommonApplication.getInstance().isAmazonSubscription() ?
				levelDetails.amazonCheckoutPricePointResponse : levelDetails.googleCheckoutPricePointResponse;
	}

	// OTHER CLASSES
	public static class ConfetiHandler
	{
		/**
		 * Fifty confetti slots, filled with new views on every launchConfetti call.
		 */
		public ImageView[] confettiViews = new ImageView[50];
		public int[] confettiDrawables = { R.drawable.G2,R.drawable.H2,R.drawable.I2,
				R.drawable.J2,R.drawable.K2 };
		public AnimatorSet mainAnimator;
		public int screenHeight;
		public int screenWidth;
		public Context context;
		public FrameLayout container;
		public ConfetiHandlerInterface listener;

		public interface ConfetiHandlerInterface
		{
			public void onFinished();
		}

		public ConfetiHandler(Context context, FrameLayout container, ConfetiHandlerInterface listener)
		{
			this.context = context;
			this.container = container;
			this.listener = listener;
			// Screen size is copied from Constants once, at construction, and used for every size
			// and position below.
			screenWidth = Constants.DEVICE_SCREEN_WIDTH;
			screenHeight = Constants.DEVICE_SCREEN_HEIGHT;
		}

		// public stuff
		public void cancelAnimation()
		{
			if (mainAnimator != null)
			{
				mainAnimator.cancel();
			}
			mainAnimator = null;
		}

		/**
		 * Builds the effect in phases. Each confetti is added invisible at the horizontal centre,
		 * 18% down the screen, with a random drawable, rotation and size, and gets a drop
		 * animation. A screen-height square burst image is added above the top at scale zero.
		 * After a 111 ms delay the drops and the burst play together; when the drops end, the fall
		 * phase starts and then calls the listener.
		 */
		public void launchConfetti()
		{
			final List<AnimatorSet> dropAnimations = new ArrayList<AnimatorSet>();
			final List<AnimatorSet> fallAnimations = new ArrayList<AnimatorSet>();

			for (int i = 0; i < confettiViews.length; i++)
			{
				confettiViews[i] = new ImageView(context);
				Random random = new Random();
				// A zero-duration alpha animator hides the view until its drop animation fades it
				// in.
				ObjectAnimator.ofFloat(confettiViews[i], "alpha", 0f).setDuration(0).start();
				confettiViews[i].setImageResource(confettiDrawables[random.nextInt(confettiDrawables.length)]);
				confettiViews[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				confettiViews[i].setRotation(random.nextInt(360));
				// Size is 7% of the screen height plus a random 0 to 2%. For a 1000 px height that
				// is 70 plus 0 to 19, so 70 to 89 px.
				int confettiSize = ((int)(screenHeight * 0.07f)) + random.nextInt((int)(screenHeight * 0.02f));
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(confettiSize, confettiSize);
				confettiViews[i].setX(screenWidth / 2);
				confettiViews[i].setY(screenHeight * 0.18f);
				container.addView(confettiViews[i], params);

				dropAnimations.add(createDropAnimation(confettiViews[i]));
			}


			final ImageView bump = new ImageView(context);
			bump.setImageResource(R.drawable.a3);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenHeight, screenHeight);
			bump.setImageResource(R.drawable.a3);
			// Centres the square horizontally. With Y at minus 26% of its side, its centre sits
			// 24% down the screen.
			bump.setX((screenWidth / 2) - (screenHeight / 2));
			bump.setY(-screenHeight * 0.26f);
			container.addView(bump, params);
			// Starts at zero scale so it stays hidden until the burst animation grows it.
			bump.setScaleX(0);
			bump.setScaleY(0);

			AnimatorSet funAnims = new AnimatorSet();
			funAnims.playTogether(dropAnimations.toArray(new AnimatorSet[dropAnimations.size()]));
			funAnims.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation)
				{
					super.onAnimationEnd(animation);

					// Fall animations are built only here, after the drops end, so each one starts
					// from its confetti's position and rotation after the drop.
					for (int i = 0; i < confettiViews.length; i++)
					{
						fallAnimations.add(buildFallAnimation(confettiViews[i]));
					}

					AnimatorSet waitUntilThisFinished = new AnimatorSet();
					waitUntilThisFinished.playTogether(fallAnimations.toArray(new AnimatorSet[fallAnimations.size()]));
					waitUntilThisFinished.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation)
						{
							super.onAnimationEnd(animation);
							// onFinished fires once the longest of all the fall animators ends.
							if (listener != null)
							{
								listener.onFinished();
							}
						}

					});
					waitUntilThisFinished.start();
				}
			});

			// mainAnimator holds the drop and burst sets together, and this is the set that
			// cancelAnimation cancels.
			mainAnimator = new AnimatorSet();
			mainAnimator.playTogether(funAnims, createBurstAnimation(bump));
			mainAnimator.setStartDelay(111);
			mainAnimator.start();
		}

		/**
		 * Scales the burst from zero to twice its size over 333 ms while rotating it to 40 degrees
		 * over 667 ms. The fade starts as the scaling ends, so the burst is gone about 1000 ms
		 * after it starts.
		 */
		public final AnimatorSet createBurstAnimation(ImageView bumpImage)
		{
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(bumpImage, "scaleX",2.0f).setDuration(333);
			scaleX.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(bumpImage, "scaleY",2.0f).setDuration(333);
			scaleY.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));

			ObjectAnimator rot = ObjectAnimator.ofFloat(bumpImage, "rotation",40f).setDuration(667);
			rot.setInterpolator(new EasingInterpolator(Ease.LINEAR));
			ObjectAnimator alpha = ObjectAnimator.ofFloat(bumpImage, "alpha",0f).setDuration(667);
			alpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			alpha.setStartDelay(333);

			AnimatorSet finalAnim = new AnimatorSet();
			finalAnim.playTogether(scaleX, scaleY, rot, alpha);
			return finalAnim;
		}

		/**
		 * Sways the confetti right, left, right by up to half its width around its current X. It
		 * drops the confetti to between 2.2 and 4.2 screen heights and turns it a further 180 to
		 * 359 degrees. Each of the three animators picks its own 5000 to 6666 ms duration, so the
		 * motions end at different times.
		 */
		public final AnimatorSet buildFallAnimation(ImageView confettiImage)
		{
			AnimatorSet finalAnim = new AnimatorSet();
			Random random = new Random();

			int targetX1 = (int)(confettiImage.getX() + random.nextInt(
					(confettiImage.getWidth()/2)));

			int targetX2 = (int)(confettiImage.getX() - random.nextInt(
					(confettiImage.getWidth()/2)));

			ObjectAnimator animatorX = ObjectAnimator.ofFloat(confettiImage, "translationX", confettiImage.getX(),targetX1,targetX2,targetX1);
			animatorX.setDuration(5000 + random.nextInt(1667));
			animatorX.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
			ObjectAnimator animatorY = ObjectAnimator.ofFloat(confettiImage, "translationY", confettiImage.getY(),(screenHeight * 2.2f) + random.nextInt((int)(screenHeight*2f)));
			animatorY.setDuration(5000 + random.nextInt(1667));
			animatorY.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
			ObjectAnimator animatorRot = ObjectAnimator.ofFloat(confettiImage, "rotation", confettiImage.getRotation(),
					confettiImage.getRotation() + 180 + random.nextInt(180));
			animatorRot.setDuration(5000 + random.nextInt(1667));
			animatorRot.setInterpolator(new EasingInterpolator(Ease.LINEAR));
			finalAnim.playTogether(animatorX, animatorY, animatorRot);
			return finalAnim;
		}

		/**
		 * Fades the confetti in over 33 ms while easing it over 333 ms to a random spot. X is
		 * drawn from zero up to screenWidth minus the view's width, and nextInt needs that gap to
		 * be positive. For a 1000 px screen height, Y lands between -100 and 799.
		 */
		public final AnimatorSet createDropAnimation(ImageView confettiImage)
		{
			AnimatorSet finalAnim = new AnimatorSet();
			Random random = new Random();
			ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(confettiImage, "alpha", 1f).setDuration(33);
			alphaAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
			ObjectAnimator animatorX = ObjectAnimator.ofFloat(confettiImage, "translationX", confettiImage.getX(),random.nextInt(screenWidth - confettiImage.getWidth())).setDuration(333);
			animatorX.setInterpolator(new EasingInterpolator(Ease.CIRC_OUT));
			ObjectAnimator animatorY = ObjectAnimator.ofFloat(confettiImage, "translationY", confettiImage.getY(),-(int) (screenHeight * 0.1f) + random.nextInt((int)(screenHeight * 0.9f))).setDuration(333);
			animatorY.setInterpolator(new EasingInterpolator(Ease.CIRC_OUT));
			finalAnim.playTogether(alphaAnim, animatorX, animatorY);
			return finalAnim;
		}
	}
}
