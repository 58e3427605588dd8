package com.plattysoft.leonids;

import android.animation.TimeAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for the Leonids particle library (not served by any registry here): a small working
 * emitter for the calls the app makes. Particles of one drawable are emitted from a view's area or
 * a point at a rate, move with a random speed and angle, spin, and fade out before their time to
 * live ends; they are drawn by a view added to the parent view group (the activity's content
 * unless another is set).
 */
public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final float dpToPx;
    private final Random random = new Random();
    private final List<Particle> particles = new ArrayList<>();

    private ViewGroup parentView;
    private float scaleMin = 1f, scaleMax = 1f, scaleFactor = 1f;
    private float speedMin, speedMax;
    private int angleMin, angleMax = 360;
    private float rotationSpeedMin, rotationSpeedMax;
    private long fadeOutDuration;
    private Interpolator fadeOutInterpolator;
    private int translationX, translationY;

    private int emitXMin, emitXMax, emitYMin, emitYMax;
    private float particlesPerMs;
    private float pendingParticles;
    private boolean emitting;
    private TimeAnimator ticker;
    private ParticleField field;

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawable = activity.getResources().getDrawable(drawableResId, activity.getTheme());
        this.drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        this.timeToLive = timeToLive;
        this.dpToPx = activity.getResources().getDisplayMetrics().density;
        this.parentView = activity.findViewById(android.R.id.content);
    }

    public ParticleSystem setParentViewGroup(ViewGroup viewGroup) {
        parentView = viewGroup;
        return this;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        scaleMin = minScale;
        scaleMax = maxScale;
        return this;
    }

    /** Multiplies every particle's scale (drawable size). */
    public ParticleSystem setScaleFactor(float factor) {
        scaleFactor = factor;
        return this;
    }

    /** Speeds in dp per millisecond, in any direction. */
    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        return setSpeedModuleAndAngleRange(speedMin, speedMax, 0, 360);
    }

    /** Speeds in dp per millisecond; angles in degrees, 0 pointing right, clockwise. */
    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.angleMin = minAngle;
        this.angleMax = maxAngle;
        return this;
    }

    /** Degrees per second. */
    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        rotationSpeedMin = minRotationSpeed;
        rotationSpeedMax = maxRotationSpeed;
        return this;
    }

    /** Particles fade to transparent over the last {@code milliseconds} of their life. */
    public ParticleSystem setFadeOut(long milliseconds, Interpolator interpolator) {
        fadeOutDuration = milliseconds;
        fadeOutInterpolator = interpolator;
        return this;
    }

    /** Moves the emitting area by this many pixels. */
    public ParticleSystem setTranslation(int x, int y) {
        translationX = x;
        translationY = y;
        return this;
    }

    /** Emits from the emitter view's whole area (gravity 0) or from its centre, at the given rate. */
    public void emitWithGravity(View emitter, int gravity, int particlesPerSecond) {
        int[] location = new int[2];
        int[] parentLocation = new int[2];
        emitter.getLocationInWindow(location);
        parentView.getLocationInWindow(parentLocation);
        int left = location[0] - parentLocation[0];
        int top = location[1] - parentLocation[1];
        // Any other gravity emits from the centre here; Leonids emits from the named edge, such as
        // the left side for Gravity.LEFT.
        if (gravity == 0) {
            emitXMin = left;
            emitXMax = left + emitter.getWidth();
            emitYMin = top;
            emitYMax = top + emitter.getHeight();
        } else {
            emitXMin = emitXMax = left + emitter.getWidth() / 2;
            emitYMin = emitYMax = top + emitter.getHeight() / 2;
        }
        startEmitting(particlesPerSecond);
    }

    /** Emits from one point of the parent view group, at the given rate. */
    public void emit(int emitterX, int emitterY, int particlesPerSecond) {
        updateEmitPoint(emitterX, emitterY);
        startEmitting(particlesPerSecond);
    }

    public void updateEmitPoint(int emitterX, int emitterY) {
        emitXMin = emitXMax = emitterX;
        emitYMin = emitYMax = emitterY;
    }

    /** An animator that moves the emit point along the path; its caller sets duration and interpolator. */
    public ValueAnimator followPath(Path path) {
        PathMeasure measure = new PathMeasure(path, false);
        float[] position = new float[2];
        ValueAnimator animator = ValueAnimator.ofFloat(0f, measure.getLength());
        animator.addUpdateListener(animation -> {
            measure.getPosTan((float) animation.getAnimatedValue(), position, null);
            updateEmitPoint((int) position[0], (int) position[1]);
        });
        return animator;
    }

    /** No new particles; the live ones finish their lives. */
    public void stopEmitting() {
        emitting = false;
    }

    /** Removes every particle at once. */
    public void cancel() {
        emitting = false;
        particles.clear();
        stopDrawing();
    }

    private void startEmitting(int particlesPerSecond) {
        particlesPerMs = particlesPerSecond / 1000f;
        pendingParticles = 0;
        emitting = true;
        if (field == null) {
            field = new ParticleField(activity);
            parentView.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ticker = new TimeAnimator();
            ticker.setTimeListener((animation, totalTime, deltaTime) -> step(deltaTime));
            ticker.start();
        }
    }

    private void step(long deltaMs) {
        if (emitting) {
            pendingParticles += particlesPerMs * deltaMs;
            while (pendingParticles >= 1f && particles.size() < maxParticles) {
                particles.add(newParticle());
                pendingParticles -= 1f;
            }
        }
        for (Iterator<Particle> it = particles.iterator(); it.hasNext(); ) {
            Particle p = it.next();
            p.age += deltaMs;
            if (p.age >= timeToLive) {
                it.remove();
                continue;
            }
            p.x += p.speedX * deltaMs;
            p.y += p.speedY * deltaMs;
            p.rotation += p.rotationSpeed * deltaMs / 1000f;
            long left = timeToLive - p.age;
            float alpha = 1f;
            if (fadeOutDuration > 0 && left < fadeOutDuration) {
                float t = 1f - left / (float) fadeOutDuration;
                alpha = 1f - (fadeOutInterpolator == null ? t : fadeOutInterpolator.getInterpolation(t));
            }
            p.alpha = (int) (255 * Math.max(0f, Math.min(1f, alpha)));
        }
        if (!emitting && particles.isEmpty()) {
            stopDrawing();
        } else {
            field.invalidate();
        }
    }

    private Particle newParticle() {
        Particle p = new Particle();
        p.x = between(emitXMin, emitXMax) + translationX - drawable.getIntrinsicWidth() / 2f;
        p.y = between(emitYMin, emitYMax) + translationY - drawable.getIntrinsicHeight() / 2f;
        p.scale = between(scaleMin, scaleMax) * scaleFactor;
        double angle = Math.toRadians(between(angleMin, angleMax));
        float speed = between(speedMin, speedMax) * dpToPx;
        p.speedX = (float) (speed * Math.cos(angle));
        p.speedY = (float) (speed * Math.sin(angle));
        p.rotationSpeed = between(rotationSpeedMin, rotationSpeedMax);
        return p;
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    private void stopDrawing() {
        if (ticker != null) {
            ticker.cancel();
            ticker = null;
        }
        if (field != null) {
            parentView.removeView(field);
            field = null;
        }
    }

    private static final class Particle {
        float x, y, scale, speedX, speedY, rotation, rotationSpeed;
        int alpha = 255;
        long age;
    }

    private final class ParticleField extends View {
        ParticleField(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float halfWidth = drawable.getIntrinsicWidth() / 2f;
            float halfHeight = drawable.getIntrinsicHeight() / 2f;
            for (Particle p : particles) {
                canvas.save();
                canvas.translate(p.x, p.y);
                canvas.rotate(p.rotation, halfWidth, halfHeight);
                canvas.scale(p.scale, p.scale, halfWidth, halfHeight);
                drawable.setAlpha(p.alpha);
                drawable.draw(canvas);
                canvas.restore();
            }
        }
    }
}
