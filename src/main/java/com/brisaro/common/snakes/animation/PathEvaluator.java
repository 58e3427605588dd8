package com.brisaro.common.snakes.animation;

import android.animation.TypeEvaluator;

/**
 * Moves between two PathPoints: a line point is reached in a straight line with its scale
 * interpolated, a move point is jumped to.
 */
public class PathEvaluator implements TypeEvaluator<PathPoint> {

    @Override
    public PathPoint evaluate(float t, PathPoint startValue, PathPoint endValue) {
        // Type 0 jumps: the end point is returned at any t, even 0, with no in-between.
        if (endValue.type == 0) {
            return PathPoint.createMovePoint(endValue.x, endValue.y, endValue.scale);
        }
        // Linear: t 0.5 from (0,0) to (10,20) gives (5,10), and scale is blended the same way.
        return PathPoint.createLinePoint(startValue.x + t * (endValue.x - startValue.x),
                startValue.y + t * (endValue.y - startValue.y),
                startValue.scale + t * (endValue.scale - startValue.scale));
    }
}
