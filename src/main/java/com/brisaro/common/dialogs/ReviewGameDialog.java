/*
 * Runs a five-star rating dialog and, depending on the chosen rating, shows either a panel of
 * feedback options or an animated thank-you screen. onCreate looks up the views and defers
 * setupStars until layout so the stars can be sized from measured heights. A star tap stores the
 * rating in the shared rating field, animates the highlights and reveals the rate button, which
 * for ratings above three clicks itself after a short delay. The rate button's listener builds the
 * matching second screen once. Both submit buttons report the rating and any selected option
 * numbers to the listener and dismiss the dialog. onStop releases the sound, idle-loop and
 * particle resources.
 */
package com.brisaro.common.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interfaces.ReviewGameListener;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.sounds.SoundPoolManager;
import com.brisaro.common.sounds.CommonSoundResource;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.plattysoft.leonids.ParticleSystem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Star rating dialog: low ratings ask what went wrong, high ratings show a thank-you screen.

public class ReviewGameDialog extends GeneralBigDialog {


    /**
     * Faded out when either second screen is revealed.
     */
    public LinearLayout headerLayout;
    /**
     * Measured height of the root view, set in setupStars; every later size in the dialog is a
     * fraction of it.
     */
    public int baseSize;
    /**
     * Holds the five star views, which are centred in it and offset horizontally by margins.
     */
    public FrameLayout gridContainer;
    public FrameLayout[] starButtons;
    /**
     * Rate button: hidden at alpha 0 until the first star tap, then shows the rating text and
     * opens the second screen.
     */
    public MyButton expandButton;
    public MyTextView titleText;
    /**
     * Low-rating screen holding the question and two rows of option buttons; GONE until the rate
     * button is pressed with a rating of three or less.
     */
    public LinearLayout optionsPanel;
    public MyTextView questionText;
    public MyButton submitButton;
    public FrameLayout imageContainer;
    /**
     * Non-null only after the thank-you screen has been built, so the expand listener uses it as a
     * built-once flag.
     */
    public ImageView frontImage;
    public ImageView backImage;
    /**
     * Root view: its height gives baseSize, and it is the parent group for the particle effect.
     */
    public FrameLayout particleContainer;
    public FrameLayout feedbackPanel;
    public MyTextView thanksText;
    public MyButton okButton;
    /**
     * Filled-star overlays, one inside each star button; their alpha shows which stars are
     * currently selected.
     */
    public FrameLayout[] starHighlights;
    /**
     * Base text size in pixels, 0.063 of baseSize; option labels use 80% of it.
     */
    public int textSize;
    /**
     * Every view built in code gets its context from this reference's get(), as do the string
     * arrays.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * Created in onCreate with keys 3 (star tap sound) and 0 (thank-you sound), and released and
     * nulled in onStop.
     */
    public SoundPoolManager soundManager;

    // Toggleable feedback option made of a label and an icon
    public class MyOptionBtnView extends LinearLayout {
        public MyTextView label;
        public ImageView icon;
        /**
         * Flipped on each click; starts unselected to match the normal background and icon set in
         * bind.
         */
        public boolean selected = false;
        public Context context;

        public MyOptionBtnView(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Swaps background, icon and text colour together so the three always agree with selected:
         * selected gives the highlighted icon on the selected background with black text.
         */
        private void toggleSelection(final int resIconNormal, final int resIconHighlighted, final View v) {

            selected = !selected;
            if (!selected) {
                this.setBackgroundResource(R.drawable.review_option_background);
                icon.setBackgroundResource(resIconNormal);
                label.setTextColor(Color.WHITE);
            } else {
                this.setBackgroundResource(R.drawable.review_option_background_selected);
                icon.setBackgroundResource(resIconHighlighted);
                label.setTextColor(Color.BLACK);
            }

        }

        /**
         * Must be called once, right after construction, before the view is added to a row,
         * because it creates the label and icon and adds them as children. Sizes come from
         * baseSize and textSize, so setupStars must already have run. That always holds here,
         * because options are only built after a star tap. Example with baseSize 1000: row height
         * 160, icon 80x80, label inset 60 from the left, icon 40 from the right edge, label text
         * 50.4px.
         */
        public void bind(String labelText, final int resIconNormal, final int resIconHighlighted) {

            label = new MyTextView(context);
            icon = new ImageView(context);


            // Also gives the shared question text its size; it is applied again for each of the
            // six options, always with the same value.
            questionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            label.setText(labelText);
            label.setTextColor(Color.WHITE);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.8f);
            label.setTypeface(CommonApplication.getInstance().getRegularFont());

            LinearLayout.LayoutParams layoutParams;
            layoutParams = new LinearLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    (int) (baseSize * 0.16)
            );

