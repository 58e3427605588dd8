/*
 * Draws an ImageView's content clipped to a rounded rectangle, with its own radius for each
 * corner, and can outline that shape with a stroke. Radii and stroke width are given in dp, either
 * as XML attributes or through the set() overloads, and are stored in pixels after multiplying by
 * the display density. onDraw sends every frame through drawRoundedContent. On a
 * hardware-accelerated canvas it draws into a reusable offscreen bitmap first. Otherwise it draws
 * straight onto the canvas. The selected flag picks either the active or the normal stroke color
 * each time the view is drawn.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brisaro.common.CommonApplication;

public class RoundedImageView extends ImageView {
    public Paint fillPaint;
    public final Paint strokePaint;
    public float cornerRadius;
    public float cornerUpLeftRadius;
    public float cornerUpRightRadius;
    public float cornerDownLeftRadius;
    public float cornerDownRightRadius;

    /**
     * Read from the application's display metrics and used to turn every dp value into pixels, for
     * example 10dp at density 2.0 becomes 20px.
     */
    public float density = 0.0f;

    /**
     * Eight values, an x/y radius pair for each corner, in the order that Path.addRoundRect reads
     * them.
     */
    public float[] cornerRadii;

    /**
     * Replaces strokeColor while selected is true. Both fields are assigned only through set().
     */
    public int activeStrokeColor;
    public int strokeColor;

    public float strokeWidth;

    public boolean selected;
    /**
     * Reused from frame to frame together with bufferCanvas, and rebuilt only when the canvas size
     * changes.
     */
    public Bitmap buffer;
    public Canvas bufferCanvas;

    public boolean antiAliased;

    public RoundedImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        density = CommonApplication.getInstance().getDisplayMetrics().density;
        // The default is 10dp, so at density 3.0 the stored radius is 30px.
        cornerRadius = density * attrs.getAttributeFloatValue("http://schemas.android.com/apk/res/com.brisaro.slots", "cornerRadius", 10.0f);
        // An unset corner falls back to the overall radius in dp, as the attributes are given.
        cornerUpLeftRadius = density * attrs.getAttributeFloatValue("http://schemas.android.com/apk/res/com.brisaro.slots", "cornerUpLeftRadius", cornerRadius / density);
        cornerUpRightRadius = density * attrs.getAttributeFloatValue("http://schemas.android.com/apk/res/com.brisaro.slots", "cornerUpRightRadius", cornerRadius / density);
        cornerDownLeftRadius = density * attrs.getAttributeFloatValue("http://schemas.android.com/apk/res/com.brisaro.slots", "cornerDownLeftRadius", cornerRadius / density);
        cornerDownRightRadius = density * attrs.getAttributeFloatValue("http://schemas.android.com/apk/res/com.brisaro.slots", "cornerDownRightRadius", cornerRadius / density);
        strokeColor = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.brisaro.slots", "strokeColor", 1);
        // With the default of 0, drawRoundedContent draws no outline at all.
        strokeWidth = density * attrs.getAttributeFloatValue("http://schemas.android.com/apk/res/com.brisaro.slots", "strokeWidth", 0.0f);
        antiAliased = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/com.brisaro.slots", "antialiased", true);

        // The same radius goes into both the x and y entries of a corner, so every corner is a
        // circular arc.
        cornerRadii = new float[8];
        cornerRadii[0] = cornerRadii[1] = cornerUpLeftRadius;
        cornerRadii[2] = cornerRadii[3] = cornerUpRightRadius;
        cornerRadii[4] = cornerRadii[5] = cornerDownRightRadius;
        cornerRadii[6] = cornerRadii[7] = cornerDownLeftRadius;

        strokePaint = new Paint();
        fillPaint = new Paint();

        // In the layout editor the paints keep their default settings, so the stroke is not styled
        // there.
        if (!isInEditMode()) {
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(strokeColor);
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setAntiAlias(antiAliased);

            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(Color.TRANSPARENT);
        }
    }

    /**
     * Created from code, every radius and the stroke width stay 0 until set() is called. Until
     * then the content draws with square corners and no outline.
     */
    public RoundedImageView(Context context) {
        super(context);

        density = CommonApplication.getInstance().getDisplayMetrics().density;

        cornerRadii = new float[8];
        strokePaint = new Paint();
        fillPaint = new Paint();

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.TRANSPARENT);

    }

    public final void drawRoundedContent(Canvas canvas) {
        Path clipPath = new Path();
        // Insets the shape by half the stroke width, because a stroke is centered on its path.
        // With a 100px width and a 4px stroke, the rect runs from 2 to 98, so the outer half of
        // the stroke still lands inside the view.
        RectF rect = new RectF((strokeWidth / 2), (strokeWidth / 2), (getWidth() - strokeWidth / 2), (getHeight() - strokeWidth / 2));

        clipPath.addRoundRect(rect, cornerRadii, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restoring here removes the clip before the stroke is drawn, so the outer half of the
        // stroke is not cut off along the same path.
        canvas.restore();

        if (strokeWidth > 0) {
            // The color is picked on every draw, so a change to selected shows up on the next
            // redraw.
            strokePaint.setColor(selected ? activeStrokeColor : strokeColor);
            canvas.drawPath(clipPath, strokePaint);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The content is rendered into a bitmap-backed software canvas, and then that bitmap is
        // drawn onto the hardware canvas.
        if (canvas.isHardwareAccelerated()) {
            // Render into an offscreen bitmap sized to the canvas, then draw that bitmap
            if (buffer == null || (buffer.getWidth() != canvas.getWidth() || buffer.getHeight() != canvas.getHeight())) {
                buffer = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                bufferCanvas = new Canvas(buffer);
            }
            // Clears the pixels left from the previous frame. Without this, old content would show
            // through the transparent rounded corners.
            buffer.eraseColor(Color.TRANSPARENT);
            drawRoundedContent(bufferCanvas);
            canvas.drawBitmap(buffer, 0.0f, 0.0f, null);
        } else {
            drawRoundedContent(canvas);
        }
    }

    /**
     * Applies one radius, in dp, to all eight entries of cornerRadii. The per-corner fields are
     * left unchanged.
     */
    public void set(float cornerRadius, int strokeColor, int activeStrokeColor, float strokeWidth, boolean antiAliased, boolean selected) {
        this.activeStrokeColor = activeStrokeColor;
        this.selected = selected;

        this.cornerRadius = cornerRadius * density;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth * density;
        this.antiAliased = antiAliased;

        cornerRadii = new float[]{this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius};

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(this.strokeWidth);
        strokePaint.setAntiAlias(antiAliased);
    }

    /**
     * Takes each corner's radius in dp, stores it in pixels, and rebuilds cornerRadii from those
     * values.
     */
    public void set(float cornerUpLeftRadius, float cornerUpRightRadius, float cornerDownLeftRadius, float cornerDownRightRadius, int strokeColor, int activeStrokeColor, float strokeWidth, boolean antiAliased, boolean selected) {
        this.activeStrokeColor = activeStrokeColor;
        this.selected = selected;

        this.cornerUpLeftRadius = cornerUpLeftRadius * density;
        this.cornerUpRightRadius = cornerUpRightRadius * density;
        this.cornerDownLeftRadius = cornerDownLeftRadius * density;
        this.cornerDownRightRadius = cornerDownRightRadius * density;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth * density;
        this.antiAliased = antiAliased;

        // The order follows addRoundRect's clockwise corners, so the lower-right values come
        // before the lower-left ones. As in the single-radius set(), the values are in pixels.
        cornerRadii = new float[]{this.cornerUpLeftRadius, this.cornerUpLeftRadius, this.cornerUpRightRadius, this.cornerUpRightRadius, this.cornerDownRightRadius, this.cornerDownRightRadius, this.cornerDownLeftRadius, this.cornerDownLeftRadius};

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(this.strokeWidth);
        strokePaint.setAntiAlias(antiAliased);
    }
}
