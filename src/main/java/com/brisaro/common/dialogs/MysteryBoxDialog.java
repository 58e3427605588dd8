/*
 * Shows a four-box purchase streak dialog, where each box is drawn as done, current or locked
 * according to the streak's current step, and a countdown shows when the offer ends. After the
 * first layout pass, onCreate hands the streak data to updateDialog. Later calls to updateDialog
 * with new data rebuild the boxes, flash the reward of a box that was just completed, and restart
 * the countdown. When the step reaches 5, the fourth box is marked done and a timed open animation
 * plays on the big box: squash, lid pop, glows, five light beams and a counting reward number,
 * with optional sounds. A listener receives clicks on the current box and dismissal.
 */
package com.brisaro.common.dialogs;

import com.brisaro.common.util.Utilities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.PurchaseStreakDetails;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.StrokedTextView;

import java.lang.ref.WeakReference;

import com.brisaro.common.util.FormatMoney;
import unnamed.DrawableIds;
import unnamed.EaseInterpolator;
import unnamed.AppLog;
import com.brisaro.common.graphics.TypeEvaluators;
import unnamed.LayoutIds;
import unnamed.RawIds;
import unnamed.StringIds;
import unnamed.ViewIds;

public class MysteryBoxDialog extends GeneralBigDialog
{
	private static final String TAG = PiggyBankDialog.class.getSimpleName();
	/**
	 * Dereferenced with get() whenever strings or sound players are needed.
	 */
	private WeakReference<Context> context;
	/**
	 * Only one countdown exists at a time, because visualCountDownTimer cancels the previous one
	 * before creating a new one.
	 */
	private CountDownTimer countDownTimerExpire;
	private MyTextView endsInTxt;
	/**
	 * Filled by updateDialog, in step order: index 0 holds step 1, and index 3 holds step 4.
	 */
	private FrameLayout[] box = new FrameLayout[4];
	private FrameLayout lightsParent;
	/**
	 * Filled in onCreate from beamId; each beam's resting rotation is the beamRotation entry at
	 * the same index.
	 */
	private View[] beamImg = new View[5];
	/**
	 * Non-null once the open animation has been built, which stops createOpenBoxAnimation from
	 * building or starting it again until dismiss clears it.
	 */
	private AnimatorSet boxBigAnimSet;
	private FrameLayout parent;
	private int[] myBoxId = new int[]{
			ViewIds.MYSTERY_BOX_1,
			ViewIds.MYSTERY_BOX_2,
			ViewIds.MYSTERY_BOX_3,
			ViewIds.MYSTERY_BOX_4};
	private int[] beamId = new int[]{
			ViewIds.BEAM_1,
			ViewIds.BEAM_2,
			ViewIds.BEAM_3,
			ViewIds.BEAM_4,
			ViewIds.BEAM_5};
	/**
	 * Resting angles in degrees for the five beams. Beams rotate to 0 while they shine and are
	 * reset to these angles afterwards.
	 */
	private int[] beamRotation = new int[]{-90, -45, 0, 45, 90};
	private StrokedTextView rewardTxt;
	private WrapperForRewardTextViewAnimation rewardTxtWrapper;
	private PurchaseStreakDetails purchaseStreakDetails;
	private MysteryBoxListener mysteryBoxDialogListener;
	/**
	 * Index 0 is the box-open sound, started with the lid pop; index 1 is the reward sound,
	 * started with the number count. Entries stay null unless updateDialog creates them, and every
	 * start call checks for null.
	 */
	private MediaPlayer[] mediaPlayers = new MediaPlayer[2];

	public MysteryBoxDialog(Context context, PurchaseStreakDetails purchaseStreakDetails)
	{
		super(context, LayoutIds.MYSTERY_BOX_DIALOG);
		this.context = new WeakReference<Context>(context);
		this.purchaseStreakDetails = purchaseStreakDetails;
	}

