/*
 * Darkens the table area with a translucent black band and, to its left, a strip whose gradient
 * runs from transparent into black, which gives the band a soft edge. A progress value from 0 to
 * 1, animated through the "progress" property by show, hide and forceHide, sets the alpha of both
 * paints on every frame. draw paints only in SHOW state. show starts a 500 ms fade-in, hide fades
 * out over 500 ms and forceHide over 50 ms, and the end listeners of the two hiding animators
 * return the state to HIDE with progress 0.
 */
package com.brisaro.roulette.graphics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.brisaro.common.interpolation.Easing.Ease;

import unnamed.EaseInterpolator;

public class TableOverlay extends GraphicsNode {
    public State state;
    private Paint paint;
    private Paint paintGradient;
    private float progress = 0;
    /**
     * Band from the left edge of the first half-bet cell to the table's right edge, covering the
     * full height.
     */
    private RectF myRect;
    private RectF myRectGradient;
    private ObjectAnimator hideAnimator;

    public TableOverlay () {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setAlpha(0);

        paintGradient = new Paint();
        paintGradient.setAntiAlias(true);
        paintGradient.setColor(Color.BLACK);
        paintGradient.setAlpha(0);

        state = State.HIDE;

        myRect = new RectF();

        myRect.left = AllPrecomputations.BET_HALF_POSITIONS[0].left;
        myRect.top = 0;
        myRect.bottom = AllPrecomputations.HEIGHT;
        myRect.right = AllPrecomputations.TABLE_RECT.right;

        myRectGradient = new RectF();
        RectF myRectZRF = AllPrecomputations.BET_ZERO_POSITIONS[0];
        // The strip starts one zero-cell width left of the zero cell and runs up to the band's
        // left edge, so the two meet without a gap.
        myRectGradient.left = myRectZRF.left - myRectZRF.width();
        myRectGradient.top = 0;
        myRectGradient.bottom = AllPrecomputations.HEIGHT;
        myRectGradient.right = myRect.left;
        // Both points share y, so the gradient is horizontal: transparent at the strip's left edge
        // and black where it meets the band.
        paintGradient.setShader(new LinearGradient(myRectGradient.left, myRectGradient.bottom, myRectGradient.right, myRectGradient.bottom, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.MIRROR));
    }

    @Override
    public void draw(Canvas canvas) {
        if (state == State.SHOW) {
            // Peak alpha is 170 of 255; progress 0.5 gives 85, truncated by the cast.
            paint.setAlpha((int) (progress * 170));
            paintGradient.setAlpha((int) (progress * 170));
            canvas.drawRect(myRect, paint);

            canvas.drawRect(myRectGradient, paintGradient);
        }
    }

    public float getProgress(){
        return progress;
    }

    public void hide() { // *** HIDE ANIMATION OF TABLE OVERLAY ***
        // Always fades from 1, whatever progress currently is.
        ObjectAnimator transformationAnimator = ObjectAnimator.ofFloat(this, "progress", 1, 0)
                .setDuration(500);
        transformationAnimator.setInterpolator(
                new EaseInterpolator(Ease.SINE_OUT)
        );

        transformationAnimator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Also runs when the animator is cancelled, because cancel ends the
                        // animation.
                        state = TableOverlay.State.HIDE;
                        progress = 0;
                    }
                }
        );
        hideAnimator = transformationAnimator;
        transformationAnimator.start();
    }

    public void forceHide() {
        if (progress > 0) {
            ObjectAnimator transformationAnimator = ObjectAnimator.ofFloat(this, "progress", 1, 0)
                    .setDuration(50);
            transformationAnimator.setInterpolator(
                    new EaseInterpolator(Ease.SINE_OUT)
            );

            transformationAnimator.addListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            state = TableOverlay.State.HIDE;
                            progress = 0;
                        }
                    }
            );
            hideAnimator = transformationAnimator;
            transformationAnimator.start();
        }
    }

    public void setProgress(float prog){
        progress = prog;
    }

    public void show() { // *** SHOW ANIMATION OF TABLE OVERLAY ***
        // Listeners come off before cancel, since cancelling fires onAnimationEnd, which would set
        // the state back to HIDE right after this method shows it.
        if (hideAnimator != null) {
            hideAnimator.removeAllListeners();
            hideAnimator.cancel();
            hideAnimator = null;
        }
        // Restarting from 0 makes the fade begin transparent, even if a hide was only part way
        // through.
        progress = 0;
        state = State.SHOW;

        // ||||||||||||||||||||||||||||||| TABLE OVERLAY SHOW ANIMATION |||||||||||||||||||||||||||||||
        ObjectAnimator transformationAnimator = ObjectAnimator.ofFloat(this, "progress", 0, 1)
                .setDuration(500);
        transformationAnimator.setInterpolator(
                new EaseInterpolator(Ease.SINE_IN)
        );

        transformationAnimator.start();
    }

    public enum State {
        SHOW,
        HIDE;
    }
}
