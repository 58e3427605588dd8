/*
 * A TextView that draws its text twice, an outline and then a fill on top, both centred in and
 * clipped to the view's bounds. The constructor sets the typeface, reads the stroke colour and
 * letter spacing from XML outside the layout editor, and sizes the outline at a tenth of the text
 * size. onDraw replaces TextView's own text drawing by calling drawStrokedText once per paint, and
 * any exception from drawing is silently dropped.
 */
package com.brisaro.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;

import unnamed.StrokeAttrs;

@SuppressLint("AppCompatCustomView")
public class SnakeStrokedTextView extends TextView {

    public Paint eclipsePaint = new Paint();
    public Paint mPaintText = new Paint();

    public RectF mBounds = new RectF();    //Bounding rectangle
    public Rect mTextBounds = new Rect();        //bounds of the drawn text


    public SnakeStrokedTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        setTypeface(CommonApplication.getInstance().getPassionOneFont());


        if (!isInEditMode())
            readAttributes(context, attrs);

        // Example: a 60-pixel text size gives a stroke width of 60 / 30 * 3 = 6.
        int strokeWidth = (int)(getTextSize()/30F * 3);
        eclipsePaint.setTypeface(getTypeface());
        eclipsePaint.setStyle(Paint.Style.STROKE);
        eclipsePaint.setStrokeWidth(strokeWidth);
        eclipsePaint.setAntiAlias(true);

        mPaintText.setTypeface(getTypeface());
        mPaintText.setStyle(Paint.Style.FILL);
        // The fill colour is taken once here, so later text colour changes do not reach
        // mPaintText.
        mPaintText.setColor(getCurrentTextColor());
        mPaintText.setAntiAlias(true);
    }

    /**
     * Draws the text centered in the given area, clipped to it, with the given Paint.
     */
    public void drawStrokedText(Canvas canvas, String text, RectF rectF, Paint paint) {

        paint.getTextBounds(text, 0, text.length(), mTextBounds);

        // These are midpoints of the text bounds relative to the baseline origin. Bounds from 0 to
        // 100 and -40 to 10 give 50 and -15.
        float textWidth     = (mTextBounds.right + mTextBounds.left ) / 2.0f;
        float textHeight    = (mTextBounds.bottom + mTextBounds.top ) / 2.0f;

        float centerX       = (rectF.right + rectF.left ) / 2.0f;
        float centerY       = (rectF.bottom + rectF.top ) / 2.0f;

        canvas.save();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            canvas.clipRect(rectF, Region.Op.INTERSECT);
        } else {
            //noinspection deprecation
            canvas.clipRect(rectF, Region.Op.REPLACE);
        }

        // Moves the origin so the text midpoint lands on the centre. With centre (150, 100) and
        // the midpoints above, text is drawn at (100, 115).
        canvas.translate(centerX - textWidth, centerY - textHeight);
        canvas.drawText(text, 0, 0, paint);
        canvas.restore();
    }
    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, StrokeAttrs.strokedTextView);
        // Color.parseColor needs a colour string here, so the strokeColor attribute must be set.
        eclipsePaint.setColor(Color.parseColor(array.getString(StrokeAttrs.strokeColor)));

        setLetterSpacing(array.getFloat(StrokeAttrs.letterSpacing, 0));

        array.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Text size is re-applied to both paints every frame, so size changes after construction
        // are picked up.
        float textSize = getTextSize();
        eclipsePaint.setTextSize(textSize);
        mPaintText.setTextSize(textSize);

        mBounds.left = 0;
        mBounds.top = 0;
        mBounds.right = getWidth();
        mBounds.bottom = getHeight();

        try {
            // The outline is drawn first so the fill covers its inner half.
            drawStrokedText(canvas, getText().toString(), mBounds, eclipsePaint);
            drawStrokedText(canvas, getText().toString(), mBounds, mPaintText);
        } catch (Exception e) {
        }
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
        // Called from the TextView constructor before the paints exist
        if(eclipsePaint != null) {
            // Spacing goes to TextView and to both paints, so the outline and fill stay aligned.
            super.setLetterSpacing(letterSpacing);
            eclipsePaint.setLetterSpacing(letterSpacing);
            mPaintText.setLetterSpacing(letterSpacing);
        }
    }
}
