package com.brisaro.common.util.animation;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Ordered path steps for an animator; each point's operation tells the evaluator how to reach it
 * from the previous point. It is also the same outline as a Path, for the particle emitters that
 * follow it.
 */
public class AnimatorPath extends Path {

    public ArrayList<PathPoint> points = new ArrayList<PathPoint>();

    @Override
    public void cubicTo(float c0X, float c0Y, float c1X, float c1Y, float c2X, float c2Y) {
        super.cubicTo(c0X, c0Y, c1X, c1Y, c2X, c2Y);
        points.add(PathPoint.curveTo(c0X, c0Y, c1X, c1Y, c2X, c2Y));
    }

    public Collection<PathPoint> getPoints() {
        return points;
    }

    @Override
    public void moveTo(float x, float y) {
        super.moveTo(x, y);
        points.add(PathPoint.moveTo(x, y));
    }

    @Override
    public void lineTo(float x, float y) {
        super.lineTo(x, y);
        points.add(PathPoint.lineTo(x, y));
    }
}
