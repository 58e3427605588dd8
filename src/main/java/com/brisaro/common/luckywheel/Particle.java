/*
 * A single bitmap sprite that moves by constant-acceleration kinematics and fades its alpha over
 * time. It is drawn centred on its position, which is given as fractions of the canvas size.
 * updateAndDraw advances the physics and then draws. The owner checks isExpired after each step
 * and drops the particle once alpha falls below zero; an attached listener is told at that point.
 */
package com.brisaro.common.luckywheel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

public class Particle {
    /**
     * position is in fractions of width and height. velocity and acceleration use the same units
     * per time unit and are changed in place by updatePhysics.
     */
    public PointF position, velocity, acceleration;
    public float alpha;
    public Paint paint;


    public Bitmap bitmap;
    public Matrix matrix;
    /**
     * Alpha lost per unit of delta. With the default 0.6, alpha goes from 1 to below 0 after about
     * 1.67 time units.
     */
    public float fadeRate;
    public float scale;

    /**
     * Only the paint is set up here. position, velocity, acceleration and matrix stay null and
     * alpha stays 0, so they must be assigned before updating or drawing.
     */
    public Particle() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    public Particle(PointF position, PointF velocity, PointF acceleration, Bitmap bitmap) {
        this.acceleration = acceleration;
        this.velocity = velocity;
        this.position = position;
        alpha = 1f;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setFilterBitmap(true);

        matrix = new Matrix();

        this.bitmap = bitmap;

        // Shifts the bitmap by half its size so that it is centred on the translated position. The
        // division is integer division, e.g. a 33 px wide bitmap shifts by -16.
        matrix.setTranslate(-bitmap.getWidth() / 2, -bitmap.getHeight() / 2);

        fadeRate = 0.6f;
        scale = 0.5f;
    }

    public void drawParticle(Canvas canvas, int width, int height) {

        canvas.save();
        // alpha goes negative once the particle is faded out. Clamping keeps the Paint alpha from
        // receiving a negative value.
        if (alpha < 0) {
            paint.setAlpha(0);
        } else {
            paint.setAlpha((int) (alpha * 255));
        }



        // Converts the fractional position to pixels, e.g. (0.5, 0.25) on a 1080×1920 canvas is
        // (540, 480).
        canvas.translate(position.x * width, position.y * height);
        if(bitmap != null) {
            // Scaling after the translate shrinks the bitmap around the particle's position rather
            // than around the canvas origin.
            canvas.scale(scale, scale);
            canvas.drawBitmap(bitmap, matrix, paint);
        }

        canvas.restore();
    }

    /**
     * Exactly 0 still counts as alive. The listener fires on every call that finds the particle
     * expired, so owners should drop it at once, as ParticleSystem does.
     */
    public boolean isExpired() {
        if (alpha < 0) {

            if(listener != null) {
                listener.onParticleExpired();
            }
            return true;
        } else {
            return false;
        }
    }

    public void updateAndDraw(float delta, Canvas canvas, int width, int height) {
        updatePhysics(delta);
        drawParticle(canvas, width, height);
    }

    public void updatePhysics(float delta) {
        // Position uses x += v·dt + ½·a·dt² before velocity is updated. For example, v 0.2, a 0
        // and dt 0.5 move x by 0.1.
        position.x = (float) (position.x + (velocity.x * delta + acceleration.x * delta * delta * 0.5));
        position.y = (float) (position.y + (velocity.y * delta + acceleration.y * delta * delta * 0.5));
        velocity.x += acceleration.x * delta;
        velocity.y += acceleration.y * delta;
        alpha -= fadeRate * delta;
        // Acceleration is cleared after each step, so it acts for one update only. A steady force
        // must be set again before every update.
        acceleration.x = 0;
        acceleration.y = 0;
    }

    public ParticleSystemListener listener;
}
