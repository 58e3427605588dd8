/*
 * Adapts a View so an ObjectAnimator can move it along an AnimatorPath, taking each PathPoint as
 * the animated value and applying it as position and scale.
 */
package com.brisaro.common.snakes.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class PathWrapperView {

    private View view;

    public PathWrapperView(View view) {
        this.view = view;
    }

    public Animator getAnimator(AnimatorPath animatorPath) {
        PathEvaluator pathEvaluator = new PathEvaluator();
        return ObjectAnimator.ofObject(this, "position", pathEvaluator,
                animatorPath.getPoints().toArray());
    }

    /**
     * The animator reaches this by reflection from the "position" property name, so it must keep
     * this name and its single PathPoint parameter.
     */
    @SuppressWarnings("unused")
    public void setPosition(PathPoint newLoc) {
        view.setX(newLoc.x);
        view.setY(newLoc.y);
        view.setScaleX(newLoc.scale);
        view.setScaleY(newLoc.scale);
    }
}