            this.setLayoutParams(layoutParams);

            // Zero width with weight 1 lets the label take all the space the fixed-size icon
            // leaves over.
            LinearLayout.LayoutParams labelLP = new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT);
            labelLP.weight = 1;
            labelLP.gravity = Gravity.CENTER_VERTICAL;
            labelLP.setMargins((int) (baseSize * 0.06), 0, 0, 0);
            label.setLayoutParams(labelLP);

            LinearLayout.LayoutParams iconLP;
            iconLP = new LinearLayout.LayoutParams(
                    (int) (baseSize * 0.08f),
                    (int) (baseSize * 0.08f)
            );
            iconLP.gravity = Gravity.CENTER_VERTICAL;
            iconLP.setMargins(0, 0, (int) (baseSize * 0.04f), 0);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            icon.setLayoutParams(iconLP);
            this.setClickable(true);

            this.setBackgroundResource(R.drawable.review_option_background);
            icon.setBackgroundResource(resIconNormal);


            // The listener closes over the two icon resources so each toggle can restore the right
            // pair.
            this.setOnClickListener(v -> toggleSelection(resIconNormal, resIconHighlighted, v));

            this.addView(label, labelLP);
            this.addView(icon, iconLP);

            this.invalidate();
        }

        /**
         * Lets callers treat a selected option as pressed without tracking touches.
         */
        @Override
        public boolean isPressed() {
            return selected;
        }
    }

    /**
     * Receives the final result through onReviewSubmitted when either submit button is tapped.
     */
    public ReviewGameListener listener;


    /**
     * -1 means no star chosen yet; after a tap it holds the star number, 1 to 5.
     */
    public int rating = -1;
    /**
     * Indexed by rating - 1, so the review_rating_texts array needs at least five entries.
     */
    public String[] ratingTexts;
    /**
     * Null until the low-rating screen is built, so it doubles as that screen's built-once flag.
     */
    public MyOptionBtnView[] optionButtons;
    public ParticleSystem particleSystem;
    /**
     * Pending auto-expand timer for ratings above three; kept so a later star tap can cancel it.
     */
    private ValueAnimator expandDelayAnimator;
    /**
     * The thank-you float animation that restarts itself; kept so onStop can end the loop.
     */
    private AnimatorSet idleLoopAnimation;

    // Highlights the stars up to the tapped one and updates the rate button
    public View.OnClickListener starClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Tags are set to index + 1 in setupStars, so nr ranges from 1 to 5.
            final int nr = (Integer) v.getTag();

            // Tapping the star that is already chosen would replay the same animations and sound,
            // so it is ignored.
            if (nr == rating) {
                return;
            }

            rating = nr;

            // Listeners are removed before cancel because cancel still delivers onAnimationEnd,
            // which would otherwise click the rate button for the old rating.
            if (expandDelayAnimator != null) {
                expandDelayAnimator.removeAllListeners();
                expandDelayAnimator.cancel();
                expandDelayAnimator = null;
            }

            // Stars with index below nr light up and the rest fade out. Example: nr = 3 pops in
            // highlights 0 to 2 and fades out 3 and 4.
            for (int i = 0; i < starButtons.length; i++) {
                if (i < nr) {
                    createPopInAnimation(starHighlights[i]).start();

                } else {
                    createFadeOutAnimation(starHighlights[i]).start();
                }

            }

            // Key 3 is the star sound registered in onCreate.
            soundManager.playSound(3);
            expandButton.setText(ratingTexts[nr - 1]);
            // Button colour by rating: 1 or 2 gives bad, 3 gives neutral, 4 or 5 keeps good.
            int expandButtonResource = R.drawable.review_rate_button_good;
            if (nr<=2) {
                expandButtonResource = R.drawable.review_rate_button_bad;
            }
            else if (nr == 3) {
                expandButtonResource = R.drawable.review_rate_button_neutral;
            }

            expandButton.setBackgroundResource(expandButtonResource);
            fadeInIfHidden(expandButton);

            // For high ratings the dialog moves on by itself: after 667 ms the rate button is
            // clicked as if tapped. Another star tap before then cancels this.
            if (nr > 3) {
                // The 0-to-1 int animator is used only as a 667 ms timer; its values are never
                // read.
                ValueAnimator animator = ValueAnimator.ofInt(0, 1);
                animator.setDuration(667);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        expandButton.performClick();
                    }
                });
                animator.start();
                expandDelayAnimator = animator;
            }
        }
    };

    // Shows the feedback options for low ratings or the thank-you screen for high ratings
    public View.OnClickListener expandClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Guards against opening a screen before any star has been chosen.
            if (rating == -1) {
                return;
            }

            if (rating <= 3) {
                // The low-rating screen is built only once; later clicks, for example after
                // changing between ratings 1 and 3, do nothing.
                if (optionButtons != null) {
                    return;
                }

                // Made visible at alpha 0 so the fade below can reveal it.
                optionsPanel.setAlpha(0);
                optionsPanel.setVisibility(LinearLayout.VISIBLE);

                AnimatorSet playAnimation = new AnimatorSet();
                // Durations written as 400 * 2 / 3 use integer maths, giving 266 ms.
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(headerLayout, "alpha", headerLayout.getAlpha(), 0).setDuration(400 * 2 / 3);
                fadeOut.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

                AnimatorSet fadeIn = new AnimatorSet();
                questionText.setAlpha(0);
                // Starts the question 70% of the star container's width to the left so it can
                // slide in.
                questionText.setTranslationX(-gridContainer.getWidth() * .7f);

                ObjectAnimator showPanelAnimation = ObjectAnimator.ofFloat(optionsPanel, "alpha", optionsPanel.getAlpha(), 1).setDuration(400 * 2 / 3);
                showPanelAnimation.setInterpolator(new EasingInterpolator(Ease.SINE_IN));

                ObjectAnimator fadeInAnimation = ObjectAnimator.ofFloat(questionText, "alpha", 0, 1).setDuration(400 * 2 / 3);
                fadeInAnimation.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

                ObjectAnimator moveInAnimation = ObjectAnimator.ofFloat(questionText, "translationX", questionText.getX(), 0).setDuration(444);
                moveInAnimation.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

                fadeIn.playTogether(showPanelAnimation, fadeInAnimation, moveInAnimation);

                // The header fades out first, then the panel and question fade and slide in
                // together.
                playAnimation.playSequentially(fadeOut, fadeIn);
                playAnimation.start();


                // The first half of the options goes into row1 and the rest into row2. With six
                // options that is indices 0 to 2 in row1 and 3 to 5 in row2.
                LinearLayout row1 = (LinearLayout) findViewById(R.id.review_options_row1);
                LinearLayout row2 = (LinearLayout) findViewById(R.id.review_options_row2);

                // Needs at least six strings, one per option, in the same order as the icon arrays
                // below.
                String[] optionStrings = activityRef.get().getResources().getStringArray(R.array.review_feedback_options);
                int[] imageNormalResources = {R.drawable.review_option_icon_1, R.drawable.review_option_icon_2, R.drawable.review_option_icon_3, R.drawable.review_option_icon_4, R.drawable.review_option_icon_5, R.drawable.review_option_icon_6};
                int[] imageHighlightedResources = {R.drawable.review_option_icon_1_selected, R.drawable.review_option_icon_2_selected, R.drawable.review_option_icon_3_selected, R.drawable.review_option_icon_4_selected, R.drawable.review_option_icon_5_selected, R.drawable.review_option_icon_6_selected};


                int optionCount = 6;
                // Assigned before the loop, so a repeat click is blocked by the null check above
                // even while the options are being added.
                optionButtons = new MyOptionBtnView[optionCount];

                for (int i = 0; i < optionButtons.length; i++) {
                    optionButtons[i] = new MyOptionBtnView(activityRef.get());
                    optionButtons[i].bind(optionStrings[i], imageNormalResources[i], imageHighlightedResources[i]);
                    if (i < (optionCount / 2)) {
                        row1.addView(optionButtons[i]);
                    } else {
                        row2.addView(optionButtons[i]);
                    }

                }


            } else {
                // The thank-you screen is built only once. This matters because the auto-click and
                // a manual tap can both reach this branch.
                if (frontImage != null) {
                    return;
                }
                feedbackPanel.setAlpha(0);
                feedbackPanel.setVisibility(FrameLayout.VISIBLE);

                imageContainer = (FrameLayout) findViewById(R.id.review_thanks_image_container);
                frontImage = new ImageView(activityRef.get());
                backImage = new ImageView(activityRef.get());

                frontImage.setBackgroundResource(R.drawable.review_thanks_label);
                backImage.setBackgroundResource(R.drawable.review_thanks_graphic);

                frontImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                backImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // All thank-you graphics scale from this size. Example with baseSize 1000: base
                // 280, label 644x257, graphic 448x376, container height 392 with 56 bottom
                // padding.
                int baseGraphicsSize = (int) (0.28f * baseSize);

                FrameLayout.LayoutParams frontLp = new FrameLayout.LayoutParams(
                        (int) (baseGraphicsSize * 2.3f),
                        (int) (baseGraphicsSize * 2.30f * 0.4f));
                frontLp.gravity = Gravity.CENTER;
                frontImage.setLayoutParams(frontLp);

                FrameLayout.LayoutParams backLp = new FrameLayout.LayoutParams(
                        (int) (baseGraphicsSize * 1.6f),
                        (int) (baseGraphicsSize * 1.6f * 0.84f)
                );
                backLp.gravity = Gravity.CENTER;
                backImage.setLayoutParams(backLp);

                FrameLayout.LayoutParams imageLp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        (int) (baseGraphicsSize * 1.4f)
                );
                imageLp.gravity = Gravity.CENTER;

                imageContainer.setPadding(0, 0, 0, (int) (0.2f * baseGraphicsSize));
                imageContainer.setLayoutParams(imageLp);
                // The label is added first, so the graphic is drawn above it inside the centred
                // container.
                imageContainer.addView(frontImage, frontLp);
                imageContainer.addView(backImage, backLp);
                imageContainer.requestLayout();


                AnimatorSet playAnimation = new AnimatorSet();
                AnimatorSet animateOut = new AnimatorSet();
                // Despite its name, this set plays the thank-you text, OK button, graphic and
                // label entrances together.
                AnimatorSet animateInStars = new AnimatorSet();
                AnimatorSet startIdleLoops = new AnimatorSet();


                // Hide header bar
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(headerLayout, "alpha", headerLayout.getAlpha(), 0).setDuration(400 * 2 / 3);
                fadeOut.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

                // Show feedback bar
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(feedbackPanel, "alpha", feedbackPanel.getAlpha(), 1).setDuration(400 * 2 / 3);
                fadeIn.setInterpolator(new EasingInterpolator(Ease.SINE_IN));

                // Header out, then the thank-you panel in, one after the other.
                animateOut.playSequentially(fadeOut, fadeIn);

                thanksText.setAlpha(0);
                ObjectAnimator thanksTextFadeInAnimation = ObjectAnimator.ofFloat(thanksText, "alpha", thanksText.getAlpha(), 1).setDuration(400 * 2 / 3);
                thanksTextFadeInAnimation.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

                okButton.setAlpha(0);
                ObjectAnimator okButtonFadeInAnimation = ObjectAnimator.ofFloat(okButton, "alpha", okButton.getAlpha(), 1).setDuration(433);
                okButtonFadeInAnimation.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

                // A zero-duration animator puts the graphic at alpha 0 so that the fade-in that
                // follows starts from 0.
                ObjectAnimator.ofFloat(backImage, "alpha", 0).setDuration(0).start();
                ObjectAnimator feedbackGraphicsFadeInAnimation = ObjectAnimator.ofFloat(backImage, "alpha", backImage.getAlpha(), 1).setDuration(433);
                feedbackGraphicsFadeInAnimation.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));


                // The thank-you sound (key 0) plays as the graphic starts to appear, and the
                // particles start once it has fully appeared.
                feedbackGraphicsFadeInAnimation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (soundManager != null) {
                            soundManager.playSound(0);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Ensures only one particle system is ever created for this screen.
                        if (particleSystem != null) {
                            return;
                        }
                        particleSystemStop();

                        // Up to 1170 particles, each living 700 ms, drawn in the root view and
                        // emitted at 7 per second from a point 10% of that view's height lower.
                        particleSystem = new ParticleSystem(activityRef.get(), 90 * 13, R.drawable.review_particle, 350 * 2);
                        particleSystem.setParentViewGroup(particleContainer);
                        particleSystem.setScaleRange(0.2f, 1.0f);
                        particleSystem.setSpeedRange(0.01f, 0.01f);
                        particleSystem.setRotationSpeedRange(90, 180);
                        particleSystem.setFadeOut(200, new AccelerateInterpolator());
                        particleSystem.setScaleFactor(0.14f);
                        particleSystem.setTranslation(0, (int) (particleContainer.getHeight() * 0.1f));
                        particleSystem.emitWithGravity(particleContainer, 0, 7);

                        // Removing the listener stops the particle setup from running again if
                        // this animator ends again.
                        animation.removeListener(this);
                    }
                });
                // The graphic grows from half size with BACK_OUT easing, which overshoots before
                // settling at 1.
                backImage.setScaleX(0.5f);
                ObjectAnimator scaleXFeedbackGraphics = ObjectAnimator.ofFloat(backImage, "scaleX", 0.5f, 1).setDuration(433);
                scaleXFeedbackGraphics.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

                backImage.setScaleY(0.5f);
                ObjectAnimator scaleYFeedbackGraphics = ObjectAnimator.ofFloat(backImage, "scaleY", 0.5f, 1).setDuration(433);
                scaleYFeedbackGraphics.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

                ObjectAnimator.ofFloat(frontImage, "alpha", 0).setDuration(0).start();
                ObjectAnimator feedbackTextFadeInAnimation = ObjectAnimator.ofFloat(frontImage, "alpha", frontImage.getAlpha(), 1).setDuration(433);
                feedbackTextFadeInAnimation.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
                // The label starts 100 ms after the graphic, fading in and stretching from zero
                // width.
                feedbackTextFadeInAnimation.setStartDelay(100);

                frontImage.setScaleX(0);
                ObjectAnimator scaleXFeedbackText = ObjectAnimator.ofFloat(frontImage, "scaleX", 0, 1).setDuration(433);
                scaleXFeedbackText.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
                scaleXFeedbackText.setStartDelay(100);


                animateInStars.playTogether(thanksTextFadeInAnimation, okButtonFadeInAnimation, feedbackGraphicsFadeInAnimation, feedbackTextFadeInAnimation, scaleXFeedbackGraphics, scaleYFeedbackGraphics, scaleXFeedbackText);


                backImage.setTranslationY(0);
                // One float cycle moves the graphic up by 10% of the star container's height over
                // 1500 ms, then back down.
                ObjectAnimator feedbackGraphicsUpAnim = ObjectAnimator.ofFloat(backImage, "translationY", 0, - gridContainer.getHeight() * 0.10f).setDuration(1500);
                feedbackGraphicsUpAnim.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

                ObjectAnimator feedbackGraphicsDownAnim = ObjectAnimator.ofFloat(backImage, "translationY",-gridContainer. getHeight() * 0.10f, 0).setDuration(1500);
                feedbackGraphicsDownAnim.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
                feedbackGraphicsDownAnim.setStartDelay(16);


                // The 166 ms delay is used only on the first run; the end listener replaces it
                // with 16 ms (1000 / 60 in integer maths) for every later loop.
                startIdleLoops.setStartDelay(166);
                startIdleLoops.playSequentially(feedbackGraphicsUpAnim, feedbackGraphicsDownAnim);
                // Stored so onStop can remove the restart listener and cancel the loop.
                idleLoopAnimation = startIdleLoops;

                // Keeps the graphic floating up and down
                startIdleLoops.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Restarting from onAnimationEnd makes the float repeat until onStop
                        // removes this listener. If the listener were still attached when cancel
                        // ran, cancel's end callback would restart the loop.
                        animation.setStartDelay(1000 / 60);
                        animation.start();
                    }
                });

                // Entrance, then the thank-you elements, then the endless float, each stage
                // starting when the previous one ends.
                playAnimation.playSequentially(animateOut, animateInStars, startIdleLoops);
                playAnimation.start();

            }
        }
    };

    public ImageView.OnClickListener okButtonClickListener = new ImageView.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Builds a comma-separated list of the 1-based numbers of the selected options.
            // Example: options at indices 1 and 4 selected gives "2,5"; nothing selected gives an
            // empty string.
            String selectedString = "";
            // Ratings of three or less report the chosen options with false; higher ratings send
            // no options and pass true.
            if (rating <= 3) {
                if (optionButtons != null) {
                    for (int i = 0; i < optionButtons.length; i++) {
                        if (selectedString.length() == 0 && optionButtons[i].isPressed()) {
                            selectedString += String.valueOf(i + 1);
                        } else if (optionButtons[i].isPressed()) {
                            selectedString += "," + String.valueOf(i + 1);
                        }
                    }
                }
                listener.onReviewSubmitted(rating, selectedString, "", false);
            } else {
                listener.onReviewSubmitted(rating, "", "", true);
            }
            dismiss();
        }
    };

    /**
     * Reads activityRef.get() immediately, so the activity must still be alive when the dialog is
     * constructed.
     */
    public ReviewGameDialog(WeakReference<Activity> activityRef, ReviewGameListener removeAdsListener) {
        super(activityRef.get(), R.layout.dialog_review_game);

        this.listener = removeAdsListener;
        this.activityRef = activityRef;

        ratingTexts = activityRef.get().getResources().getStringArray(R.array.review_rating_texts);
    }

    /**
     * Fades a view in over 266 ms with overshoot easing. It is used for the rate button, which is
     * hidden until the first star tap.
     */
    public final void fadeInIfHidden(View view) {
        if (view.getAlpha() != 1) {
            animateAlpha(view, 400 * 2 / 3, Ease.BACK_OUT, true);
        }
    }

    /**
     * Animates alpha from its current value to 1 or 0. It does nothing if the view is already at
     * the target, so repeat calls don't restart the animation.
     */
    public final void animateAlpha(View view, long duration, Ease easing, boolean isFadingIn) {
        if (isFadingIn && view.getAlpha() == 1 || !isFadingIn && view.getAlpha() == 0) {
            return;
        }

        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), isFadingIn ? 1 : 0).setDuration(duration);
        alphaAnimation.setInterpolator(new EasingInterpolator(easing));
        alphaAnimation.start();
    }

    /**
     * Returned unstarted so the caller decides when to start it. It fades from the current alpha,
     * so it also works on a highlight that is only half faded in.
     */
    public final AnimatorSet createFadeOutAnimation(View view) {
        AnimatorSet outAnimation = new AnimatorSet();
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0).setDuration(400 * 2 / 3);
        fadeOut.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        outAnimation.playTogether(fadeOut);

        return outAnimation;
    }

    /**
     * Pops a highlight in: it shrinks from 1.1 to 1 over 433 ms while fading from its current
     * alpha to 1 over 266 ms. It is returned unstarted.
     */
    public final AnimatorSet createPopInAnimation(View view) {
        AnimatorSet inAnimation = new AnimatorSet();
        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1).setDuration(433);
        scaleXAnimation.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1).setDuration(433);
        scaleYAnimation.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        ObjectAnimator fadeInAnimation = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 1).setDuration(400 * 2 / 3);
        fadeInAnimation.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        inAnimation.playTogether(scaleXAnimation, scaleYAnimation, fadeInAnimation);

        return inAnimation;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The map keys are the ids later passed to playSound: 3 for the star tap and 0 for the
        // thank-you screen.
        HashMap<Integer, CommonSoundResource> resources = new HashMap<>();
        resources.put(3, new CommonSoundResource(R.raw.review_star_sound));
        resources.put(0, new CommonSoundResource(R.raw.review_thanks_sound));
        soundManager = new SoundPoolManager(null, resources, 1);

        particleContainer = (FrameLayout) findViewById(R.id.review_root);
        headerLayout = (LinearLayout) findViewById(R.id.review_header);
        headerLayout.setVisibility(LinearLayout.VISIBLE);
        gridContainer = (FrameLayout) findViewById(R.id.review_stars_container);

        expandButton = (MyButton) findViewById(R.id.review_rate_button);
        expandButton.setOnClickListener(expandClickListener);
        // A single space with alpha 0 hides the button until a star is tapped, which sets the real
        // text and background.
        expandButton.setText(" ");
        expandButton.setBackgroundResource(R.drawable.review_rate_button_bad);
        expandButton.setAlpha(0);

        titleText = (MyTextView) findViewById(R.id.review_title);
        titleText.setText(R.string.review_title);

        // Both second screens begin GONE at alpha 0; the expand listener shows one of them.
        optionsPanel = (LinearLayout) findViewById(R.id.review_options_panel);
        optionsPanel.setAlpha(0);
        optionsPanel.setVisibility(LinearLayout.GONE);
        questionText = (MyTextView) findViewById(R.id.review_options_question);

        questionText.setTypeface(CommonApplication.getInstance().getRegularFont());
        questionText.setText(R.string.review_options_question);
        submitButton = (MyButton) findViewById(R.id.review_options_submit);
        // The low-rating submit button and the thank-you OK button share one listener, which
        // branches on rating.
        submitButton.setOnClickListener(okButtonClickListener);

        feedbackPanel = (FrameLayout) findViewById(R.id.review_thanks_panel);
        feedbackPanel.setAlpha(0);
        feedbackPanel.setVisibility(FrameLayout.GONE);
        thanksText = (MyTextView) findViewById(R.id.review_thanks_text);
        thanksText.setText(R.string.review_thanks_text);
        okButton = (MyButton) findViewById(R.id.review_thanks_ok);
        okButton.setOnClickListener(okButtonClickListener);


        // setupStars reads view heights, so it is handed to Utilities.runAfterLayout instead of
        // being called here.
        Utilities.runAfterLayout(gridContainer, this::setupStars);
    }

    @Override
    public void onStop() {
        // The sound manager is released and nulled so nothing uses a released pool after the
        // dialog stops.
        super.onStop();
        if (soundManager != null) {
            soundManager.release();
            soundManager = null;
        }

        // Listeners are removed before cancel so that the end callback cannot restart the float
        // loop.
        if (idleLoopAnimation != null) {
            idleLoopAnimation.removeAllListeners();
            idleLoopAnimation.cancel();
            idleLoopAnimation = null;
        }

        particleSystemStop();
    }

    /**
     * Stops emission, removes the live particles and clears the field, so the null check in the
     * graphic's end listener again allows a new system.
     */
    public final void particleSystemStop() {
        if (particleSystem != null) {
            particleSystem.stopEmitting();
            particleSystem.cancel();
            particleSystem = null;
        }
    }

    private void setupStars() {


        // Heights are only known after layout, which is why this method runs deferred from
        // onCreate.
        baseSize = particleContainer.getHeight();

        textSize = (int) (.063f * baseSize);


        // The rate button is made as wide as the header is tall.
        expandButton.getLayoutParams().width = headerLayout.getHeight();
        titleText.setAlpha(0);
        animateAlpha(titleText, 777, Ease.SINE_OUT, true);

        // Each star is 1.31 times the container height, and neighbours are spaced 0.735 of that
        // apart. Example: container height 200 gives size 262 and spacing 192. The tiny upward
        // shift truncates to 0 at that size and only reaches -1 once the size passes about 285.
        int inc = (int) (1.31f * gridContainer.getHeight());
        int deltaY = (int) -(inc * 0.0035f);
        int deltaX = (int) (inc * 0.735f);

        int starCount = 5;

        starButtons = new FrameLayout[starCount];
        starHighlights = new FrameLayout[starCount];
        FrameLayout.LayoutParams[] starLPs = new FrameLayout.LayoutParams[starCount];
        for (int i = 0; i < starButtons.length; i++) {
            starButtons[i] = new FrameLayout(activityRef.get());
            starLPs[i] = new FrameLayout.LayoutParams(inc, inc);
            starLPs[i].gravity = Gravity.CENTER;
            // With centre gravity, left margins of (i - 2) * deltaX place star index 2 in the
            // middle and the others symmetrically, for example -384, -192, 0, 192, 384.
            starLPs[i].setMargins((i - 2) * deltaX, deltaY, 0, 0);

            starButtons[i].setLayoutParams(starLPs[i]);
            starButtons[i].setBackgroundResource(R.drawable.review_star_empty);
            // The 1-based tag is the rating that starClickListener reads back.
            starButtons[i].setTag(i + 1);

            starHighlights[i] = new FrameLayout(activityRef.get());
            starHighlights[i].setBackgroundResource(R.drawable.review_star_filled);
            // Highlights start invisible; a star tap reveals them with createPopInAnimation.
            starHighlights[i].setAlpha(0);

            starButtons[i].setAlpha(0);
            starButtons[i].addView(starHighlights[i]);

            gridContainer.addView(starButtons[i]);

            starButtons[i].setOnClickListener(starClickListener);

            // Zero-duration animators set each highlight to 1.1 scale, matching where the pop-in
            // animation starts.
            ObjectAnimator.ofFloat(starHighlights[i], "scaleX", 1.1f).setDuration(0).start();
            ObjectAnimator.ofFloat(starHighlights[i], "scaleY", 1.1f).setDuration(0).start();
        }


        AnimatorSet playAnimation = new AnimatorSet();
        List<Animator> list = new ArrayList<Animator>();

        // 250 * 2 / 3 in integer maths is 166 ms, used as both the fade length and the gap between
        // stars. The stars start at 90, 256, 422, 588 and 754 ms.
        int delta = 250 * 2 / 3;
        for (int i = 0; i < starButtons.length; i++) {
            int currentStartDelay = 90 + i * delta;

            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(starButtons[i], "alpha", starButtons[i].getAlpha(), 1).setDuration(delta);
            fadeIn.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            fadeIn.setStartDelay(currentStartDelay);
            list.add(fadeIn);

            // The scale is set to 0.8 before the delayed animators start, so the stars don't show
            // at full size during their delay.
            starButtons[i].setScaleX(0.8f);
            ObjectAnimator scaleXStars = ObjectAnimator.ofFloat(starButtons[i], "scaleX", 0.8f, 1).setDuration(433);
            scaleXStars.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
            scaleXStars.setStartDelay(currentStartDelay);
            list.add(scaleXStars);

            starButtons[i].setScaleY(0.8f);
            ObjectAnimator scaleYStars = ObjectAnimator.ofFloat(starButtons[i], "scaleY", 0.8f, 1).setDuration(433);
            scaleYStars.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            scaleYStars.setStartDelay(currentStartDelay);
            list.add(scaleYStars);

        }

        playAnimation.playTogether(list);
        playAnimation.start();
    }
}
