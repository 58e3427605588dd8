/*
 * Places the roulette wheel bitmap and its ball, and spins the wheel. An animator drives
 * setRotation, and draw turns the canvas about the wheel centre by that angle. simpleSetWinNo puts
 * the ball on the ring at the winning number's slot and clears fullAnim. While fullAnim is clear,
 * draw paints the ball inside the rotated canvas so it turns with the wheel. When the rotation
 * animator ends, fullAnim is set again and the ball is drawn unrotated.
 */
package com.brisaro.roulette.graphics;

import com.brisaro.common.util.Utilities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;


public class Wheel extends GraphicsNode {

    /**
     * Stays -1 until simpleSetWinNo stores a result.
     */
    private int winningNumber = -1;

    /**
     * True draws the ball after canvas.restore in plain screen coordinates; simpleSetWinNo clears
     * it and the rotation animator's end sets it again.
     */
    boolean fullAnim = true;
    /**
     * Angle in radians; draw converts it to degrees before rotating the canvas.
     */
    private float rotation;
    private PointF ballPosition = new PointF(0,0);
    private Paint paint = new Paint();
    private PointF position;
    private PointF center;


    private Paint paint2;

    public Wheel() {
        super();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setFilterBitmap(true);
        paint2.setColor(Color.YELLOW);
        position = AllPrecomputations.ROULETTE_WHEEL_POSITION;
        // The pivot for rotation is the bitmap's top-left corner moved by the same fixed distance
        // on both axes.
        center = new PointF(position.x + AllPrecomputations.ROULETTE_CENTER_FROM_EDGE, position.y +  AllPrecomputations.ROULETTE_CENTER_FROM_EDGE);
    }

    private double getWheelOffset(int winResult) {
        return 1.5707963267948966 - Utilities.indexOfValue(AllPrecomputations.ROULETTE_SEQUENCE_EU_ADJUSTED, winResult) *
                6.283185307179586 / AllPrecomputations.ROULETTE_SEQUENCE_EU_ADJUSTED.length;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // Rotating about center rather than the origin keeps the wheel turning in place.
        canvas.rotate((float)Math.toDegrees(rotation), center.x, center.y);

        canvas.drawBitmap(RouletteResources.wheelEuropean, position.x, position.y, paint);

        // without the full animation the ball is drawn inside the rotated canvas, so it turns with the wheel
        if (!fullAnim) {
            canvas.drawBitmap(RouletteResources.ball_sm, ballPosition.x, ballPosition.y, paint);
        }

        // Restoring here keeps the rotation from affecting anything drawn later, including the
        // ball when fullAnim is set.
        canvas.restore();

        if (fullAnim) {
            canvas.drawBitmap(RouletteResources.ball_sm, ballPosition.x, ballPosition.y, paint);
        }
    }

    /**
     * Returns the live PointF, so changes made by a caller move the drawn ball.
     */
    public PointF getBallPosition() {
        return ballPosition;
    }

    public float getBallPositionX() {
        return ballPosition.x;
    }

    public float getBallPositionY() {
        return ballPosition.y;
    }

    public ObjectAnimator getRotationAnimator() {

        // ObjectAnimator reaches setRotation by reflection on the "rotation" name, sweeping 0 to 6
        // radians; the caller must start the returned animator.
        ObjectAnimator xPropertAnim = ObjectAnimator.ofFloat(this, "rotation", 0, 6.0f);

        xPropertAnim.setDuration(12000L);

        xPropertAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fullAnim = true;
            }
        });

        return xPropertAnim;
    }

    public int getWinningNumber() {
        return winningNumber;
    }

    /**
     * Replaces the shared point rather than copying into it, so the caller's object becomes the
     * one draw reads.
     */
    public void setBallPosition(PointF position) {
        this.ballPosition = position;
    }

    public void setBallPositionX(float x) {
        this.ballPosition.x = x;
    }

    public void setBallPositionY(float y) {
        this.ballPosition.y = y;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }


    public void simpleSetWinNo(int newWinNumber) {
        this.winningNumber = newWinNumber;
        // The ball is now drawn inside the rotated canvas and turns with the wheel until the
        // rotation animator ends.
        fullAnim = false;

        // The ball bitmap is drawn by its top-left corner, and the orbit centre is moved up and
        // left by 1.5 ball sizes.
        float l_centerX = center.x - AllPrecomputations.BALL_SIZE * 1.5f;
        float l_centerY = center.y - AllPrecomputations.BALL_SIZE* 1.5f;
        float l_radius = AllPrecomputations.get720(170);



        // Each slot in the adjusted sequence is about 9.73 degrees on from the last, starting at
        // -90 (straight up); index 0 gives -90 and index 2 gives about -70.5.
        float l_ballMovementAngle = (float)(-90f + 9.729729652404785 * Utilities.indexOfValue(AllPrecomputations.ROULETTE_SEQUENCE_EU_ADJUSTED, winningNumber));

        // Polar to screen coordinates: at -90 degrees, cos is 0 and sin is -1, so the ball sits
        // l_radius directly above the shifted centre.
        ballPosition.x = (float) (l_centerX + l_radius*Math.cos(Math.toRadians(l_ballMovementAngle)));
        ballPosition.y = (float) (l_centerY + l_radius*Math.sin(Math.toRadians(l_ballMovementAngle)));

    }
}
