package com.brisaro.common.dialogs.dialogseffects;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * One run of a dialog effect: the animators of an Effectstype, played together on a view over the
 * given duration. Listeners go on getAnimatorSet() before start.
 */
public abstract class BaseEffects {

    private final AnimatorSet animatorSet = new AnimatorSet();
    private final long duration;

    protected BaseEffects(long duration) {
        this.duration = duration;
    }

    /**
     * Called on every start with the view being animated.
     */
    protected abstract Animator[] createAnimators(View view);

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    public void start(View view) {
        animatorSet.playTogether(createAnimators(view));
        // The set's duration applies to every animator in it and replaces the animators' own
        // durations.
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}
