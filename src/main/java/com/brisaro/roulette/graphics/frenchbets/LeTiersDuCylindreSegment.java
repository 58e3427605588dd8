/*
 * Builds the "Tiers" group shape at the right end of the strip. The shape is a quadrilateral in
 * the band between the number rows, from cell column 10 to column 15, closed by the inner
 * half-disk of the right end ring. The constructor turns the shared FrenchBetsTools sizes into a
 * hit-test polygon, a filled and outlined path with a label, and a larger overlay path. For that
 * reason initFrenchBets must run before construction.
 */
package com.brisaro.roulette.graphics.frenchbets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.brisaro.roulette.graphics.frenchbets.more.FrenchBet;
import com.brisaro.roulette.graphics.frenchbets.more.LeTiersDuCylindre;

public class LeTiersDuCylindreSegment implements FrenchBetSegment {
    /**
     * Four x,y pairs with r = RADIUS_SMALL, w = cell width and R = RADIUS_BIG: top-left (R+10w,
     * 2r), top-right (R+15w, 2r), bottom-right (R+15w, 4r), bottom-left (R+12w, 4r). The left edge
     * slants down to the right.
     */
    private final double[] polygon;
    /**
     * Centre of the right end ring, at y = 3r = RADIUS_BIG.
     */
    private PointF circleDetector;
    private Path path;
    private Path pathOverlay;
    private Paint paintFill;
    private LeTiersDuCylindre frenchBet;
    private RectF tiersRect;

    public LeTiersDuCylindreSegment() {
        this.frenchBet = new LeTiersDuCylindre();

        paintFill = new Paint();
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setAntiAlias(true);
        paintFill.setColor(FrenchBetsTools.GROUP_SEGMENT_COLOR);

        // corners of the quadrilateral part used for hit testing
        polygon = new double[]{
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH * 10,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 2,
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH * 15,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 2,
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH * 15,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 4,
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH * 12,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 4
        };

        // Label box from column 10.5 to 15, so "Tiers" centres right of the slanted edge.
        tiersRect = new RectF(FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH * 10.5f,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 2,
                FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH * 15,
                FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 4);
        this.circleDetector = new PointF(FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH * 15, FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 3);

        this.path = new Path();
        // The path traces the quadrilateral's top edge, then the inner half-circle.
        this.path.moveTo(FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH * 10, FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 2);
        this.path.lineTo(FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH * 15, FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 2);
        PointF circleCenter = new PointF(FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH * 15, FrenchBetsTools.FRENCH_BETS_RADIUS_BIG);
        // Android arc angles run clockwise from the positive x axis. The arc starts at −90 (top,
        // which is (R+15w, 2r), the current point, so no extra line is added) and sweeps 180
        // degrees through the right side to (R+15w, 4r).
        this.path.arcTo(new RectF(circleCenter.x - FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL, circleCenter.y - FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL, circleCenter.x + FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL, circleCenter.y + FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL), -90, 180);
        this.path.lineTo(FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH * 12, FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 4);
        this.path.lineTo(FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH * 10, FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 2);
        this.path.close();

        this.pathOverlay = new Path();
        this.pathOverlay.moveTo(FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH * 10, 0);
        this.pathOverlay.lineTo(FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH * 15, 0);
        // Same start and sweep on the big radius, starting at (R+15w, 0), which is exactly the
        // current point. It covers the whole right end ring out to the strip's edge.
        this.pathOverlay.arcTo(new RectF(circleCenter.x - FrenchBetsTools.FRENCH_BETS_RADIUS_BIG, circleCenter.y - FrenchBetsTools.FRENCH_BETS_RADIUS_BIG, circleCenter.x + FrenchBetsTools.FRENCH_BETS_RADIUS_BIG, circleCenter.y + FrenchBetsTools.FRENCH_BETS_RADIUS_BIG), -90, 180);
        // The overlay outline then runs along the bottom row to column 12, up to the band and
        // along the slant. It encloses upper cells in columns 10–14, the right ring, lower cells
        // in columns 12–14 and the Tiers shape.
        this.pathOverlay.lineTo(FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH * 15, FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 6);
        this.pathOverlay.lineTo(FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH * 12, FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 6);
        this.pathOverlay.lineTo(FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH * 12, FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 4);
        this.pathOverlay.lineTo(FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH * 10, FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 2);
        this.pathOverlay.lineTo(FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH * 10, FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL * 0);
        this.pathOverlay.close();
    }

    @Override
    public boolean contains(PointF p) {
        // The bounding-box test first limits the point to x between columns 10 and 15 and y
        // between 2r and 4r.
        if (p.x > polygon[0] && p.x < polygon[2] && p.y > polygon[1] && p.y < polygon[7]) {
            // This step rejects points left of the slanted edge. For p = (R+12w, 3r): 2w·r − 2r·2w
            // = −2wr < 0, so the point is kept. For p = (R+10w, 3r): 2w·r − 0 > 0, so the point is
            // rejected.
            if (FrenchBetsTools.isRight(polygon[0], polygon[1], polygon[6], polygon[7], p)) {
                // Along the vertical right edge the cross product is −2r·(p.x − R − 15w), so this
                // step keeps only points with x < R+15w.
                if (FrenchBetsTools.isLeft(polygon[2], polygon[3], polygon[4], polygon[5], p)) {
                    return true;
                }
            }
        }
        // A full-circle test matches the drawn half-disk, because the disk's left half lies inside
        // the quadrilateral: the slant never passes x = R+12w, and 3w ≈ 4r exceeds r.
        if (FrenchBetsTools.isInCircle(p, circleDetector, FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL)) {
            return true;
        }

        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        // Fill first, then stroke, so the outline stays visible on top.
        canvas.drawPath(path, paintFill);
        canvas.drawPath(path, FrenchBetsTools.paintStroke);
        FrenchBetsTools.addText(canvas, "Tiers", tiersRect);
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        canvas.drawPath(pathOverlay, FrenchBetsTools.paintOverlay);
    }

    @Override
    public FrenchBet frenchBet() {
        return frenchBet;
    }

}
