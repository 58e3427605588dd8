/*
 * Each constant builds the property animators for its effect on the view it is given. getAnimator
 * wraps them in a BaseEffects of the given duration, whose createAnimators hands the view back to
 * the constant.
 */
package com.brisaro.common.dialogs.dialogseffects;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The effects the dialogs show their content with.
 */
public enum Effectstype {

    FadeIn {
        @Override
        Animator[] animators(View view) {
            return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
        }
    },
    FadeOut {
        @Override
        Animator[] animators(View view) {
            return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)};
        }
    },
    SlideBottom {
        @Override
        Animator[] animators(View view) {
            // The content starts one full screen height below its place, so it slides up from
            // off-screen while it fades in.
            float from = view.getResources().getDisplayMetrics().heightPixels;
            return new Animator[]{ObjectAnimator.ofFloat(view, "translationY", from, 0f),
                    ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
        }
    };

    abstract Animator[] animators(View view);

    public BaseEffects getAnimator(long duration) {
        return new BaseEffects(duration) {
            @Override
            protected Animator[] createAnimators(View view) {
                // Calls the enclosing constant's animators, so every call makes new animators for
                // the view passed.
                return animators(view);
            }
        };
    }
}
