package com.brisaro.roulette.views;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A strategy's gain bar: a gain range that crosses 1 is red from its start up to the marker at a
 * quarter of the width and green from the marker to its end (log scale above 1); the rest stays black.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class DrawGainBarViewTest {

    @Test
    public void aRangeAcrossOneIsRedBelowTheMarkerAndGreenAbove() {
        // width 400: the marker at 100; 0.5 starts at 50, 3 ends at 100 + log10(3) x 300 = 243
        DrawGainBarView bar = new DrawGainBarView(RuntimeEnvironment.getApplication(), 0.5f, 3f, 400, 20, 10f);
        // The bitmap matches the view's 400 by 20 size, and row 10 is mid-height.
        Bitmap bitmap = Bitmap.createBitmap(400, 20, Bitmap.Config.ARGB_8888);
        bar.onDraw(new Canvas(bitmap));
        assertEquals(Color.BLACK, bitmap.getPixel(40, 10));
        assertEquals(Color.RED, bitmap.getPixel(60, 10));
        assertEquals(Color.RED, bitmap.getPixel(95, 10));
        // The marker at x 100 reads white, between the red and the green.
        assertEquals(Color.WHITE, bitmap.getPixel(100, 10));
        assertEquals(Color.rgb(20, 140, 0), bitmap.getPixel(105, 10));
        // The points 240 and 250 sit on either side of the green end at 243.
        assertEquals(Color.rgb(20, 140, 0), bitmap.getPixel(240, 10));
        assertEquals(Color.BLACK, bitmap.getPixel(250, 10));
    }
}
