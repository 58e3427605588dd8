package com.brisaro.common.snakes.object;

import android.graphics.PointF;

/**
 * Where a pawn stands on one square of the board, and its scale there (rows further up the board
 * are drawn smaller).
 */
public class Pawn {

    /**
     * The PointF is kept as given, not copied, so changing it moves the pawn.
     */
    public final PointF point;
    public final float scale;

    public Pawn(PointF point, float scale) {
        this.point = point;
        this.scale = scale;
    }
}
