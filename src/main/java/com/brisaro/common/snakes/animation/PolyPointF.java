package com.brisaro.common.snakes.animation;

/**
 * Immutable 2-D point; every operation returns a new instance and leaves both operands unchanged.
 */
public class PolyPointF {

    /** x coordinate. */
    public final float x;

    /** y coordinate. */
    public final float y;

    /**
     * Creates a new point
     *
     * @param x x coordinate.
     * @param y y coordinate.
     */
    public PolyPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Returns the x coordinate.
     *
     * @return the x coordinate.
     */
    public float getX() {
        return x;
    }

    /**
     * Returns the y coordinate.
     *
     * @return the y coordinate.
     */
    public float getY() {
        return y;
    }

    /**
     * Calculates the subtraction of this point with another scaled by a factor
     *
     * @param f the scaling factor.
     * @param p the other point.
     * @return the newly created point.
     */
    public PolyPointF subtractScaled(float f, PolyPointF p) {
        // Example: (1, 2).subtractScaled(2, (3, 1)) gives (1 - 6, 2 - 2) = (-5, 0).
        return new PolyPointF(x - f * p.x, y - f * p.y);
    }

    /**
     * calculates the subtraction of this point with another
     *
     * @param p the other point.
     * @return the newly created point.
     */
    public PolyPointF subtract(PolyPointF p) {
        return subtractScaled(1, p);
    }

    /**
     * calculates the addition of this point with another scaled by a factor.
     *
     * @param f the scale factor.
     * @param p the other point.
     * @return the newly created point.
     */
    public PolyPointF addScaled(float f, PolyPointF p) {
        // Example: (1, 2).addScaled(2, (3, 1)) gives (7, 4).
        return new PolyPointF(x + f * p.x, y + f * p.y);
    }

    /**
     * calculates the addition of two points
     *
     * @param p the other point.
     * @return the newly created point.
     */
    public PolyPointF add(PolyPointF p) {
        return addScaled(1, p);
    }

    /**
     * creates a new point from this one scaled by a factor
     *
     * @param f the scaling factor.
     * @return the newly created point.
     */
    public PolyPointF scale(float f) {
        return new PolyPointF(f * x, f * y);
    }

}