	/**
	 * Acts only on the final state, step 5. It stops the countdown by replacing it with a
	 * zero-length timer and hides the ends-in text. It then draws the fourth box as opened and
	 * starts the big box animation with the given reward amount.
	 */
	private void animateTheBox(long amount)
	{
		if (purchaseStreakDetails.currentStep == 5)
		{
			visualCountDownTimer(endsInTxt, 0);
			endsInTxt.setVisibility(View.GONE);

			LinearLayout button = (LinearLayout) box[3].findViewById(ViewIds.BOX_BUTTON);
			ImageView openedIcon = (ImageView) box[3].findViewById(ViewIds.BOX_OPENED_ICON);
			MyTextView vipPoints = (MyTextView) box[3].findViewById(ViewIds.BOX_VIP_POINTS);
			ImageView stepBadge = (ImageView) box[3].findViewById(ViewIds.BOX_STEP_BADGE);

			box[3].setBackgroundResource(DrawableIds.BOX_BG_LOCKED);
			stepBadge.setBackgroundResource(DrawableIds.BADGE_STEP_4_CURRENT);
			button.setVisibility(View.GONE);
			vipPoints.setVisibility(View.GONE);
			openedIcon.setVisibility(View.VISIBLE);

			createOpenBoxAnimation(amount);
		}
	}

	/**
	 * Offsets are fractions of the big box's measured height, so this must run after layout;
	 * otherwise getHeight() is 0 and nothing moves. Single-value animators start from whatever
	 * value the property holds when they begin. The whole set waits 556 ms. Then: 0 to 250 ms,
	 * squash (scaleX to 1.1, scaleY to 0.8, box 5% down). 250 to 500 ms, stretch (0.9 and 1.1, box
	 * 30% up, lid 95% up). 500 ms on, settle and bounce back while the reward text grows and
	 * counts.
	 */
	private void createOpenBoxAnimation(long amount)
	{
		if (boxBigAnimSet == null)
		{
			boxBigAnimSet = new AnimatorSet();

			final ImageView boxBigImageView = (ImageView) findViewById(ViewIds.BOX_BIG_IMAGE);
			final ImageView boxLidView = (ImageView) findViewById(ViewIds.BOX_LID);
			final ImageView boxGlowLeftView = (ImageView) findViewById(ViewIds.BOX_GLOW_LEFT);
			final ImageView boxGlowRightView = (ImageView) findViewById(ViewIds.BOX_GLOW_RIGHT);

			// Glows start fully transparent so their fade-in begins from nothing.
			boxGlowLeftView.getBackground().setAlpha(0);
			boxGlowRightView.getBackground().setAlpha(0);

			ObjectAnimator boxBigImageAnim1 = ObjectAnimator.ofFloat(boxBigImageView, "scaleX", 1, 1.1f).setDuration(250);
			boxBigImageAnim1.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
			ObjectAnimator boxBigImageAnim2 = ObjectAnimator.ofFloat(boxBigImageView, "scaleY", 1, 0.8f).setDuration(250);
			boxBigImageAnim2.setInterpolator(new EaseInterpolator(Ease.EXPO_OUT));
			ObjectAnimator boxBigImageAnim3 = ObjectAnimator.ofFloat(boxBigImageView, "translationY", boxBigImageView.getHeight() * 0.05f).setDuration(250);
			boxBigImageAnim3.setInterpolator(new EaseInterpolator(Ease.EXPO_OUT));
			ObjectAnimator boxBigImageAnim4 = ObjectAnimator.ofFloat(boxLidView, "translationY", boxBigImageView.getHeight() * 0.06f).setDuration(250);
			boxBigImageAnim4.setInterpolator(new EaseInterpolator(Ease.EXPO_OUT));
			ObjectAnimator boxBigImageAnim5 = ObjectAnimator.ofFloat(boxBigImageView, "scaleX", 0.9f).setDuration(250);
			boxBigImageAnim5.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
			boxBigImageAnim5.setStartDelay(250);
			ObjectAnimator boxBigImageAnim6 = ObjectAnimator.ofFloat(boxBigImageView, "scaleY", 1.1f).setDuration(250);
			boxBigImageAnim6.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
			boxBigImageAnim6.setStartDelay(250);
			ObjectAnimator boxBigImageAnim7 = ObjectAnimator.ofFloat(boxBigImageView, "translationY", -boxBigImageView.getHeight() * 0.3f).setDuration(250);
			boxBigImageAnim7.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
			boxBigImageAnim7.setStartDelay(250);
			ObjectAnimator boxBigImageAnim8 = ObjectAnimator.ofFloat(boxLidView, "translationY", -boxBigImageView.getHeight() * 0.95f).setDuration(250);
			boxBigImageAnim8.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
			boxBigImageAnim8.setStartDelay(250);
			boxBigImageAnim8.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{
					super.onAnimationStart(animation);
					if (mediaPlayers != null && mediaPlayers[0] != null)
					{
						mediaPlayers[0].start();
					}
				}
			});

