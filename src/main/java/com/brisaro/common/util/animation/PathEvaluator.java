/*
 * Interpolates between two PathPoints for an animator, picking the formula from the end point's
 * operation so each path segment is traced as its own curve, line or jump.
 */
package com.brisaro.common.util.animation;

import android.animation.TypeEvaluator;
import android.annotation.TargetApi;

@TargetApi(11)
public class PathEvaluator implements TypeEvaluator<PathPoint> {

    public PathPoint evaluate(float t, PathPoint startValue,
                              PathPoint endValue) {
        float x, y;
        // 2: cubic Bezier segment, 1: straight line segment, otherwise jump to the end point
        if (endValue.operation == 2) {
            float oneMinusT = 1 - t;
            // Cubic Bezier with the start point as first anchor and the end point's two controls
            // in between; t=0 yields the start and t=1 the end.
            x = oneMinusT * oneMinusT * oneMinusT * startValue.x + 3 * oneMinusT * oneMinusT * t * endValue.control0X +
                3 * oneMinusT * t * t * endValue.control1X + t * t * t * endValue.x;
            y = oneMinusT * oneMinusT * oneMinusT * startValue.y + 3 * oneMinusT * oneMinusT * t * endValue.control0Y +
                3 * oneMinusT * t * t * endValue.control1Y + t * t * t * endValue.y;
        } else if (endValue.operation == 1) {
            // Example: start x 0, end x 10 and t 0.25 give x 2.5.
            x = startValue.x + t * (endValue.x - startValue.x);
            y = startValue.y + t * (endValue.y - startValue.y);
        } else {
            x = endValue.x;
            y = endValue.y;
        }
        return PathPoint.lineTo(x, y);
    }
}
