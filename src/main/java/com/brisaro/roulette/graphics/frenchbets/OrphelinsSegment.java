/*
 * Defines the Orphelins area of the French bets panel as a trapezoid with a right side that slants
 * outward, and ties it to one OrphelinsACheval bet. All geometry is built once in the constructor
 * from the FrenchBetsTools size constants, and no method here changes it afterwards. draw paints
 * the trapezoid and its label, drawOverlay paints a taller shape, and contains tests a point
 * against the same four corners held in polygon.
 */
package com.brisaro.roulette.graphics.frenchbets;

import static com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools.FRENCH_BETS_RADIUS_BIG;
import static com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL;
import static com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH;
import static com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools.addText;
import static com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools.isLeft;
import static com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools.paintOverlay;
import static com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools.paintStroke;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.brisaro.roulette.graphics.frenchbets.more.FrenchBet;
import com.brisaro.roulette.graphics.frenchbets.more.OrphelinsACheval;

public class OrphelinsSegment implements FrenchBetSegment {

    /**
     * Created once per segment; frenchBet returns this same instance on every call.
     */
    private OrphelinsACheval frenchBet;

    private Paint paintFill;
    private Path path;
    private Path pathOverlay;
    private RectF orphelinsRect;
    /**
     * Corners as x,y pairs in the order top-left, top-right, bottom-right, bottom-left, matching
     * path; contains reads indices 0, 1 and 5 for the straight edges and 2 to 5 for the slanted
     * one.
     */
    private final double[] polygon;

    public OrphelinsSegment() {
        frenchBet = new OrphelinsACheval();
        paintFill = new Paint();
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setAntiAlias(true);
        paintFill.setColor(0xFF1E3B3F);

        // The label box spans 6.5 to 11 rectangle widths right of FRENCH_BETS_RADIUS_BIG, starting
        // half a width left of the trapezoid's left edge at 7, over the same height from 2 to 4
        // small radii.
        orphelinsRect = new RectF(FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RECTANGLE_WIDTH * 6.5f,
                FRENCH_BETS_RADIUS_SMALL * 2,
                FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RECTANGLE_WIDTH * 11,
                FRENCH_BETS_RADIUS_SMALL * 4);
        polygon = new double[]{
                FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RECTANGLE_WIDTH * 7, FRENCH_BETS_RADIUS_SMALL * 2,
                FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RECTANGLE_WIDTH * 10, FRENCH_BETS_RADIUS_SMALL * 2,
                FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RECTANGLE_WIDTH * 12, FRENCH_BETS_RADIUS_SMALL * 4,
                FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RECTANGLE_WIDTH * 7, FRENCH_BETS_RADIUS_SMALL * 4};
        // Fill outline: top edge from 7 to 10 widths at y = 2 small radii, slant down to 12 widths
        // at 4 small radii, then back along the bottom. These points repeat polygon, so a corner
        // change must be made in both.
        path = new Path();
        path.moveTo(FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RECTANGLE_WIDTH * 7, FRENCH_BETS_RADIUS_SMALL * 2);
        path.lineTo(FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RECTANGLE_WIDTH * 10, FRENCH_BETS_RADIUS_SMALL * 2);
        path.lineTo(FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RECTANGLE_WIDTH * 12, FRENCH_BETS_RADIUS_SMALL * 4);
        path.lineTo(FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RECTANGLE_WIDTH * 7, FRENCH_BETS_RADIUS_SMALL * 4);
        path.close();

        // The overlay keeps the 7 to 10 top width and the slanted edge, but stretches the column
        // from y = 0 down to 6 small radii, dropping straight down at 12 widths below the slant,
        // so it covers more than the filled trapezoid and the hit area.
        pathOverlay = new Path();
        pathOverlay.moveTo(FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RECTANGLE_WIDTH * 7, 0);
        pathOverlay.lineTo(FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RECTANGLE_WIDTH * 10, 0);
        pathOverlay.lineTo(FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RECTANGLE_WIDTH * 10, FRENCH_BETS_RADIUS_SMALL * 2);
        pathOverlay.lineTo(FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RECTANGLE_WIDTH * 12, FRENCH_BETS_RADIUS_SMALL * 4);
        pathOverlay.lineTo(FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RECTANGLE_WIDTH * 12, FRENCH_BETS_RADIUS_SMALL * 6);
        pathOverlay.lineTo(FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RECTANGLE_WIDTH * 7, FRENCH_BETS_RADIUS_SMALL * 6);
        pathOverlay.lineTo(FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RECTANGLE_WIDTH * 7, 0);
        pathOverlay.close();
    }

    @Override
    public boolean contains(PointF point) {
        // The three straight tests are strict, so points exactly on the left, top or bottom edge
        // miss. The right side goes to isLeft with the slant from (10 widths, 2 small radii) to
        // (12 widths, 4 small radii); at y = 3 small radii that slant lies at 11 widths.
        return point.x > polygon[0]
                && point.y > polygon[1]
                && point.y < polygon[5]
                && isLeft(polygon[2], polygon[3], polygon[4], polygon[5], point);
    }

    @Override
    public void draw(Canvas canvas) {
        // Fill comes before stroke so the outline stays visible, and the label comes last so
        // neither covers it.
        canvas.drawPath(path, paintFill);
        canvas.drawPath(path, paintStroke);
        addText(canvas, "Orphelins", orphelinsRect);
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
