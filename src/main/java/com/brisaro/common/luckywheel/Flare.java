/*
 * Moves a point under constant acceleration and leaves a trail. Each draw call advances position
 * and velocity by the time step, emits ten small particles at the new position, and draws the
 * trail.
 */
package com.brisaro.common.luckywheel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.Random;

public class Flare {

    public PointF position;
    public PointF velocity;
    public PointF acceleration;
    public ParticleSystem particles;
    public Paint paint;
    public Bitmap bitmap;
    public Random random;

    public Flare(PointF position, PointF velocity, PointF acceleration, Bitmap bitmap) {

        this.position = position;
        this.velocity = velocity;
        particles = new ParticleSystem(this.position, LuckyWheelView.viewWidth, LuckyWheelView.viewHeight);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        this.bitmap = bitmap;
        this.acceleration = acceleration;
        random = new Random();
    }

    public void draw(float td, Canvas canvas) {

        // Position uses the old velocity plus half a·td², and only then is velocity updated;
        // updating velocity first would add a full a·td² instead of half.
        position.x += (velocity.x * td + acceleration.x * td * td * 0.5);
        position.y += (velocity.y * td + acceleration.y * td * td * 0.5);
        velocity.x += acceleration.x * td;
        velocity.y += acceleration.y * td;
        // position is the PointF given to the constructor and is moved in place, so the caller's
        // object changes too; this keeps the trail's emitter at it.
        particles.origin = position;
        for(int i=0; i<10; i++) {
            // Trail particles drift slowly, with horizontal speeds in -0.05 to 0.05 and vertical
            // speeds in -0.1 to 0.1.
            float vx = (float)((random.nextFloat()*2.0f-1.0f)*0.05);
            float vy = (float)((random.nextFloat()*2.0f-1.0f)*0.1);
            particles.emit(new PointF(vx, vy), new PointF(0.0f, 0.0f), bitmap, 2.0f, 0.5f);
        }
        particles.drawParticles(td, canvas);
    }
}
