/*
 * Moves a wrapped view along a path by animating a "position" property, whose setter places the
 * view so that its centre sits on each point the animator produces.
 */
package com.brisaro.common.util.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;


public class PathWrapperView {

    private View v;

    public PathWrapperView(View v) {
        this.v = v;
    }

    public Animator getAnimator(AnimatorPath animationPath) {
        // ObjectAnimator looks up setPosition by reflection from the name "position", so renaming
        // that method breaks the animation.
        return ObjectAnimator.ofObject(this, "position", new PathEvaluator(), animationPath.getPoints().toArray());
    }

    // Centres the wrapped view on the given point.
    public void setPosition(PathPoint positionPoint) {
        v.setX(positionPoint.x - v.getWidth() * 0.5f);
        v.setY(positionPoint.y - v.getHeight() * 0.5f);
    }

}
