/*
 * Shows a dialog where the user picks one of five levels and then sees one of two follow-up
 * screens before the result goes to a listener. onCreate binds the views and sounds, then waits
 * for the body to be laid out before buildLevels creates five level frames with a staggered entry
 * animation. Tapping a level lights the glows up to it and labels and tints the OK button; for
 * levels above 3 it also clicks OK by itself after 667 ms. OK then shows six toggle buttons for
 * levels 1 to 3, or an animated image reveal with particles and a looping float for higher levels.
 * Submit or confirm reports the level and any chosen option numbers to the callback and dismisses,
 * and onStop releases sounds, particles and the float loop.
 */
package unnamed;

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
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.GeneralBigDialog;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.sounds.CommonSoundResource;
import com.brisaro.common.sounds.SoundPoolManager;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.plattysoft.leonids.ParticleSystem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LevelSelectDialog extends GeneralBigDialog {
    public LinearLayout fadeLayout;
    public LinearLayout header;
    public FrameLayout container;
    public FrameLayout body;
    public MyButton okButton;
    public MyTextView titleText;
    public MyTextView subtitleText;
    public MyButton submitButton;
    public FrameLayout panel;
    public MyTextView hintText;
    public MyButton confirmButton;
    public ImageView frontImage;
    public ImageView backImage;
    public FrameLayout[] levelViews;
    public FrameLayout[] glowViews;
    public ChoiceButton[] options;
    public SoundPoolManager soundPlayer;
    public String[] levelNames;
    public ParticleSystem particleSystem;
    public WeakReference activityRef;
    public FrameLayout imageContainer;
    public LevelSelectListener callback;
    /**
     * -1 means no level chosen yet; otherwise it holds the 1-based tag (1 to 5) of the tapped
     * level frame.
     */
    public int selectedLevel = -1;
    /**
     * Both are set in buildLevels from the container height; ChoiceButton sizes itself from them,
     * so the buttons can only be built after the levels are laid out.
     */
    public int unit;
    public int textSize;
    public int[] colors = {-54228, -405760};
    /**
     * Delayed auto-click for levels above 3, kept so that a newer selection can cancel it before
     * it fires.
     */
    private ValueAnimator pendingClick;
    /**
     * The float loop on the back image; onStop needs this reference to strip its restart listener
     * and cancel it.
     */
    private AnimatorSet floatSet;

    /**
     * The tag is the 1-based level set in buildLevels; tapping the current level again returns
     * early, so it neither replays the glow animations nor restarts the auto-click.
     */
    public View.OnClickListener levelClickListener = view -> {
        int selected = (int) view.getTag();
        if (selected == selectedLevel)
            return;
        selectedLevel = selected;
        // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
        // would otherwise click OK for the level just left.
        if (pendingClick != null) {
            pendingClick.removeAllListeners();
            pendingClick.cancel();
            pendingClick = null;
        }
        // Glows with an index below the selected level light up and the rest fade out; for example
        // selecting level 3 scales glows 0, 1 and 2 from 1.1 to 1 while fading them in, and fades
        // glows 3 and 4 out.
        for (int i = 0; i < levelViews.length; i++) {
            if (i < selected) {
                final FrameLayout frameLayout = glowViews[i];
                createScaleInSet(frameLayout).start();
            } else {
                final FrameLayout frameLayout = glowViews[i];
                createFadeOutSet(frameLayout).start();
            }
        }
        soundPlayer.play(3);
        // levelNames must hold at least five entries, since selected ranges from 1 to 5 and is
        // used as an index minus one.
        okButton.setText(levelNames[selected - 1]);
        // Levels 1 and 2 use the low background, level 3 the medium one and levels 4 and 5 the
        // high one.
        int resource = DrawableIds.okButtonHigh;
        if (selected <= 2) {
            resource = DrawableIds.okButtonLow;
        } else if (selected == 3) {
            resource = DrawableIds.okButtonMedium;
        }
        okButton.setBackgroundResource(resource);
        fadeIn(okButton);
        // For levels 4 and 5 the OK click happens on its own once a 0 to 1 animator of 667 ms
        // ends.
        if (selected > 3) {
            final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 1).setDuration(667);
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    okButton.performClick();
                }
            });
            valueAnimator.start();
            pendingClick = valueAnimator;
        }
    };
    public View.OnClickListener okClickListener = view -> {
        // Without a level there is nothing to continue with, so OK does nothing until a level
        // frame is tapped.
        if (selectedLevel == -1)
            return;
        // Selections up to 3 show the choice lists, higher ones the image reveal.
        if (selectedLevel <= 3) {
            // options being non-null means the choice screen was already built, so a second OK
            // press for a level up to 3 adds no duplicate rows.
            if (options != null)
                return;
            fadeLayout.setAlpha(0);
            fadeLayout.setVisibility(View.VISIBLE);
            // The header fades out first; only then do the choice layout and the subtitle fade and
            // slide in together.
            Animator anim1 = ObjectAnimator.ofFloat(header, "alpha", header.getAlpha(), 0).setDuration(266);
            anim1.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
            AnimatorSet set2 = new AnimatorSet();
            subtitleText.setAlpha(0);
            // The subtitle is pushed left by 70% of the body width, and the animator below moves
            // translationX from the view's x position back to 0 over 444 ms.
            subtitleText.setTranslationX(-body.getWidth() * 0.7f);
            Animator anim2 = ObjectAnimator.ofFloat(fadeLayout, "alpha", fadeLayout.getAlpha(), 1).setDuration(266);
            anim2.setInterpolator(new EaseInterpolator(Ease.SINE_IN));
            Animator anim3 = ObjectAnimator.ofFloat(subtitleText, "alpha", 0, 1).setDuration(266);
            anim3.setInterpolator(new EaseInterpolator((Ease.SINE_OUT)));
            Animator anim4 = ObjectAnimator.ofFloat(subtitleText, "translationX", subtitleText.getX(), 0).setDuration(444);
            anim4.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
            set2.playTogether(anim2, anim3, anim4);

            AnimatorSet animSet = new AnimatorSet();
            animSet.playSequentially(anim1, set2);
            animSet.start();
            final LinearLayout layout1 = findViewById(ViewIds.optionsRowTop);
            final LinearLayout layout2 = findViewById(ViewIds.optionsRowBottom);
            // The label array must hold at least six entries, and each label index pairs with the
            // plain and checked icon at the same index.
            String[] array = ((Activity) activityRef.get()).getResources().getStringArray(ArrayIds.optionLabels);
            int[] resource1 = {DrawableIds.optionIcon1, DrawableIds.optionIcon2, DrawableIds.optionIcon3,
                    DrawableIds.optionIcon4, DrawableIds.optionIcon5, DrawableIds.optionIcon6};
            int[] resource2 = {DrawableIds.optionIconChecked1, DrawableIds.optionIconChecked2, DrawableIds.optionIconChecked3,
                    DrawableIds.optionIconChecked4, DrawableIds.optionIconChecked5, DrawableIds.optionIconChecked6};
            options = new ChoiceButton[6];
            for (int j = 0; j < options.length; j++) {
                options[j] = new ChoiceButton((Context) activityRef.get());
                options[j].populate(array[j], resource1[j], resource2[j]);
                // Buttons 0 to 2 go into the top row and 3 to 5 into the bottom row.
                if (j < 3) {
                    layout1.addView(options[j]);
                } else {
                    layout2.addView(options[j]);
                }
            }
            return;
        }
        // frontImage being non-null means the reveal was already built, so repeated OK presses
        // (including the auto-click) do not rebuild it.
        if (frontImage != null)
            return;
        panel.setAlpha(0);
        panel.setVisibility(View.VISIBLE);
        imageContainer = findViewById(ViewIds.imageContainer);
        frontImage = new ImageView((Context) activityRef.get());
        backImage = new ImageView((Context) activityRef.get());
        frontImage.setBackgroundResource(DrawableIds.frontImage);
        backImage.setBackgroundResource(DrawableIds.backImage);
        frontImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        backImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Sizes scale with the container height; with unit 1000, size is 280, the front image 644
        // by 257, the back image 448 by 376, and the image container 392 high with 56 px bottom
        // padding.
        int size = (int) (unit * 0.28f);
        final FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams((int) (size * 2.3f), (int) (size * 2.3f * 0.4f));
        params1.gravity = Gravity.CENTER;
        frontImage.setLayoutParams(params1);
        final FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams((int) (size * 1.6f), (int) (size * 1.6f * 0.84f));
        params2.gravity = Gravity.CENTER;
        backImage.setLayoutParams(params2);
        final FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (size * 1.4f));
        params3.gravity = Gravity.CENTER;
        imageContainer.setPadding(0, 0, 0, (int) (size * 0.2f));
        imageContainer.setLayoutParams(params3);
        imageContainer.addView(frontImage, params1);
        imageContainer.addView(backImage, params2);
        imageContainer.requestLayout();
        // set2 runs three stages in order: panelSet swaps header for panel, revealSet fades and
        // scales the texts and images in, and backSet2 starts the float.
        AnimatorSet set2 = new AnimatorSet();
        AnimatorSet panelSet = new AnimatorSet();
        AnimatorSet revealSet = new AnimatorSet();
        AnimatorSet backSet2 = new AnimatorSet();
        floatSet = backSet2;
        Animator anim3 = ObjectAnimator.ofFloat(header, "alpha", header.getAlpha(), 0).setDuration(266);
        anim3.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        Animator anim4 = ObjectAnimator.ofFloat(panel, "alpha", panel.getAlpha(), 1).setDuration(266);
        anim4.setInterpolator(new EaseInterpolator(Ease.SINE_IN));
        panelSet.playSequentially(anim3, anim4);
        hintText.setAlpha(0);
        Animator anim5 = ObjectAnimator.ofFloat(hintText, "alpha", hintText.getAlpha(), 1).setDuration(266);
        anim5.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        confirmButton.setAlpha(0);
        Animator anim6 = ObjectAnimator.ofFloat(confirmButton, "alpha", confirmButton.getAlpha(), 1).setDuration(433);
        anim6.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        // A zero-length animator sets alpha to 0 at once, so anim7 reads 0 as its start value when
        // it is built on the next line.
        ObjectAnimator.ofFloat((Object) backImage, "alpha", 0).setDuration(0).start();
        final Animator anim7 = ObjectAnimator.ofFloat(backImage, "alpha", backImage.getAlpha(), 1).setDuration(433);
        anim7.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        anim7.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The null check means the particle system is built only once, and the listener
                // then removes itself from anim7.
                if (particleSystem == null) {
                    particleSystemStop();
                    particleSystem = new ParticleSystem((Activity) activityRef.get(), 1170, DrawableIds.particle, 700L);
                    particleSystem.r(container);
                    particleSystem.t(0.2f, 1.0f);
                    particleSystem.v(0.01f, 0.01f);
                    particleSystem.s(90.0f, 180.0f);
                    particleSystem.q(200L, new AccelerateInterpolator());
                    particleSystem.setScaleFactor(0.14f);
                    particleSystem.setTranslation(0, (int) (container.getHeight() * 0.1f));
                    particleSystem.l(container, 0, 7);
                    anim7.removeListener(this);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // soundPlayer is null after onStop, so the reveal sound is skipped if the
                // animation starts after the dialog has stopped.
                if (soundPlayer != null)
                    soundPlayer.play(0);
            }
        });
        // Both images start shrunk (back at half size, front at zero width) and grow with a
        // BACK_OUT ease; the front image's fade and width start 100 ms later than the back image.
        backImage.setScaleX(0.5f);
        Animator anim8 = ObjectAnimator.ofFloat(backImage, "scaleX", 0.5f, 1).setDuration(433);
        anim8.setInterpolator(new EaseInterpolator(Ease.BACK_OUT));
        backImage.setScaleY(0.5f);
        Animator anim9 = ObjectAnimator.ofFloat(backImage, "scaleY", 0.5f, 1).setDuration(433);
        anim9.setInterpolator(new EaseInterpolator(Ease.BACK_OUT));
        ObjectAnimator.ofFloat(frontImage, "alpha", 0).setDuration(0).start();
        final Animator anim10 = ObjectAnimator.ofFloat(frontImage, "alpha", frontImage.getAlpha(), 1).setDuration(433);
        anim10.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        anim10.setStartDelay(100);
        frontImage.setScaleX(0);
        Animator anim11 = ObjectAnimator.ofFloat(frontImage, "scaleX", 0, 1).setDuration(433);
        anim11.setInterpolator(new EaseInterpolator(Ease.BACK_OUT));
        anim11.setStartDelay(100);

        revealSet.playTogether(anim5, anim6, anim7, anim10, anim8, anim9, anim11);
        backImage.setTranslationY(0);
        // The back image drifts up by 10% of the body height over 1500 ms and back down over
        // another 1500 ms; for a body height of 200 that is 20 px.
        Animator anim12 = ObjectAnimator.ofFloat(backImage, "translationY", 0, -body.getHeight() * 0.1f).setDuration(1500);
        anim12.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
        Animator anim13 = ObjectAnimator.ofFloat(backImage, "translationY", -body.getHeight() * 0.1f, 0).setDuration(1500);
        anim13.setInterpolator(new EaseInterpolator(Ease.SINE_IN_OUT));
        anim13.setStartDelay(16);
        backSet2.setStartDelay(166);
        backSet2.playSequentially(anim12, anim13);
        // Restarting the set from its own end listener makes the float repeat until onStop. The
        // first round waits 166 ms and later rounds only 16 ms.
        backSet2.addListener(new AnimatorListenerAdapter() {

            // Keeps the floating motion looping.
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.setStartDelay(16);
                animation.start();
            }
        });
        set2.playSequentially(panelSet, revealSet, backSet2);
        set2.start();
    };
    public View.OnClickListener submitClickListener = view -> {
        // Shared by the submit and confirm buttons; levels up to 3, and also the unset value -1,
        // report the chosen options, while higher levels report an empty string with true.
        if (selectedLevel <= 3) {
            String str = "";
            if (options != null) {
                for (int j = 0; j < options.length; j++) {
                    // Builds a comma-separated list of 1-based option numbers in button order;
                    // with buttons 1 and 4 toggled on it gives "1,4", and with none it stays
                    // empty.
                    if (str.length() == 0 && options[j].isPressed()) {
                        str += String.valueOf(j + 1);
                    } else if (options[j].isPressed()) {
                        str += "," + String.valueOf(j + 1);
                    }
                }
            }
            callback.onSelection(selectedLevel, str, "", false);
        } else {
            callback.onSelection(selectedLevel, "", "", true);
        }
        // The dialog closes right after the callback, so the callback runs while the dialog still
        // holds its views.
        dismiss();
    };

    /**
     * The activity is read from the weak reference here, in the constructor, and again in the
     * listeners, so it must still be alive at each of those points.
     */
    public LevelSelectDialog(WeakReference activityRef, LevelSelectListener callback) {
        super((Context) activityRef.get(), LayoutIds.levelSelectDialog);
        this.callback = callback;
        this.activityRef = activityRef;
        levelNames = ((Activity) activityRef.get()).getResources().getStringArray(ArrayIds.levelNames);
    }

    private void buildLevels() {
        // unit and textSize derive from the container height, which is why this runs only after
        // the body has been laid out; with a container 1000 high, textSize is 63.
        unit = container.getHeight();
        textSize = (int) (unit * 0.063f);
        okButton.getLayoutParams().width = header.getHeight();
        titleText.setAlpha(0);
        animateAlpha(titleText, 777, Ease.SINE_OUT, true);
        // With a body 200 high, size is 262 and the step is 192, so the five frames sit at left
        // margins -384, -192, 0, 192 and 384 around the center; the top margin of -0.35% of size
        // rounds to 0.
        final int size = (int) (body.getHeight() * 1.31f);
        levelViews = new FrameLayout[5];
        glowViews = new FrameLayout[5];
        final FrameLayout.LayoutParams[] params = new FrameLayout.LayoutParams[5];
        final int translation1 = (int) -(size * 0.0035f), translation = (int) (size * 0.735f);
        for (int i = 0; i < levelViews.length; i++) {
            levelViews[i] = new FrameLayout((Context) activityRef.get());
            params[i] = new FrameLayout.LayoutParams(size, size);
            params[i].gravity = Gravity.CENTER;
            params[i].setMargins((i - 2) * translation, translation1, 0, 0);
            levelViews[i].setLayoutParams(params[i]);
            levelViews[i].setBackgroundResource(DrawableIds.levelFrame);
            // The tag is what levelClickListener reads as the selected level, so levels run from 1
            // to 5.
            levelViews[i].setTag(Integer.valueOf(i + 1));
            glowViews[i] = new FrameLayout((Context) activityRef.get());
            glowViews[i].setBackgroundResource(DrawableIds.levelGlow);
            glowViews[i].setAlpha(0);
            levelViews[i].setAlpha(0);
            levelViews[i].addView(glowViews[i]);
            body.addView(levelViews[i]);
            levelViews[i].setOnClickListener(levelClickListener);
            // Glows start scaled to 1.1 so that createScaleInSet can shrink them back to 1 when
            // they light up.
            ObjectAnimator.ofFloat(glowViews[i], "scaleX", 1.1f).setDuration(0).start();
            ObjectAnimator.ofFloat(glowViews[i], "scaleY", 1.1f).setDuration(0).start();
        }
        final AnimatorSet levelSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < levelViews.length; i++) {
            // Each frame starts 166 ms after the previous one, at 90, 256, 422, 588 and 754 ms,
            // fading in over 166 ms and growing from 0.8 to full size over 433 ms.
            final long delay = 90 + i * 166;
            Animator animator = ObjectAnimator.ofFloat(levelViews[i], "alpha", levelViews[i].getAlpha(), 1).setDuration(166);
            animator.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
            animator.setStartDelay(delay);
            animators.add(animator);
            levelViews[i].setScaleX(0.8f);
            Animator animator2 = ObjectAnimator.ofFloat(levelViews[i], "scaleX", 0.8f, 1).setDuration(433);
            animator2.setInterpolator(new EaseInterpolator(Ease.EXPO_OUT));
            animator2.setStartDelay(delay);
            animators.add(animator2);
            levelViews[i].setScaleY(0.8f);
            Animator animator3 = ObjectAnimator.ofFloat(levelViews[i], "scaleY", 0.8f, 1).setDuration(433);
            animator3.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
            animator3.setStartDelay(delay);
            animators.add(animator3);
        }
        levelSet.playTogether(animators);
        levelSet.start();
    }

    /**
     * Returns an unstarted 266 ms fade to transparent that starts from the view's current alpha,
     * so a glow that is already dark stays dark.
     */
    public final AnimatorSet createFadeOutSet(View view) {
        final AnimatorSet set = new AnimatorSet();
        final Animator animator = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0).setDuration(266);
        animator.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        set.playTogether(animator);
        return set;
    }

    /**
     * Returns an unstarted set that scales the view from 1.1 to 1 over 433 ms while fading it in
     * from its current alpha over 266 ms.
     */
    public final AnimatorSet createScaleInSet(View view) {
        final AnimatorSet set = new AnimatorSet();
        final Animator animator1 = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1).setDuration(433);
        animator1.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        final Animator animator2 = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1).setDuration(433);
        animator2.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        final Animator animator3 = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 1).setDuration(266);
        animator3.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        set.playTogether(animator1, animator2, animator3);
        return set;
    }

    /**
     * Returns without animating when the view is already at the target, alpha 1 for show and alpha
     * 0 for hide; otherwise it fades from the current alpha.
     */
    public final void animateAlpha(View view, long duration, Ease ease, boolean show) {
        if ((!show || view.getAlpha() == 1) && (show || view.getAlpha() == 0)) {
            return;
        }
        final Animator animator = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), show ? 1 : 0).setDuration(duration);
        animator.setInterpolator(new EaseInterpolator(ease));
        animator.start();
    }

    /**
     * Fades the view in over 266 ms with a BACK_OUT ease unless it is already fully opaque.
     */
    public final void fadeIn(View view) {
        if (view.getAlpha() != 1)
            animateAlpha(view, 266, Ease.BACK_OUT, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sound keys: 3 on a selection, 0 when the reveal starts.
        HashMap soundMap = new HashMap<>();
        // The keys are the ids passed to soundPlayer.play in the listeners.
        soundMap.put(3, new CommonSoundResource(SoundIds.selectSound));
        soundMap.put(0, new CommonSoundResource(SoundIds.revealSound));
        soundPlayer = new SoundPoolManager(null, soundMap, 1.0f);

        container = findViewById(ViewIds.container);
        header = findViewById(ViewIds.header);
        header.setVisibility(View.VISIBLE);
        body = findViewById(ViewIds.body);
        okButton = findViewById(ViewIds.okButton);
        okButton.setOnClickListener(okClickListener);
        okButton.setText(" ");
        okButton.setBackgroundResource(DrawableIds.okButtonLow);
        // The OK button stays invisible until a level is tapped and fadeIn shows it.
        okButton.setAlpha(0);
        titleText = findViewById(ViewIds.titleText);
        titleText.setText(StringIds.levelSelectTitle);
        fadeLayout = findViewById(ViewIds.fadeLayout);
        fadeLayout.setAlpha(0);
        // The choice layout and the image panel both start hidden and gone; only okClickListener
        // makes one of them visible.
        fadeLayout.setVisibility(View.GONE);
        subtitleText = findViewById(ViewIds.subtitleText);
        subtitleText.setTypeface(CommonApplication.getInstance().getLeagueSpartanFont());
        subtitleText.setText(StringIds.levelSelectSubtitle);
        submitButton = findViewById(ViewIds.submitButton);
        submitButton.setOnClickListener(submitClickListener);
        panel = findViewById(ViewIds.panel);
        panel.setAlpha(0);
        panel.setVisibility(View.GONE);
        hintText = findViewById(ViewIds.hintText);
        hintText.setText(StringIds.levelSelectHint);
        confirmButton = findViewById(ViewIds.confirmButton);
        confirmButton.setOnClickListener(submitClickListener);
        // Building the levels waits for a layout pass because it reads the container, header and
        // body heights, which are zero before then.
        ViewUtils.runOnGlobalLayout(body, () -> buildLevels());
    }

    @Override
    public void onStop() {
        // Releasing the sounds and nulling the field makes later listener callbacks skip playback;
        // clearing the float set's listeners before cancel stops its end listener from restarting
        // the loop.
        super.onStop();
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
        particleSystemStop();
        if (floatSet != null) {
            floatSet.removeAllListeners();
            floatSet.cancel();
        }
    }

    /**
     * After this call particleSystem is null again, which the reveal's end listener checks before
     * it builds a new one.
     */
    public final void particleSystemStop() {
        if (particleSystem != null) {
            particleSystem.x();
            particleSystem.f();
            particleSystem = null;
        }
    }

    /**
     * A row with a label on the left and an icon on the right that toggles between a plain and a
     * checked look on each tap.
     */
    public class ChoiceButton extends LinearLayout {
        public boolean selected = false;
        public Context context;
        public MyTextView label;
        public ImageView icon;

        public ChoiceButton(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Flips the selected state and swaps the background, icon and text color; unselected uses
         * the plain icon with white text and selected uses the checked icon with black text.
         */
        private void toggle(int drawableId1, int drawableId2, View v) {
            selected = !selected;
            if (!selected) {
                setBackgroundResource(DrawableIds.choiceBackground);
                icon.setBackgroundResource(drawableId1);
                label.setTextColor(Color.WHITE);
                return;
            }
            setBackgroundResource(DrawableIds.choiceBackgroundChecked);
            icon.setBackgroundResource(drawableId2);
            label.setTextColor(Color.BLACK);
        }

        public void populate(String text, int drawableId1, int drawableId2) {
            label = new MyTextView(context);
            icon = new ImageView(context);
            // Also resizes the dialog's subtitle to textSize on each call, so it follows the
            // current unit.
            subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LevelSelectDialog.this.textSize);
            label.setText(text);
            label.setTextColor(Color.WHITE);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, LevelSelectDialog.this.textSize * 0.8f);
            label.setTypeface(CommonApplication.getInstance().getLeagueSpartanFont());
            // Sizes come from unit; with unit 1000 the row is 160 px high, the label text 50.4 px,
            // the icon 80 px square with a 40 px right margin, and the label has a 60 px left
            // margin and takes the remaining width by weight.
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (LevelSelectDialog.this.unit * 0.16)));
            final LayoutParams params1 = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            params1.weight = 1;
            params1.gravity = Gravity.CENTER_VERTICAL;
            params1.setMargins((int) (LevelSelectDialog.this.unit * 0.06), 0, 0, 0);
            label.setLayoutParams(params1);
            final LayoutParams params2 = new LayoutParams((int) (LevelSelectDialog.this.unit * 0.08f), (int) (LevelSelectDialog.this.unit * 0.08f));
            params2.gravity = Gravity.CENTER_VERTICAL;
            params2.setMargins(0, 0, (int) (LevelSelectDialog.this.unit * 0.04f), 0);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            icon.setLayoutParams(params2);
            setClickable(true);
            setBackgroundResource(DrawableIds.choiceBackground);
            icon.setBackgroundResource(drawableId1);
            setOnClickListener(v -> ChoiceButton.this.toggle(drawableId1, drawableId2, v));

            addView(label, params1);
            addView(icon, params2);
            invalidate();
        }

        @Override
        public boolean isPressed() {
            return selected;
        }
    }
}
