/*
 * Plays one firework: a flare travels from a source to a target point for a set duration, then a
 * burst of particles spreads from the target. The caller invokes draw with each time step, which
 * advances elapsed and picks the phase. Each phase plays its sound once, guarded by a pending
 * flag.
 */
package com.brisaro.common.luckywheel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.brisaro.common.sounds.SoundPoolManager;

public class FireWork {

    public SoundPoolManager soundManager;
    public Flare flare;
    public ParticleSystem particles;
    public Bitmap[] particleBitmaps;
    public float elapsed;
    public float flareDuration;
    public boolean burstSoundPending = true;
    public boolean flareSoundPending = true;

    public FireWork(SoundPoolManager soundManager, Bitmap[] particleBitmaps, PointF srcPosition, PointF dstPosition, float duration) {

        this.soundManager = soundManager;
        this.particleBitmaps = particleBitmaps;
        elapsed = 0.0f;
        flareDuration = duration;
        // initial speed so that the flare reaches the target within the duration under constant acceleration
        float vx = (dstPosition.x - srcPosition.x)/duration;
        // Solves dst = src + v·t + ½·a·t² for v with the 0.1 downward acceleration used below. For
        // example, a drop of 100 over duration 10 gives (100 - 5) / 10 = 9.5.
        float vy = (float)((dstPosition.y - srcPosition.y - 0.5*0.1f*duration*duration)/duration);
        PointF velocity = new PointF(vx, vy);
        PointF acceleration = new PointF(0.0f, 0.1f);
        flare = new Flare(srcPosition, velocity, acceleration, particleBitmaps[0]);
        particles = new ParticleSystem(dstPosition, LuckyWheelView.viewWidth, LuckyWheelView.viewHeight);
        for(int i=0; i<15; i++) {
            float vx2 = (float)((2.0*Math.random()-1.0)*0.4);
            float vy2 = (float)((2.0*Math.random()-1.0)*0.4);
            // The 15 burst particles are emitted up front with velocity components in -0.4 to 0.4
            // and one of the first two bitmaps, so particleBitmaps needs at least two entries.
            int r = (int)Math.round(Math.random());
            particles.emit(new PointF(vx2, vy2), new PointF(0.0f, 0.0f), particleBitmaps[r], 0.55f, 1.0f);
        }
    }

    public void draw(float td, Canvas canvas) {

        canvas.save();
        if (elapsed < flareDuration) {
            if (flareSoundPending == true) {
                soundManager.playSound(4);
                flareSoundPending = false;
            }
            flare.draw(td, canvas);
        } else {
            if (burstSoundPending == true) {
                soundManager.playSound(3);
                burstSoundPending = false;
            }
            particles.drawParticles(td, canvas);
        }
        elapsed += td;
        canvas.restore();
    }
}
