package com.brisaro.common.util.animation;

/**
 * One step of an AnimatorPath: where it ends and how PathEvaluator gets there from the point
 * before it (0 jump, 1 straight line, 2 cubic Bezier through the two control points).
 */
public class PathPoint {

    public static final int MOVE = 0;
    public static final int LINE = 1;
    public static final int CURVE = 2;

    public final float x, y;
    public final float control0X, control0Y, control1X, control1Y;
    public final int operation;

    /**
     * Private, so points are built through moveTo, lineTo and curveTo, which keep operation and
     * the controls in agreement.
     */
    private PathPoint(int operation, float x, float y, float c0X, float c0Y, float c1X, float c1Y) {
        this.operation = operation;
        this.x = x;
        this.y = y;
        this.control0X = c0X;
        this.control0Y = c0Y;
        this.control1X = c1X;
        this.control1Y = c1Y;
    }

    public static PathPoint moveTo(float x, float y) {
        // For MOVE and LINE the control points are 0 and not used.
        return new PathPoint(MOVE, x, y, 0, 0, 0, 0);
    }

    public static PathPoint lineTo(float x, float y) {
        return new PathPoint(LINE, x, y, 0, 0, 0, 0);
    }

    /**
     * Controls come first and the end point last, as in Path.cubicTo, while the constructor takes
     * the end point first.
     */
    public static PathPoint curveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
        return new PathPoint(CURVE, x, y, c0X, c0Y, c1X, c1Y);
    }
}
