package com.brisaro.common.interpolation.Easing;

import android.view.animation.Interpolator;

/**
 * An interpolator for animators and view animations that follows one of the EasingProvider curves.
 */
public class EasingInterpolator implements Interpolator {

    private final Ease ease;

    public EasingInterpolator(Ease ease) {
        this.ease = ease;
    }

    /**
     * input runs from 0 to 1 as the animation advances, and the chosen curve maps it to progress.
     */
    @Override
    public float getInterpolation(float input) {
        return EasingProvider.apply(ease, input);
    }
}
