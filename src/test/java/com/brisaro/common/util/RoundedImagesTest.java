package com.brisaro.common.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PathMeasure;

import com.brisaro.common.util.animation.AnimatorPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Images and paths the reward screens draw with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RoundedImagesTest {

    /** The piggy bank's and the avatars' pictures lose their corners and keep their middle. */
    @Test
    public void roundedCornersCutTheCornersOnly() {
        Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);

        // A 40×40 opaque red square, transformed with 10, 0 and CornerType.ALL.
        Bitmap rounded = new RoundedCornersImgTransformation(10, 0, RoundedCornersImgTransformation.CornerType.ALL).transform(source);

        assertEquals(0, Color.alpha(rounded.getPixel(0, 0)));
        // Opposite corners both turn fully transparent.
        assertEquals(0, Color.alpha(rounded.getPixel(39, 39)));
        assertEquals(Color.RED, rounded.getPixel(20, 20));
        // The middle of the top edge lies outside each corner's curve, so it keeps the source
        // colour.
        assertEquals(Color.RED, rounded.getPixel(20, 0));
    }

    /** The video reward's flight path is both the animator's points and the outline the particles follow. */
    @Test
    public void animatorPathIsAlsoItsOutline() {
        AnimatorPath path = new AnimatorPath();
        path.moveTo(0, 0);
        path.lineTo(30, 40);

        assertEquals(2, path.getPoints().size());
        // The segment from (0,0) to (30,40) is 50 long (3-4-5): the points recorded are also the
        // line drawn.
        assertEquals(50f, new PathMeasure(path, false).getLength(), 0.01f);
    }
}
