/*
 * Draws, hit-tests and highlights the strip cell for one roulette number. The constructor looks up
 * the number's layout index in INDEXES_EU and picks either a cell from the shared row arrays or a
 * ring slice at one of the strip's ends. Drawing and hit-testing delegate to that FrenchPath. The
 * overlay reaches through the shared numberSegments array to the segments of wheel neighbours.
 */
package com.brisaro.roulette.graphics.frenchbets;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.brisaro.roulette.graphics.frenchbets.more.FrenchBet;
import com.brisaro.roulette.graphics.frenchbets.more.FrenchPath;
import com.brisaro.roulette.graphics.frenchbets.more.LesVoisins;

public class NumberSegment implements FrenchBetSegment {
    private final int number;
    private final LesVoisins lesVoisins;
    /**
     * Shared array indexed by number. drawOverlay reads it, so it must hold a segment for every
     * number before an overlay is drawn.
     */
    private NumberSegment[] numberSegments;
    private final FrenchPath path;

    public NumberSegment(final int number, NumberSegment[] numberSegments) {
        this.number = number;
        this.numberSegments = numberSegments;
        this.lesVoisins = new LesVoisins(number);

        int frenchBetsIndex = FrenchBetsTools.INDEXES_EU[number];

        // Indexes 5–19 fill upper cells 0–14 in order; even indexes are black and odd ones red.
        // For example, number 2 has index 10, giving UP[5] in black.
        if (frenchBetsIndex >= 5 && frenchBetsIndex <= 19) {
            this.path = new Rectangle(FrenchBetsTools.FRENCH_BETS_RECTANGLES_UP[frenchBetsIndex - 5], number, (frenchBetsIndex % 2 == 0) ? FrenchBetsTools.BLACK_SEGMENT_COLOR : FrenchBetsTools.RED_SEGMENT_COLOR);
        } else if (frenchBetsIndex >= 24 && frenchBetsIndex <= 36) {
           // Indexes 24–36 map in reverse to lower cells 14–2. For example, number 1 has index 27,
           // giving DOWN[11], which is odd and therefore red.
           this.path = new Rectangle(FrenchBetsTools.FRENCH_BETS_RECTANGLES_DOWN[38 - frenchBetsIndex], number, (frenchBetsIndex % 2 == 0) ? FrenchBetsTools.BLACK_SEGMENT_COLOR : FrenchBetsTools.RED_SEGMENT_COLOR);
        } else if (frenchBetsIndex >= 0 && frenchBetsIndex <= 1) {
            // Indexes 0 and 1 take lower cells 1 and 0. Here the parity colours are inverted: even
            // is red.
            this.path = new Rectangle(FrenchBetsTools.FRENCH_BETS_RECTANGLES_DOWN[1 - frenchBetsIndex], number, (frenchBetsIndex % 2 == 0) ? FrenchBetsTools.RED_SEGMENT_COLOR : FrenchBetsTools.BLACK_SEGMENT_COLOR);
        } else if (frenchBetsIndex == 20) {
            // Indexes 20–23 are slices of the right end ring, centred at (R+15w, R), stepping a
            // quarter π from 3π/2 through 2π to π/2. Each literal equals the number with that
            // index; for example, INDEXES_EU[8] is 20.
            this.path = new Ring(FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH * 15, FrenchBetsTools.FRENCH_BETS_RADIUS_BIG, Math.PI * 3 / 2.0, Math.PI * 7 / 4.0, FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL, FrenchBetsTools.FRENCH_BETS_RADIUS_BIG, 8, FrenchBetsTools.BLACK_SEGMENT_COLOR);
        } else if (frenchBetsIndex == 21) {
            this.path = new Ring(FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH * 15, FrenchBetsTools.FRENCH_BETS_RADIUS_BIG, Math.PI * 7 / 4.0, Math.PI * 2, FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL, FrenchBetsTools.FRENCH_BETS_RADIUS_BIG, 23, FrenchBetsTools.RED_SEGMENT_COLOR);
        } else if (frenchBetsIndex == 22) {
            this.path = new Ring(FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH * 15, FrenchBetsTools.FRENCH_BETS_RADIUS_BIG, 0, Math.PI * 1 / 4.0, FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL, FrenchBetsTools.FRENCH_BETS_RADIUS_BIG, 10, FrenchBetsTools.BLACK_SEGMENT_COLOR);
        } else if (frenchBetsIndex == 23) {
            this.path = new Ring(FrenchBetsTools.FRENCH_BETS_RADIUS_BIG + FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH * 15, FrenchBetsTools.FRENCH_BETS_RADIUS_BIG, Math.PI * 1 / 4.0, Math.PI * 2 / 4.0, FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL, FrenchBetsTools.FRENCH_BETS_RADIUS_BIG, 5, FrenchBetsTools.RED_SEGMENT_COLOR);
        } else if (frenchBetsIndex == 2) {
            // Indexes 2 and 3, and zero's index 4 in the final branch, are slices of the left end
            // ring centred at (R, R). Those slices span π/2 to π, and zero alone gets the half-π
            // range from π to 3π/2.
            this.path = new Ring(FrenchBetsTools.FRENCH_BETS_RADIUS_BIG, FrenchBetsTools.FRENCH_BETS_RADIUS_BIG, Math.PI * 2 / 4.0, Math.PI * 3 / 4.0, FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL, FrenchBetsTools.FRENCH_BETS_RADIUS_BIG, 3, FrenchBetsTools.RED_SEGMENT_COLOR);
        } else if (frenchBetsIndex == 3) {
            this.path = new Ring(FrenchBetsTools.FRENCH_BETS_RADIUS_BIG, FrenchBetsTools.FRENCH_BETS_RADIUS_BIG, Math.PI * 3 / 4.0, Math.PI * 2 / 2.0, FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL, FrenchBetsTools.FRENCH_BETS_RADIUS_BIG, 26, FrenchBetsTools.BLACK_SEGMENT_COLOR);
        } else { // zero
            this.path = new Ring(FrenchBetsTools.FRENCH_BETS_RADIUS_BIG, FrenchBetsTools.FRENCH_BETS_RADIUS_BIG, Math.PI * 2 / 2.0, Math.PI * 3 / 2.0, FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL, FrenchBetsTools.FRENCH_BETS_RADIUS_BIG, 0, FrenchBetsTools.GREEN_SEGMENT_COLOR);
        }
    }

    @Override
    public boolean contains(PointF p) {
        return path.contains(p);
    }

    @Override
    public void draw(Canvas canvas) {
        path.draw(canvas);
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        // Highlights five cells, from two wheel steps back to two forward, through the neighbour
        // index from LesVoisins. ROULETTE_SEQUENCE_EU turns each wheel index back into a number.
        for (int i = -2; i <= 2; i++) {
            int currentIndex = LesVoisins.getIndex(this.number, i);
            int normalIndex = FrenchBetsTools.ROULETTE_SEQUENCE_EU[currentIndex];
            numberSegments[normalIndex].path.drawOverlay(canvas);
        }
    }

    @Override
    public FrenchBet frenchBet() {
        return lesVoisins;
    }

}
