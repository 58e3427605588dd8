/*
 * Draws the table bitmap and builds the animators that move a transformation value between 0 and
 * BETTING_CANVAS_TRANSFORMATION, tying the start of each animation to the overlay.
 * tableTransformAnimation picks a direction, stores the new animator in the field and returns it
 * without starting it. Its start listener calls show or hide on the shared TableOverlay. draw
 * shifts the bitmap left by the fixed BETTING_CANVAS_TRANSFORMATION, not by the animated field.
 */
package com.brisaro.roulette.graphics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.brisaro.common.interpolation.Easing.Ease;

import unnamed.EaseInterpolator;

public class Table extends GraphicsNode {


    /**
     * Animated through the "transformation" property name, which ObjectAnimator resolves to
     * getTransformation and setTransformation; renaming either method breaks the animation.
     */
    private float transformation = 0;
    private TableOverlay tableOverlay;
    private Bitmap tableBitmap;

    private ObjectAnimator transformationAnimator;

    public Table(Bitmap tableImage, TableOverlay tableOverlay) {
        this.tableBitmap = tableImage;
        this.tableOverlay = tableOverlay;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.drawBitmap(tableBitmap, -AllPrecomputations.BETTING_CANVAS_TRANSFORMATION, 0, null);
        canvas.restore();
    }

    public float getTransformation(){
        return transformation;
    }

    public ObjectAnimator getTransformationAnimator(){
        return transformationAnimator;
    }

    public void setTransformation(float trans){
        transformation = trans;
    }

    public void setTransformationAnimator(ObjectAnimator transAnim){
        transformationAnimator = transAnim;
    }


    /**
     * The move towards the betting position starts from the current value, so a reversed move
     * continues from where it stopped. The move back always starts from the full offset. Each call
     * replaces the stored animator reference without cancelling the earlier animator.
     */
    public ObjectAnimator tableTransformAnimation(boolean visible, long leading_delay) { // *** TABLE TRANSFORMATION ANIMATION TYPE ***
        if (visible) {
            transformationAnimator = ObjectAnimator.ofFloat(this, "transformation", transformation, AllPrecomputations.BETTING_CANVAS_TRANSFORMATION)
                    .setDuration(AllPrecomputations.ROULETTE_TRANSFORMATION_LEFT_DURATION);
            transformationAnimator.setStartDelay(leading_delay);

            transformationAnimator.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
            transformationAnimator.setDuration(AllPrecomputations.ROULETTE_TRANSFORMATION_LEFT_DURATION);
            transformationAnimator.addListener(
                    new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // The overlay fades in as the table starts moving, not when it
                                // arrives.
                                tableOverlay.show();
                            }
                        }
            );
            return transformationAnimator;
        } else {
            transformationAnimator = ObjectAnimator.ofFloat(this, "transformation", AllPrecomputations.BETTING_CANVAS_TRANSFORMATION, 0)
                    .setDuration(AllPrecomputations.ROULETTE_TRANSFORMATION_RIGHT_DURATION);
            transformationAnimator.setStartDelay(leading_delay);

            transformationAnimator.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
            transformationAnimator.setDuration(AllPrecomputations.ROULETTE_TRANSFORMATION_RIGHT_DURATION);
            transformationAnimator.addListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Likewise, the fade-out begins with the return movement rather than
                            // after it.
                            tableOverlay.hide();

                        }
                    }
            );
            return transformationAnimator;
        }
    }
}