			// Both glows fade in from 250 to 583 ms while the right glow stretches vertically.
			// Both fade out from 583 to 916 ms.
			ObjectAnimator boxLeftGlowAnim1 = ObjectAnimator.ofPropertyValuesHolder(boxGlowLeftView.getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 255)).setDuration(333);
			boxLeftGlowAnim1.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
			boxLeftGlowAnim1.setStartDelay(250);
			ObjectAnimator boxRightGlowAnim1 = ObjectAnimator.ofPropertyValuesHolder(boxGlowRightView.getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 255)).setDuration(333);
			boxRightGlowAnim1.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
			boxRightGlowAnim1.setStartDelay(250);

			ObjectAnimator boxRightGlowAnim2 = ObjectAnimator.ofFloat(boxGlowRightView, "scaleY", 1f, 2f).setDuration(333);
			boxRightGlowAnim2.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
			boxRightGlowAnim2.setStartDelay(250);
			ObjectAnimator boxLeftGlowAnim3 = ObjectAnimator.ofPropertyValuesHolder(boxGlowLeftView.getBackground(), PropertyValuesHolder.ofInt("alpha", 255, 0)).setDuration(333);
			boxLeftGlowAnim3.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
			boxLeftGlowAnim3.setStartDelay(583);
			ObjectAnimator boxRightGlowAnim3 = ObjectAnimator.ofPropertyValuesHolder(boxGlowRightView.getBackground(), PropertyValuesHolder.ofInt("alpha", 255, 0)).setDuration(333);
			boxRightGlowAnim3.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
			boxRightGlowAnim3.setStartDelay(583);

			ObjectAnimator boxScaleXAnim4 = ObjectAnimator.ofFloat(boxBigImageView, "scaleX", 1).setDuration(333);
			boxScaleXAnim4.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
			boxScaleXAnim4.setStartDelay(500);
			ObjectAnimator boxScaleYAnim4 = ObjectAnimator.ofFloat(boxBigImageView, "scaleY", 1).setDuration(250);
			boxScaleYAnim4.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
			boxScaleYAnim4.setStartDelay(500);

			// Returns the box to a translationY of 1 px, close to its resting place, with a bounce
			// easing.
			ObjectAnimator boxBigImageBouncing = ObjectAnimator.ofFloat(boxBigImageView, "translationY", 1).setDuration(500);
			boxBigImageBouncing.setInterpolator(new EaseInterpolator(Ease.BOUNCE_OUT));
			boxBigImageBouncing.setStartDelay(500);

			ObjectAnimator rewardTxtAnim1 = ObjectAnimator.ofFloat(rewardTxt, "scaleX", 0, 1).setDuration(667);
			rewardTxtAnim1.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
			rewardTxtAnim1.setStartDelay(500);
			ObjectAnimator rewardTxtAnim2 = ObjectAnimator.ofFloat(rewardTxt, "scaleY", 0, 1).setDuration(667);
			rewardTxtAnim2.setInterpolator(new EaseInterpolator(Ease.BACK_OUT));
			rewardTxtAnim2.setStartDelay(500);
			// Raises the reward text above the box by 32% of the box height, so it ends above the
			// opened lid.
			ObjectAnimator rewardTxtAnim3 = ObjectAnimator.ofFloat(rewardTxt, "translationY", -boxBigImageView.getHeight() * 0.32f).setDuration(500);
			rewardTxtAnim3.setInterpolator(new EaseInterpolator(Ease.BACK_OUT));
			rewardTxtAnim3.setStartDelay(500);

			// The animator calls setTvValue and getTvValue on the wrapper by reflection, through
			// the name "tvValue". The count starts from the wrapper's current value, which is 0
			// after onCreate, and climbs to amount over 1500 ms.
			ObjectAnimator rewardTxtCountAnimation = ObjectAnimator.ofObject(rewardTxtWrapper, rewardTxtWrapper.getPropertyName(), TypeEvaluators.interpolatedLongEvaluator, rewardTxtWrapper.getTvValue(), amount)
					.setDuration(1500);
			rewardTxtCountAnimation.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
			rewardTxtCountAnimation.setStartDelay(500);
			rewardTxtCountAnimation.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{
					super.onAnimationStart(animation);
					if (mediaPlayers != null && mediaPlayers[1] != null)
					{
						mediaPlayers[1].start();
					}
				}
			});

			boxBigAnimSet.playTogether(
					boxBigImageAnim1,
					boxBigImageAnim2,
					boxBigImageAnim3,
					boxBigImageAnim4,
					boxBigImageAnim5,
					boxBigImageAnim6,
					boxBigImageAnim7,
					boxBigImageAnim8,
					boxLeftGlowAnim1,
					boxRightGlowAnim1,
					boxRightGlowAnim2,
					boxLeftGlowAnim3,
					boxRightGlowAnim3,
					boxScaleXAnim4,
					boxScaleYAnim4,
					boxBigImageBouncing,
					rewardTxtAnim1,
					rewardTxtAnim2,
					rewardTxtAnim3,
					rewardTxtCountAnimation,
					getBeamAnim(0),
					getBeamAnim(1),
					getBeamAnim(2),
					getBeamAnim(3),
					getBeamAnim(4)
			);

			// Hardware layers are only switched on and off when the application reports its SDK as
			// initialized. The end handler puts every beam back at its resting angle with zero
			// alpha, so the beams are hidden again once the set finishes.
			boxBigAnimSet.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{
					super.onAnimationStart(animation);
					if (CommonApplication.getInstance().sdkInitialized)
					{
						boxBigImageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
					}
				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					super.onAnimationEnd(animation);
					for (int i = 0; i < beamImg.length; i++)
					{
						ObjectAnimator.ofFloat(beamImg[i], "rotation", beamRotation[i]).setDuration(0).start();
						ObjectAnimator.ofPropertyValuesHolder(beamImg[i].getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 0)).setDuration(0).start();

						if (CommonApplication.getInstance().sdkInitialized)
						{
							beamImg[i].setLayerType(View.LAYER_TYPE_NONE, null);
						}
					}
					if (CommonApplication.getInstance().sdkInitialized)
					{
						boxBigImageView.setLayerType(View.LAYER_TYPE_NONE, null);
					}
				}
			});
			boxBigAnimSet.setStartDelay(556);
			boxBigAnimSet.start();
		}
	}

	/**
	 * Builds one beam's flash; num is a 0-based index into beamImg and beamRotation. It shows a
	 * faint alpha of 30 at 210 ms, invalidating the view afterwards. From 250 ms the beam rotates
	 * to 0 degrees over 333 ms while it brightens to 255 within 99 ms and squashes. From 416 ms it
	 * fades back to 0.
	 */
	private AnimatorSet getBeamAnim(final int num)
	{
		if (CommonApplication.getInstance().sdkInitialized)
		{
			beamImg[num].setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		ObjectAnimator beamAnim1 = ObjectAnimator.ofPropertyValuesHolder(beamImg[num].getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 30)).setDuration(33);
		beamAnim1.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				beamImg[num].invalidate();
			}
		});
		beamAnim1.setStartDelay(210);
		ObjectAnimator beamAnim2 = ObjectAnimator.ofFloat(beamImg[num], "rotation", 0).setDuration(333);
		beamAnim2.setStartDelay(250);
		ObjectAnimator beamAnim3 = ObjectAnimator.ofPropertyValuesHolder(beamImg[num].getBackground(), PropertyValuesHolder.ofInt("alpha", 30, 255)).setDuration(99);
		beamAnim3.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
		beamAnim3.setStartDelay(250);
		ObjectAnimator beamAnim4 = ObjectAnimator.ofFloat(beamImg[num], "scaleX", 1, 1.1f).setDuration(333);
		beamAnim4.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
		beamAnim4.setStartDelay(250);
		ObjectAnimator beamAnim5 = ObjectAnimator.ofFloat(beamImg[num], "scaleY", 1, 0.8f).setDuration(333);
		beamAnim5.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
		beamAnim5.setStartDelay(250);
		ObjectAnimator beamAnim6 = ObjectAnimator.ofPropertyValuesHolder(beamImg[num].getBackground(), PropertyValuesHolder.ofInt("alpha", 255, 0)).setDuration(333);
		beamAnim6.setStartDelay(416);

		AnimatorSet lightAnimSet = new AnimatorSet();
		lightAnimSet.playTogether(
				beamAnim1,
				beamAnim2,
				beamAnim3,
				beamAnim4,
				beamAnim5,
				beamAnim6
		);
		lightAnimSet.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				// Zero-duration animators apply the resting rotation and zero alpha right away, so
				// the beam can be replayed from its start pose.
				ObjectAnimator.ofFloat(beamImg[num], "rotation", beamRotation[num]).setDuration(0).start();
				ObjectAnimator.ofPropertyValuesHolder(beamImg[num].getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 0)).setDuration(0).start();

				if(CommonApplication.getInstance().sdkInitialized)
				{
					if (CommonApplication.getInstance().sdkInitialized)
					{
						beamImg[num].setLayerType(View.LAYER_TYPE_NONE, null);
					}
				}

				// Each beam's set runs this on end, so lightsParent is cleared once per beam. Any
				// exception is logged rather than thrown out of the animation callback.
				try
				{
					lightsParent.removeAllViews();
				}
				catch (Exception e)
				{
					AppLog.error(TAG, "onAnimationEnd: ", e);
				}
			}
		});
		return lightAnimSet;
	}

	/**
	 * All four boxes are given this same price point by updateDialog. The store is chosen by the
	 * application's subscription flag.
	 */
	private CheckoutPricePointResponse getGoogleOrAmazonPricePoint()
	{
		if (CommonApplication.getInstance().isAmazonSubscription())
		{
			return purchaseStreakDetails.amazonCheckoutPricePointResponse;
		}
		return purchaseStreakDetails.googleCheckoutPricePointResponse;
	}

	/**
	 * Radius, x offset and y offset are all 7% of the text size, truncated to int. For example, a
	 * 40 px text gives 2.8, which becomes 2 px for each.
	 */
	private void setShadow(MyTextView txt, int shadowColorFactory)
	{
		setShadow(txt, (int) (txt.getTextSize() * 0.07f), (int) (txt.getTextSize() * 0.07f), (int) (txt.getTextSize() * 0.07f), shadowColorFactory);
	}

	/**
	 * num is 1-based. A box before currentStep is drawn as done (opened icon, no button, not
	 * clickable). The box equal to currentStep is current: clickable, brought to the front, with a
	 * white "buy for" price. A box after it is locked, with a grey price and the lock icon. The
	 * price text takes the "$1" placeholder of the localized string.
	 */
	private void setUpBox(final FrameLayout box, final int num, int currentStep, final CheckoutPricePointResponse pricePoint, PurchaseStreakDetails.Step step)
	{
		LinearLayout button = (LinearLayout) box.findViewById(ViewIds.BOX_BUTTON);
		ImageView stepBadge = (ImageView) box.findViewById(ViewIds.BOX_STEP_BADGE);
		ImageView openedIcon = (ImageView) box.findViewById(ViewIds.BOX_OPENED_ICON);
		ImageView lockIcon = (ImageView) box.findViewById(ViewIds.BOX_LOCK_ICON);
		MyTextView amount = (MyTextView) box.findViewById(ViewIds.BOX_AMOUNT_TEXT);
		MyTextView price = (MyTextView) box.findViewById(ViewIds.BOX_PRICE_TEXT);
		MyTextView vipPoints = (MyTextView) box.findViewById(ViewIds.BOX_VIP_POINTS);

		setShadow(price, 0x96000000);

		amount.setText(FormatMoney.formatAbbreviated(step.amount));
		vipPoints.setText("+ " + pricePoint.loyalty_points + " VIP pts");

		// Debug builds only: a long press plays the reward flash with a fixed test amount.
		if (CommonApplication.getInstance().debuggable)
		{
			box.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					showBoxReward(num, 12345);
					return true;
				}
			});
		}

		if (num < currentStep)
		{
			box.setBackgroundResource(DrawableIds.BOX_BG_LOCKED);
			amount.setBackgroundResource(DrawableIds.AMOUNT_BG_LOCKED);

			button.setVisibility(View.GONE);
			vipPoints.setVisibility(View.GONE);
			openedIcon.setVisibility(View.VISIBLE);

			box.setOnClickListener(null);
		}
		else if (num == currentStep)
		{
			box.setBackgroundResource(DrawableIds.BOX_BG_CURRENT);

			box.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (mysteryBoxDialogListener != null)
					{
						// Notify the dialog listener with this box's price point
						mysteryBoxDialogListener.onBoxClick(pricePoint);
					}
				}
			});
			// Draws the current box above its neighbours, so its highlighted artwork is not
			// covered where the boxes overlap.
			box.bringToFront();

			amount.setBackgroundResource(DrawableIds.AMOUNT_BG_CURRENT);
			button.setBackgroundResource(DrawableIds.BUTTON_BG_CURRENT);

			button.setVisibility(View.VISIBLE);
			vipPoints.setVisibility(View.VISIBLE);
			openedIcon.setVisibility(View.GONE);
			lockIcon.setVisibility(View.GONE);

			price.setTextColor(0xffffffff);
			price.setText(context.get().getString(StringIds.BUY_FOR_PRICE).replace("$1", "$ " + pricePoint.price));
		}
		else
		{
			box.setBackgroundResource(DrawableIds.BOX_BG_LOCKED);
			amount.setBackgroundResource(DrawableIds.AMOUNT_BG_LOCKED);
			button.setBackgroundResource(DrawableIds.BUTTON_BG_LOCKED);

			button.setVisibility(View.VISIBLE);
			vipPoints.setVisibility(View.VISIBLE);
			openedIcon.setVisibility(View.GONE);
			lockIcon.setVisibility(View.VISIBLE);

			price.setTextColor(0xff8E8E8E);
			price.setText("$ " + pricePoint.price);

			box.setOnClickListener(null);
		}

		// Badge by step: step 1 has a single badge. Steps 2 and 3 use the done badge when num <=
		// currentStep and the future badge otherwise. Step 4 uses the current badge only when it
		// is the current step. At step 5 it falls to the future badge here, and animateTheBox
		// switches it back afterwards.
		if (num == 1)
		{
			stepBadge.setBackgroundResource(DrawableIds.BADGE_STEP_1);
		}
		else if (num == 2 && num <= currentStep)
		{
			stepBadge.setBackgroundResource(DrawableIds.BADGE_STEP_2_DONE);
		}
		else if (num == 2 && num > currentStep)
		{
			stepBadge.setBackgroundResource(DrawableIds.BADGE_STEP_2_FUTURE);
		}
		else if (num == 3 && num <= currentStep)
		{
			stepBadge.setBackgroundResource(DrawableIds.BADGE_STEP_3_DONE);
		}
		else if (num == 3 && num > currentStep)
		{
			stepBadge.setBackgroundResource(DrawableIds.BADGE_STEP_3_FUTURE);
		}
		else if (num == 4 && num == currentStep)
		{
			stepBadge.setBackgroundResource(DrawableIds.BADGE_STEP_4_CURRENT);
		}
		else if (num == 4)
		{
			stepBadge.setBackgroundResource(DrawableIds.BADGE_STEP_4_FUTURE);
		}
	}

	/**
	 * num is 1-based, so box[num - 1] must already be filled. The flash grows and fades in over
	 * 333 ms, stays, fades out from 3000 ms, and is hidden when the set ends at about 3333 ms.
	 */
	private void showBoxReward(int num, long amount)
	{
		final MyTextView rewardValue = (MyTextView) box[num - 1].findViewById(ViewIds.BOX_REWARD_TEXT);
		setShadow(rewardValue, 0x96000000);
		rewardValue.setAlpha(0);
		rewardValue.setText("+" + FormatMoney.formatAbbreviated(amount));
		rewardValue.setVisibility(View.VISIBLE);
		ObjectAnimator reardAnim1 = ObjectAnimator.ofFloat(rewardValue, "alpha", 0, 1).setDuration(333);
		reardAnim1.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
		ObjectAnimator reardAnim2 = ObjectAnimator.ofFloat(rewardValue, "scaleX", 0, 1).setDuration(333);
		reardAnim2.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
		ObjectAnimator reardAnim3 = ObjectAnimator.ofFloat(rewardValue, "scaleY", 0, 1).setDuration(333);
		reardAnim3.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
		ObjectAnimator reardAnim4 = ObjectAnimator.ofFloat(rewardValue, "alpha", 1, 0).setDuration(333);
		reardAnim4.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
		reardAnim4.setStartDelay(3000);

		AnimatorSet reardAnimSet = new AnimatorSet();
		reardAnimSet.playTogether(
				reardAnim1,
				reardAnim2,
				reardAnim3,
				reardAnim4
		);
		reardAnimSet.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				rewardValue.setVisibility(View.GONE);
			}
		});
		reardAnimSet.start();
	}

	/**
	 * Writes the formatted remaining time into the "$1" placeholder. Zero or negative times are
	 * shown as a zero duration.
	 */
	private void updateEndsIn(TextView textView, long timeLeftMillis)
	{
		if (textView != null)
		{
			if (timeLeftMillis > 0)
			{
				textView.setText(context.get().getString(StringIds.ENDS_IN).replace("$1", Utilities.formatDuration(timeLeftMillis)));
			}
			else
			{
				textView.setText(context.get().getString(StringIds.ENDS_IN).replace("$1", Utilities.formatDuration(0)));
			}
		}
	}

	/**
	 * timestamp is a duration in ms, not a point in time, and the text refreshes every second. A
	 * zero or negative duration makes CountDownTimer finish at once, so onFinish shows zero.
	 */
	private void visualCountDownTimer(final MyTextView textView, long timestamp)
	{
		AppLog.debug(TAG, "visualCountDownTimer: " + timestamp);
		if (countDownTimerExpire != null)
		{
			countDownTimerExpire.cancel();
		}
		countDownTimerExpire = new CountDownTimer(timestamp, 1000)
		{
			public void onTick(long millisUntilFinished)
			{
				updateEndsIn(textView, millisUntilFinished);
			}

			public void onFinish()
			{
				updateEndsIn(textView, 0);
			}
		}.start();
	}

	private void setShadow(MyTextView tv, float shadowRadius, float shadowDx, float shadowDy, int shadowColor)
	{
		tv.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
	}

	@Override
	public void dismiss()
	{
		// The listener is told after the dialog is dismissed. Clearing boxBigAnimSet lets the open
		// animation be built again if the dialog is shown and reaches step 5 again.
		super.dismiss();
		if (mysteryBoxDialogListener != null)
		{
			mysteryBoxDialogListener.onDismissed();
		}
		if(boxBigAnimSet != null)
		{
			boxBigAnimSet = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		parent = (FrameLayout) findViewById(ViewIds.DIALOG_ROOT);
		lightsParent = (FrameLayout) findViewById(ViewIds.LIGHTS_PARENT);
		final ImageView boxGlowLeftView = (ImageView) findViewById(ViewIds.BOX_GLOW_LEFT);
		final ImageView boxGlowRightView = (ImageView) findViewById(ViewIds.BOX_GLOW_RIGHT);
		// Glows and beams start invisible. Each beam is also set to its fanned resting angle
		// through a zero-duration animator.
		boxGlowLeftView.getBackground().setAlpha(0);
		boxGlowRightView.getBackground().setAlpha(0);
		for (int i = 0; i < beamImg.length; i++)
		{
			beamImg[i] = findViewById(beamId[i]);

			ObjectAnimator.ofFloat(beamImg[i], "rotation", beamRotation[i]).setDuration(0).start();
			ObjectAnimator.ofPropertyValuesHolder(beamImg[i].getBackground(), PropertyValuesHolder.ofInt("alpha", 0, 0)).setDuration(0).start();
		}

		final ImageView boxBigImageView = (ImageView) findViewById(ViewIds.BOX_BIG_IMAGE);
		rewardTxt = (StrokedTextView) findViewById(ViewIds.REWARD_TEXT);
		rewardTxt.setColors(0xff434343, 0xff29fd4b);
		// The reward number stays hidden at zero scale until the open animation scales it up.
		rewardTxt.setScaleX(0);
		rewardTxt.setScaleY(0);
		// Creating the wrapper immediately shows the prefix with the value 0.
		rewardTxtWrapper = new WrapperForRewardTextViewAnimation(rewardTxt, "+");

		endsInTxt = (MyTextView) findViewById(ViewIds.ENDS_IN_TEXT);
		setShadow(endsInTxt, 0x96000000);

		// Debug builds only: tapping the big box plays the open animation with a test amount. It
		// plays only if the animation has not been built yet.
		if (CommonApplication.getInstance().debuggable)
		{
			boxBigImageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					createOpenBoxAnimation(123456L);
				}
			});
		}

		// Deferred until layout, so that the animation offsets based on getHeight() have real
		// sizes.
		Utilities.runAfterLayout(parent, new Runnable()
		{
			@Override
			public void run()
			{
				updateDialog(purchaseStreakDetails);
			}
		});
	}

	@Override
	public void onStart()
	{
		super.onStart();
		super.setGeneralBigDialog_ClipChildren(false); // unclip the child views to allow aninations to pass out of the dialog container
	}

	@Override
	public void onStop()
	{
		// Stops the countdown so it no longer updates the text while the dialog is stopped.
		super.onStop();
		AppLog.debug(TAG, "onStop: xxx");
		if (countDownTimerExpire != null)
		{
			countDownTimerExpire.cancel();
		}
	}

	public void setMysteryBoxDialogListener(MysteryBoxListener mysteryBoxDialogListener)
	{
		this.mysteryBoxDialogListener = mysteryBoxDialogListener;
	}

	/**
	 * Compares the stored step with the new one before replacing it. For example, going from step
	 * 2 to step 3 flashes box 2 with steps[1].amount. The first call passes the same object that
	 * is already stored, so no flash happens before the boxes exist. steps must hold at least four
	 * entries, one per box. Sound players are created only for steps 4 and 5 or in debug builds,
	 * and only when sound effects are enabled.
	 */
	public void updateDialog(PurchaseStreakDetails purchaseStreakDetails)
	{
		// show the rewords for boxes
		if (this.purchaseStreakDetails.currentStep < purchaseStreakDetails.currentStep && purchaseStreakDetails.currentStep != 5)
		{
			showBoxReward(this.purchaseStreakDetails.currentStep, this.purchaseStreakDetails.steps.get(this.purchaseStreakDetails.currentStep - 1).amount);
		}
		this.purchaseStreakDetails = purchaseStreakDetails;
		// Create boxes
		for (int i = 0; i < box.length; i++)
		{
			box[i] = (FrameLayout) findViewById(myBoxId[i]);
			setUpBox(box[i], i + 1, purchaseStreakDetails.currentStep, getGoogleOrAmazonPricePoint(), purchaseStreakDetails.steps.get(i));
		}

		visualCountDownTimer(endsInTxt, purchaseStreakDetails.expirationTimestamp - System.currentTimeMillis());

		// Update SFX
		if ((purchaseStreakDetails.currentStep == 4 || purchaseStreakDetails.currentStep == 5 || CommonApplication.getInstance().debuggable) && CommonApplication.isSfxEnabled())
		{
			mediaPlayers[0] = MediaPlayer.create(context.get(), RawIds.SFX_BOX_OPEN);
			mediaPlayers[1] = MediaPlayer.create(context.get(), RawIds.SFX_REWARD);
		}

		if (purchaseStreakDetails.currentStep == 5)
		{
			// At step 5 the big box opens and counts up to the current store's mysteryBonus.
			animateTheBox(getGoogleOrAmazonPricePoint().mysteryBonus);
		}
	}

	public interface MysteryBoxListener
	{
		/**
		 * Receives the price point of the current box when it is tapped.
		 */
		public void onBoxClick(CheckoutPricePointResponse response);

		public void onDismissed();
	}

	/**
	 * Exposes a Long property named "tvValue" so that an ObjectAnimator can count a TextView's
	 * number. Each set rewrites the text with the prefix.
	 */
	public class WrapperForRewardTextViewAnimation
	{
		private TextView tv;
		private String prefix;
		private Long tvValue;

		public WrapperForRewardTextViewAnimation(TextView tv, String prefix)
		{
			this.tv = tv;
			this.prefix = prefix;
			setTvValue(tvValue = 0L);
		}

		public Long getTvValue()
		{
			return tvValue;
		}

		public void setTvValue(Long tvValue)
		{
			this.tvValue = tvValue;
			// Values below 100,000,000 are written in full with thousands separators. Larger
			// values use the abbreviated form, so the text stays short.
			tv.setText(prefix + (tvValue < 100000000 ? FormatMoney.addThousandsSeparators(tvValue) : FormatMoney.formatAbbreviated(tvValue)));
		}

		public String getPropertyName()
		{
			return "tvValue";
		}
	}
}
