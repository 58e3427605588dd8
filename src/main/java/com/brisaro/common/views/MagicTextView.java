package com.brisaro.common.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A MyTextView whose text can have an outline: setStroke draws the text once as a stroke in the
 * given colour, then once filled in the text colour.
 */
public class MagicTextView extends MyTextView {

    private float strokeWidth;
    private int strokeColor;
    private Paint.Join strokeJoin = Paint.Join.MITER;
    private float strokeMiter = 10f;
    private boolean drawingStroke;

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStroke(float width, int color, Paint.Join join, float miter) {
        strokeWidth = width;
        strokeColor = color;
        strokeJoin = join;
        strokeMiter = miter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A width of zero or less draws the text once, as a plain MyTextView does.
        if (strokeWidth <= 0) {
            super.onDraw(canvas);
            return;
        }
        // The fill colours are kept here because setTextColor replaces them with the stroke colour
        // for the first pass.
        ColorStateList fill = getTextColors();
        Paint paint = getPaint();
        drawingStroke = true;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeJoin(strokeJoin);
        paint.setStrokeMiter(strokeMiter);
        setTextColor(strokeColor);
        super.onDraw(canvas);
        // FILL is set before the second pass and stays on the paint afterwards.
        paint.setStyle(Paint.Style.FILL);
        setTextColor(fill);
        drawingStroke = false;
        super.onDraw(canvas);
    }

    // setTextColor during onDraw would ask for another frame each time
    @Override
    public void invalidate() {
        // While drawingStroke is set, the invalidate calls made by setTextColor are dropped.
        if (!drawingStroke) {
            super.invalidate();
        }
    }
}
