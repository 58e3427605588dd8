/*
 * A plain numbered cell for the French bets panel: it fills, outlines and labels one RectF with
 * its number, and it tests points against the same box.
 */
package com.brisaro.roulette.graphics.frenchbets;

import static com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools.addText;
import static com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools.paintOverlay;
import static com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools.paintStroke;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.brisaro.roulette.graphics.frenchbets.more.FrenchPath;

public class Rectangle implements FrenchPath {

    /**
     * Kept as passed, not copied, so later changes the caller makes to this RectF move the drawn
     * cell and its hit area together.
     */
    private final RectF rect;
    private final int number;

    private Paint paintFill;

    public Rectangle(RectF rect, int number, int color) {
        this.rect = rect;
        this.number = number;
        paintFill = new Paint();
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setAntiAlias(true);
        paintFill.setColor(color);
    }

    @Override
    public boolean contains(PointF point) {
        // RectF.contains counts the left and top edges as inside and the right and bottom edges as
        // outside, so two cells sharing an edge never both claim a point on it.
        return rect.contains(point.x, point.y);
    }

    @Override
    public void draw(Canvas canvas) {
        // Fill, then the shared stroke, then the number text, so each layer sits on top of the one
        // before.
        canvas.drawRect(rect, paintFill);
        canvas.drawRect(rect, paintStroke);
        addText(canvas, String.valueOf(number), rect);
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        canvas.drawRect(rect, paintOverlay);
    }
}
