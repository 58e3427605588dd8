/*
 * Defines the Voisins du Zéro area of the French bets panel, a rectangle seven widths long with
 * its left end capped by a half circle, and ties it to one VoisinsDuZero bet. The paths, the label
 * box and the hit-test centre are all built once in the constructor from the FrenchBetsTools
 * constants. draw fills and outlines the capped rectangle, and drawOverlay paints a taller
 * rectangle with a wider cap. contains accepts a point in the label box or in a circle around
 * circleDetector.
 */
package com.brisaro.roulette.graphics.frenchbets;

import static com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools.FRENCH_BETS_RADIUS_BIG;
import static com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL;
import static com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH;
import static com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools.addText;
import static com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools.isInCircle;
import static com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools.paintOverlay;
import static com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools.paintStroke;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.brisaro.roulette.graphics.frenchbets.more.FrenchBet;
import com.brisaro.roulette.graphics.frenchbets.more.VoisinsDuZero;

public class VoisinsDuZeroSegment implements FrenchBetSegment {

    /**
     * Created once per segment; frenchBet returns this same instance on every call.
     */
    private VoisinsDuZero frenchBet;

    private Paint paintFill;
    private Path path;
    private Path pathOverlay;

    private RectF voisinsRect;
    /**
     * The centre for the rounded end's hit test, placed on the left edge of voisinsRect and
     * halfway down it at 3 small radii.
     */
    private PointF circleDetector;

    public VoisinsDuZeroSegment() {
        frenchBet = new VoisinsDuZero();
        paintFill = new Paint();
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setAntiAlias(true);
        paintFill.setColor(0xFF1E3B3F);

        voisinsRect = new RectF(FRENCH_BETS_RADIUS_BIG,
                FRENCH_BETS_RADIUS_SMALL * 2,
                FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RECTANGLE_WIDTH * 7,
                FRENCH_BETS_RADIUS_SMALL * 4);
        circleDetector = new PointF(FRENCH_BETS_RADIUS_BIG, FRENCH_BETS_RADIUS_SMALL * 3);
        // The centre of both half-circle arcs: the fill arc uses FRENCH_BETS_RADIUS_SMALL around
        // it and the overlay arc uses FRENCH_BETS_RADIUS_BIG.
        PointF zeroEnd = new PointF(FRENCH_BETS_RADIUS_BIG, FRENCH_BETS_RADIUS_BIG);
        path = new Path();
        // Rectangle outline from top-left clockwise to bottom-left, leaving the left side open for
        // the arc.
        path.moveTo(FRENCH_BETS_RADIUS_BIG + (FRENCH_BETS_RECTANGLE_WIDTH * 0), FRENCH_BETS_RADIUS_SMALL * 2);
        path.lineTo(FRENCH_BETS_RADIUS_BIG + (FRENCH_BETS_RECTANGLE_WIDTH * 7), FRENCH_BETS_RADIUS_SMALL * 2);
        path.lineTo(FRENCH_BETS_RADIUS_BIG + (FRENCH_BETS_RECTANGLE_WIDTH * 7), FRENCH_BETS_RADIUS_SMALL * 4);
        path.lineTo(FRENCH_BETS_RADIUS_BIG + (FRENCH_BETS_RECTANGLE_WIDTH * 0), FRENCH_BETS_RADIUS_SMALL * 4);
        RectF circleRect = new RectF(zeroEnd.x - FRENCH_BETS_RADIUS_SMALL, zeroEnd.y - FRENCH_BETS_RADIUS_SMALL, zeroEnd.x + FRENCH_BETS_RADIUS_SMALL, zeroEnd.y + FRENCH_BETS_RADIUS_SMALL);
        // 90 to 270 degrees sweeps clockwise on screen through 180, the left half of the circle,
        // from its bottom through its leftmost point to its top. arcTo first draws a line from the
        // bottom-left corner to the start of the arc, and close joins the end of the arc back to
        // the top-left corner.
        path.arcTo(circleRect, 90, 180);
        path.close();

        pathOverlay = new Path();
        // The overlay rectangle covers y = 0 to 6 small radii instead of 2 to 4, and its cap uses
        // the big radius, so it is larger than both the filled shape and the hit area.
        pathOverlay.moveTo(FRENCH_BETS_RADIUS_BIG + (FRENCH_BETS_RECTANGLE_WIDTH * 0), 0);
        pathOverlay.lineTo(FRENCH_BETS_RADIUS_BIG + (FRENCH_BETS_RECTANGLE_WIDTH * 7), 0);
        pathOverlay.lineTo(FRENCH_BETS_RADIUS_BIG + (FRENCH_BETS_RECTANGLE_WIDTH * 7), FRENCH_BETS_RADIUS_SMALL * 6);
        pathOverlay.lineTo(FRENCH_BETS_RADIUS_BIG + (FRENCH_BETS_RECTANGLE_WIDTH * 0), FRENCH_BETS_RADIUS_SMALL * 6);
        RectF circleRectBig = new RectF(zeroEnd.x - FRENCH_BETS_RADIUS_BIG, zeroEnd.y - FRENCH_BETS_RADIUS_BIG, zeroEnd.x + FRENCH_BETS_RADIUS_BIG, zeroEnd.y + FRENCH_BETS_RADIUS_BIG);
        pathOverlay.arcTo(circleRectBig, 90, 180);
        pathOverlay.close();
    }

    @Override
    public boolean contains(PointF point) {
        // A point counts if it lies in either the label box or the circle of
        // FRENCH_BETS_RADIUS_SMALL around circleDetector; RectF.contains includes only the left
        // and top edges of the box.
        return (voisinsRect.contains(point.x, point.y) || isInCircle(point, circleDetector, FRENCH_BETS_RADIUS_SMALL));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paintFill);
        canvas.drawPath(path, paintStroke);
        addText(canvas, "Voisins", voisinsRect);
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        canvas.drawPath(pathOverlay, paintOverlay);
    }

    @Override
    public FrenchBet frenchBet() {
        return frenchBet;
    }
}
