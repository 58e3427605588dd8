/*
 * Holds the geometry, motion and label layout for a spinning prize wheel and draws it onto a
 * Canvas. The constructor derives the section angle and radius from the bitmap and section count,
 * sets up paints and matrices, and calls initSections to cache each section's label characters
 * with their measured bounds. Motion is advanced with update, and setTargetOffset picks a stopping
 * point by setting a constant deceleration. draw renders the bitmap, section images and stacked
 * labels at the current angle.
 */
package com.brisaro.common.luckywheel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.brisaro.common.CommonApplication;

import java.util.ArrayList;

import unnamed.WheelSection;

public class Wheel {

    /**
     * Volatile, so a write to the spin phase on one thread is seen by reads on another.
     */
    public volatile State state = State.START;
    public Matrix bitmapMatrix;
    public Matrix imageMatrix;
    public Bitmap bitmap;

    public Paint bitmapPaint;
    public Paint borderPaint;
    public Paint outlinePaint;
    public Paint textPaint;
    public Paint smallTextPaint;

    public float halfAngleStep;
    public float angleStep;
    public final float letterSpacing;
    /**
     * Current rotation in radians, kept within (-2π, 2π) by update; draw converts it to degrees.
     */
    public double angle;
    public float velocity;
    public float acceleration;
    public float offset;
    public float stopAngle;
    public float radius;
    public float edgeOffset;

    public ArrayList<WheelSection> sections;
    /**
     * Ragged arrays indexed by section and then by character, filled by initSections and read in
     * the same order by draw.
     */
    public Rect[][] textBounds;
    public String[][] texts;
    public boolean[][] boldFlags;

    /**
     * sections must not be empty. With n sections each spans 2π/n radians (for example 8 gives
     * about 0.785), and initSections reads element 0 to build its matrix.
     */
    public Wheel(Bitmap bitmap, ArrayList<WheelSection> sections) {
        this.bitmap = bitmap;
        angleStep = (float) (Math.PI * 2 / sections.size());
        halfAngleStep = angleStep / 2;
        // Integer division, so a bitmap 301 px high gives a radius of 150.
        radius = bitmap.getHeight() / 2;
        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        textPaint = new Paint();
        textPaint.setTextSize(15f * CommonApplication.getInstance().getDisplayDensity());
        textPaint.setAntiAlias(true);
        textPaint.setARGB(0xff, 0xff, 0xff, 0xff);
        textPaint.setTypeface(CommonApplication.getInstance().getBoldFont());
        smallTextPaint = new Paint();
        smallTextPaint.setTextSize(13f * CommonApplication.getInstance().getDisplayDensity());
        smallTextPaint.setAntiAlias(true);
        smallTextPaint.setARGB(0xff, 0xff, 0xff, 0xff);
        smallTextPaint.setTypeface(CommonApplication.getInstance().getBoldFont());
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setARGB(0xff, 0xff, 0xff, 0x00);
        borderPaint.setStyle(Paint.Style.STROKE);
        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setARGB(0xff, 0x00, 0x00, 0x00);
        outlinePaint.setStyle(Paint.Style.STROKE);
        bitmapMatrix = new Matrix();
        // Centres the bitmap on the origin so the rotations in draw spin it about its middle.
        bitmapMatrix.setTranslate(-radius, -radius);
        bitmapMatrix.postRotate((float) Math.toDegrees(angleStep));
        // Arc length of half a section at the rim, halfAngleStep × radius.
        edgeOffset = halfAngleStep * radius;
        letterSpacing = 3.33f * CommonApplication.getInstance().getDisplayDensity();
        initSections(sections);
    }

    public void setTargetOffset(int index, float offset) {
        this.offset = offset;
        // deceleration that brings the wheel to rest at the target section after two more turns
        float dist = (float) Math.abs((float) (index * angleStep + Math.PI * 4) + offset - angle);
        // Uses v² = 2·a·d so velocity reaches zero after dist. For example, with 8 sections, index
        // 2, offset 0, angle 0 and velocity 10, dist = 1.571 + 12.566 = 14.137 and acceleration ≈
        // -3.54.
        acceleration = -velocity * velocity / (2 * dist);
    }

