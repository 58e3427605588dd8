/*
 * Robolectric tests that feed an ImgBtn raw touch events and count listener calls: a click needs a
 * down and an up both inside its rectangle, moves in between don't matter, and onTouch's return
 * says whether the button consumed the event.
 */
package com.brisaro.roulette.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.RectF;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The table's buttons (spin, undo, clear, rebet, strategies, French bets, chat, exit) fire on a
 * press that starts and ends inside them; a hidden button ignores taps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImgBtnTest {

    private ImgBtn button;
    private int clicks;

    @Before
    public void setUp() {
        // The hit area is set straight on the rectangle field, spanning x 10 to 50 and y 10 to 30.
        button = new ImgBtn(null, null);
        button.rectangle = new RectF(10, 10, 50, 30);
        button.setOnClickListener(event -> clicks++);
        button.setVisible(true);
    }

    private boolean touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        boolean consumed = button.onTouch(event);
        event.recycle();
        return consumed;
    }

    @Test
    public void aPressReleasedInsideClicksOnceAndOneReleasedOutsideCancels() {
        assertTrue(touch(MotionEvent.ACTION_DOWN, 20, 20));
        // x 70 lies past the right edge at 50, yet the press survives because the up at (30, 25)
        // is back inside.
        assertTrue(touch(MotionEvent.ACTION_MOVE, 70, 20));
        assertTrue(touch(MotionEvent.ACTION_UP, 30, 25));
        assertEquals(1, clicks);

        assertTrue(touch(MotionEvent.ACTION_DOWN, 20, 20));
        // Released outside, the up is still consumed and ends the press, but no click fires.
        assertTrue(touch(MotionEvent.ACTION_UP, 70, 20));
        assertEquals(1, clicks);
        // With no press pending, an up is not consumed, and neither is a down outside the
        // rectangle.
        assertFalse(touch(MotionEvent.ACTION_UP, 20, 20));
        assertFalse(touch(MotionEvent.ACTION_DOWN, 70, 20));
    }

    @Test
    public void aHiddenButtonIgnoresTapsButFinishesAPressBegunBeforeIt() {
        assertTrue(touch(MotionEvent.ACTION_DOWN, 20, 20));
        button.setVisible(false);
        // Hiding the button after the down still lets the pending press finish as a click.
        assertTrue(touch(MotionEvent.ACTION_UP, 20, 20));
        assertEquals(1, clicks);

        assertFalse(touch(MotionEvent.ACTION_DOWN, 20, 20));
        assertFalse(touch(MotionEvent.ACTION_UP, 20, 20));
        assertEquals(1, clicks);
    }
}
