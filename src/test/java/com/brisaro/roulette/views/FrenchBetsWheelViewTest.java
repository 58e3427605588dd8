/*
 * Robolectric tests that send a single ACTION_UP to the French-bets wheel view at points built
 * from FrenchBetsTools constants and capture the positions array handed to onBetPlaced. No down or
 * move precedes the lift. For single numbers, the expected arrays come from mapping each wheel
 * number through POSITIONS_ON_WHEEL_EU.
 */
package com.brisaro.roulette.views;

import static com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools.FRENCH_BETS_RADIUS_BIG;
import static com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools.FRENCH_BETS_RADIUS_SMALL;
import static com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools.FRENCH_BETS_RECTANGLE_WIDTH;
import static com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools.POSITIONS_ON_WHEEL_EU;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import com.brisaro.roulette.interfaces.FrenchBetListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Lifting the finger on the French-bets wheel places the call bet under it: a sector's fixed
 * chips, or a number with its two neighbours on each side of the European wheel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrenchBetsWheelViewTest {

    private FrenchBetsWheelView wheel;
    /**
     * Holds the last array given to onBetPlaced; liftAt resets it to null first, so null
     * afterwards means nothing was placed.
     */
    private int[] placed;

    @Before
    public void setUp() {
        wheel = new FrenchBetsWheelView(RuntimeEnvironment.getApplication());
        // Only placements are recorded; hover callbacks are ignored.
        wheel.setup(200, new FrenchBetListener() {
            @Override
            public void onBetPlaced(int[] positions) {
                placed = positions;
            }

            @Override
            public void onBetHovered(int[] positions) {
            }
        });
    }

    private int[] liftAt(float x, float y) {
        placed = null;
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0);
        wheel.onTouchEvent(up);
        up.recycle();
        return placed;
    }

    /**
     * POSITIONS_ON_WHEEL_EU is indexed by the number itself, so the entry at index 32 is 32's bet
     * position.
     */
    private static int[] straightUps(int... numbers) {
        int[] positions = new int[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            positions[i] = POSITIONS_ON_WHEEL_EU[numbers[i]];
        }
        return positions;
    }

    @Test
    public void sectorsPlaceTheirChipsWithVoisinsDoublingTwoPositions() {
        // Every sector is hit at the same height, three small radii down, moving right in
        // rectangle widths; the first sector gets nine chips on seven positions, with 10 and 112
        // covered twice each.
        float middle = FRENCH_BETS_RADIUS_SMALL * 3;
        assertArrayEquals(new int[] {10, 10, 33, 62, 86, 93, 112, 112, 145},
                liftAt(FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RECTANGLE_WIDTH * 3, middle));
        assertArrayEquals(new int[] {6, 38, 73, 85, 141},
                liftAt(FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RECTANGLE_WIDTH * 8.75f, middle));
        assertArrayEquals(new int[] {37, 41, 69, 95, 122, 146},
                liftAt(FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RECTANGLE_WIDTH * 13, middle));
    }

    @Test
    public void aNumberBetsItAndItsWheelNeighboursWrappingAroundTheWheel() {
        // The top row runs along the wheel from 0's neighbour 32 onwards: 32, 15, 19, 4, 21 ...
        float top = FRENCH_BETS_RADIUS_SMALL;
        // The first top slot is 32, and its bet lists the two numbers before it, 32 itself and the
        // two after it, in wheel order.
        assertArrayEquals(straightUps(26, 0, 32, 15, 19),
                liftAt(FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RECTANGLE_WIDTH * 0.5f, top));
        // The bottom row runs back along the wheel; its second slot is 12, whose neighbours 7 and
        // 28 sit across the start of the sequence.
        float bottom = FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RADIUS_SMALL * 2;
        // Here too the result is in wheel order around 12, not in the bottom row's own direction.
        assertArrayEquals(straightUps(7, 28, 12, 35, 3),
                liftAt(FRENCH_BETS_RADIUS_BIG + FRENCH_BETS_RECTANGLE_WIDTH * 1.5f, bottom));
    }

    @Test
    public void liftingOutsideEverySegmentPlacesNothing() {
        // Forty big radii across lies past the last segment, so the listener is never called.
        assertNull(liftAt(FRENCH_BETS_RADIUS_BIG * 40, FRENCH_BETS_RADIUS_SMALL * 3));
    }
}
