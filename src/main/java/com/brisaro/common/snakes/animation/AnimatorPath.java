package com.brisaro.common.snakes.animation;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Object that models a sequence of points that can be traversed in order.
 */
public class AnimatorPath {

    /**
     * Insertion order is traversal order; getPoints returns this same list, not a copy.
     */
    public ArrayList<PathPoint> points = new ArrayList<>();

    public Collection<PathPoint> getPoints() {
        return points;
    }

    /**
     * fontSize becomes the point's scale.
     */
    public void addLinePoint(float x, float y, float fontSize) {
        points.add(PathPoint.createLinePoint(x, y, fontSize));
    }

    public void addMovePoint(float x, float y, float fontSize) {
        points.add(PathPoint.createMovePoint(x, y, fontSize));
    }
}