    public void draw(Canvas canvas, float x, float y) {
        try {
            // Nothing is drawn until initSections has filled the label arrays.
            if (texts != null && texts[0] != null) {
                canvas.save();
                canvas.translate(x, y);
                canvas.rotate((float) Math.toDegrees(angle));
                canvas.drawBitmap(bitmap, bitmapMatrix, null);
                // Each pass draws one section's image and stacked label, then rotates the canvas
                // by -angleStep so the next section lands in its own slice.
                for (int i = 0; i < sections.size(); i++) {
                    WheelSection section = sections.get(i);
                    canvas.drawBitmap(section.bitmap, imageMatrix, bitmapPaint);
                    canvas.save();
                    float yPos = 0;
                    for (int j = 0; j < section.label.length(); j++) {
                        String text = texts[i][j];
                        Rect bounds = textBounds[i][j];
                        if (boldFlags[i][j]) {
                            // K, M, B and T characters use the smaller paint. Characters stack
                            // downward from 0.75 radius above the centre, each step being the
                            // character's height plus letterSpacing.
                            canvas.drawText(text, -bounds.width() * 0.5f, (float) (yPos - radius * 0.75), smallTextPaint);
                        } else {
                            canvas.drawText(text, -bounds.width() * 0.5f, (float) (yPos - radius * 0.75), textPaint);
                        }
                        yPos += bounds.height() + letterSpacing;
                    }
                    canvas.restore();
                    canvas.rotate((float) Math.toDegrees(-angleStep));
                }
                canvas.restore();
            }
        } catch (Exception ex) {
            CommonApplication.getInstance().logException(ex);
        }
    }

    public float getVelocity() {
        return velocity;
    }

    public void setStopAngle(float stopAngle) {
        this.stopAngle = stopAngle;
    }

    public void setVelocity(float velocity) {
        this.velocity = velocity;
    }

    /**
     * Replaces the bitmap and sections but keeps angleStep, halfAngleStep and radius from
     * construction. initSections also resets the wheel to rest at angle 0.
     */
    public void updateBitmapAndSections(Bitmap bitmap, ArrayList<WheelSection> sections) {
        this.bitmap = bitmap;
        initSections(sections);
    }

    public final void initSections(ArrayList<WheelSection> sections) {
        imageMatrix = new Matrix();
        // The matrix is sized from the first section's bitmap and applied to every section's
        // image.
        imageMatrix.setTranslate(-sections.get(0).bitmap.getWidth() / 2, -sections.get(0).bitmap.getHeight() / 2);
        imageMatrix.postTranslate(0, (float) -(radius * 0.9));
        imageMatrix.postRotate(halfAngleStep);
        velocity = 0;
        angle = 0;

        this.sections = sections;
        textBounds = new Rect[sections.size()][];
        texts = new String[sections.size()][];
        boldFlags = new boolean[sections.size()][];
        for (int i = 0; i < sections.size(); i++) {
            WheelSection section = sections.get(i);
            textBounds[i] = new Rect[section.label.length()];
            texts[i] = new String[section.label.length()];
            boldFlags[i] = new boolean[section.label.length()];
            for (int j = 0; j < section.label.length(); j++) {
                Rect bounds = new Rect();
                textBounds[i][j] = bounds;
                String text = String.valueOf(section.label.charAt(j));
                texts[i][j] = text;
                // A label such as "500K" yields "5", "0" and "0", measured with textPaint, and
                // "K", measured with smallTextPaint.
                boldFlags[i][j] = text.equals("K") || text.equals("M") || text.equals("B") || text.equals("T");
                if (boldFlags[i][j]) {
                    smallTextPaint.getTextBounds(text, 0, 1, bounds);
                } else {
                    textPaint.getTextBounds(text, 0, 1, bounds);
                }
            }
        }
    }

    public void update(float f) {
        // A constant-acceleration step: angle moves by v·f + a·f²/2 and wraps modulo 2π. For
        // example, angle 6.0, velocity 2, acceleration 0 and f 0.5 give 7.0 % 6.283 ≈ 0.717.
        // Java's % keeps the sign, so a negative angle stays negative.
        angle = (angle + (velocity * f + acceleration * (f * f * 0.5))) % (Math.PI * 2);
        velocity += acceleration * f;
    }

    public enum State {
        START,
        ACCELERATE,
        CONSTANT,
        DECELERATE,
        STOP,
        REWIND;

        public static State[] getAllStates() {
            // Returns a new array in declaration order on each call.
            return new State[]{START, ACCELERATE, CONSTANT, DECELERATE, STOP, REWIND};
        }
    }
}
