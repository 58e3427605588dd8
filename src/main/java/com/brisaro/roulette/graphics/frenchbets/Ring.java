/*
 * Draws one numbered sector of an annulus around a given centre and tests points against it.
 * Angles arrive in radians; the constructor turns them into degrees to build the outline path once
 * and places a square label box in the middle of the sector, while contains works on the stored
 * radian values. Both use screen coordinates with y pointing down, so angles grow clockwise in
 * each.
 */
package com.brisaro.roulette.graphics.frenchbets;

import static com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools.addText;
import static com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools.getPositionOnCircle;
import static com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools.paintOverlay;
import static com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools.paintStroke;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.brisaro.roulette.graphics.frenchbets.more.FrenchPath;

public class Ring implements FrenchPath {

    private final float centerX;
    private final float centerY;
    private final float fromAngle;
    private final float toAngle;
    private final float smallRadius;
    private final float bigRadius;
    private final int number;
    private Paint paint;
    private Path path;

    private RectF txtRect;

    public Ring(float centerX, float centerY, double fromAngle, double toAngle, double smallRadius, double bigRadius, int number, int color) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.fromAngle = (float) fromAngle;
        this.toAngle = (float) toAngle;
        this.smallRadius = (float) smallRadius;
        this.bigRadius = (float) bigRadius;
        this.number = number;


        PointF center = new PointF(centerX, centerY);
        // Path arcs take degrees; for example, fromAngle 0 and toAngle π/6 give startAngle 0 and
        // sweepAngle 30.
        float sweepAngle = (float) Math.toDegrees(toAngle - fromAngle);
        float startAngle = (float) Math.toDegrees(fromAngle);

        RectF outerOval = new RectF(center.x - this.bigRadius, center.y - this.bigRadius, center.x + this.bigRadius, center.y + this.bigRadius);
        RectF innerOval = new RectF(center.x - this.smallRadius, center.y - this.smallRadius, center.x + this.smallRadius, center.y + this.smallRadius);

        path = new Path();
        // The outer arc runs forward from the start angle. The inner arc is then traced backward
        // from the end angle, and arcTo draws the straight radial edge joining them, while close
        // adds the other radial edge back to the outer arc's start.
        path.arcTo(outerOval, startAngle, sweepAngle);
        path.arcTo(innerOval, startAngle + sweepAngle, -sweepAngle);
        path.close();

        // The label centre is the point at the mid angle and mid radius, and the half-size of the
        // box is half the inner radius cut to an int. With smallRadius 50 and bigRadius 100, the
        // label sits 75 from the centre in a 50 by 50 box.
        PointF position = getPositionOnCircle(centerX, centerY, (fromAngle + toAngle) / 2, (smallRadius + bigRadius) / 2);
        int width = (int) (this.smallRadius / 2);
        float x = position.x;
        float y = position.y;
        txtRect = new RectF(x - width, y - width, x + width, y + width);

        // Paint setup
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    @Override
    public boolean contains(PointF point) {
        double relX = point.x - centerX;
        double relY = point.y - centerY;

        // Calculate distance from center
        double distance = Math.sqrt(relX * relX + relY * relY);
        // Both radius bounds are inclusive, so points on the inner or outer edge count as inside.
        if (distance < smallRadius || distance > bigRadius) {
            return false;
        }

        // Calculate angle from positive X in the range [0, 2π]
        double angle = Math.atan2(relY, relX);
        // atan2 returns -π to π; adding 2π moves, for example, a point straight above the centre
        // from -π/2 to 3π/2.
        if (angle < 0) {
            angle += 2 * Math.PI;
        }

        // Check if the angle is in range
        return angle >= fromAngle && angle <= toAngle;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
        canvas.drawPath(path, paintStroke);
        addText(canvas, String.valueOf(number), txtRect);
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        canvas.drawPath(path, paintOverlay);
    }
}
