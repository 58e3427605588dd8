/*
 * Holds one point of an animated path: a position, a scale factor and a type code; the two static
 * factories are the shown way to set that type to a move step or a line step.
 */
package com.brisaro.common.snakes.animation;

public class PathPoint {

    private static final int MOVETO = 0;
    private static final int LINETO = 1;

    public int type;
    public float x, y, scale;
    public float controlX1, controlY1, controlX2, controlY2;

    public PathPoint(int type, float x, float y, float scale) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.scale = scale;
    }

    public static PathPoint createLinePoint(float x, float y, float scale) {
        return new PathPoint(LINETO, x, y, scale);
    }

    public static PathPoint createMovePoint(float x, float y, float scale) {
        return new PathPoint(MOVETO, x, y, scale);
    }
}
