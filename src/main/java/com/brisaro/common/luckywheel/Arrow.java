/*
 * Draws a bitmap rotated about its bottom-centre point and advances the rotation by speed times
 * the time step, snapping back to 0 once it passes maxAngle.
 */
package com.brisaro.common.luckywheel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

@SuppressWarnings("SuspiciousNameCombination")
public class Arrow {

    public Bitmap bitmap;
    public Paint paint;
    public Matrix m;
    public double angle;
    public float speed;
    public float maxAngle;

    public Arrow(Bitmap bitmap, float maxAngle) {

        this.bitmap = bitmap;
        paint = new Paint();
        paint.setFilterBitmap(true);
        m = new Matrix();
        m.reset();
        // Shifting left by half the width and up by the full height puts the pivot at the bitmap's
        // bottom centre.
        m.setTranslate(-this.bitmap.getWidth() / 2, -this.bitmap.getHeight());
        this.maxAngle = maxAngle;
    }

    public void draw(Canvas canvas, float x, float y) {
    	
        canvas.save();
        canvas.translate(x, y);
        // angle is kept in radians and converted here, because Canvas.rotate takes degrees.
        canvas.rotate((float)Math.toDegrees(angle));
        canvas.drawBitmap(bitmap, m, paint);
        canvas.restore();
    }

    public void update(float td) {

        angle += speed * td;
        if (angle > maxAngle) {
            angle = 0;
        }
    }
}
