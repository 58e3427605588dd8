/*
 * Draws the view's text twice, centered in the view: first with a stroke paint and then with a
 * fill paint, which gives outlined lettering. The constructor sets the stroke width from the text
 * size. setColors gives both paints their colours and a shared text size. onDraw passes the full
 * view rectangle to drawCenteredText for each pass.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;

public class StrokedTextView extends MyTextView {

    public RectF bounds;
    public Rect textBounds;
    public Paint strokePaint;
    public Paint fillPaint;

    public StrokedTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        bounds = new RectF();
        textBounds = new Rect();

        // The stroke width is fixed here at 16% of the text size, truncated to an int, so a 50 px
        // text size gives an 8 px stroke. Later text-size changes do not update it.
        int strokeWidth = (int)(getTextSize()*0.16f);

        strokePaint = new Paint();
        strokePaint.setTypeface(getTypeface());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setTypeface(getTypeface());
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
    }

    @SuppressWarnings("deprecation")
    public void drawCenteredText(Canvas canvas, String message, RectF bounds, Paint paint)
    {
        // getTextBounds measures from a baseline origin, so top is usually negative. The two
        // centres give the shift that puts the ink's middle on the rectangle's middle. For bounds
        // 0..200 by 0..100 and text bounds left 2, right 102, top -30, bottom 0, the translation
        // is (48, 65).
        paint.getTextBounds(message, 0, message.length(), textBounds);

        float textCenterHorizontal = (textBounds.right+textBounds.left)/2.0f;
        float textCenterVertical = (textBounds.bottom+textBounds.top)/2.0f;

        float boundsCenterHorizontal = (bounds.right+bounds.left)/2.0f;
        float boundsCenterVertical = (bounds.bottom+bounds.top)/2.0f;

        canvas.save();
        // From API 28, clipRect accepts only intersect and difference ops, so REPLACE is used only
        // on older releases.
        canvas.clipRect(bounds, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)?Region.Op.INTERSECT:Region.Op.REPLACE);
        canvas.translate(boundsCenterHorizontal-textCenterHorizontal, boundsCenterVertical-textCenterVertical);
        canvas.drawText(message, 0, 0, paint);
        canvas.restore();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // The rectangle is refilled from the current size on every frame, so a resize after
        // construction is picked up.
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = getWidth();
        bounds.bottom = getHeight();

        // The stroke is drawn first so the fill pass covers the inner half of the outline.
        // getText() is converted to a String before drawing.
        drawCenteredText(canvas, getText().toString(), bounds, strokePaint);
        drawCenteredText(canvas, getText().toString(), bounds, fillPaint);
    }

    public void setColors(int fillColor, int strokeColor)
    {
        fillPaint.setColor(fillColor);
        strokePaint.setColor(strokeColor);

        // Both paints get the same size so the fill lines up inside the stroke. Until this runs,
        // they keep Paint's default text size.
        float textSize = getTextSize()*0.9f;

        strokePaint.setTextSize(textSize);
        fillPaint.setTextSize(textSize);
    }
}
