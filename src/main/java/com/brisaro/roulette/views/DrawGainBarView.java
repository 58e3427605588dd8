/*
 * Draws a horizontal gain bar on black: gains below 1 fill a red segment in the left quarter,
 * gains of 1 or more fill a green segment in the remaining three quarters, with a white line at
 * the quarter mark and a grey rounded outline. The constructor fixes the range and geometry,
 * scaleToPosition turns a gain into an x pixel (logarithmic in logBase for the right part), and
 * onDraw places both segments from those positions.
 */
package com.brisaro.roulette.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.brisaro.common.CommonApplication;

public class DrawGainBarView extends View {

    public float gainStart;
    public float gainEnd;
    public int barWidth;
    public int barHeight;

    public float quarterWidth;

    public float logBase;

    public Paint fillPaint;
    public Paint strokePaint;

    public DrawGainBarView(Context context, float gainStart, float gainEnd, int width, int height, float logBase) {
        super(context);

        this.gainStart = gainStart;
        this.gainEnd = gainEnd;

        barWidth = width;
        barHeight = height;

        //hack: if gain start is equal to gain end => just add an tiny epsilon on the gain end in order to draw at least one rectangle pixel
        this.logBase = logBase;
        // Exact float equality; the widening is scaled by screen density so the sliver has a
        // similar physical width on every screen.
        if (gainStart == gainEnd) {
            this.gainEnd += 0.025f * CommonApplication.getInstance().getDisplayMetrics().density;
        }

        // bar fill paint
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        // stroke paint
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(2);
        strokePaint.setStyle(Paint.Style.STROKE);

        // Integer division before the float store: a width of 402 gives a quarter of 100, so the
        // red zone spans pixels 0 to 100.
        quarterWidth = barWidth / 4;
    }

    /**
     * Inputs in [0, 1) map linearly onto 0..base; any other input maps to base plus its logarithm
     * in logBase times the remaining width. With barWidth 400 and base 100, 0.5 gives 50, 1 gives
     * 100, and an input equal to logBase gives 400, the right edge.
     */
    public final float scaleToPosition(float input, float base) {

        float output;
        if (input >= 0 && input < 1) {
            output = (float) Math.floor(input * base);
        } else {
            output = (float) (base + Math.floor(logBase(input, logBase) * (barWidth - base)));
        }
        return output;
    }

    /**
     * Change of base: log10(a) / log10(logBase) is the logarithm of a in logBase.
     */
    public final float logBase(float a, float logBase) {
        return (float) (Math.log10(a) / Math.log10(logBase));
    }

    @Override
    public void onDraw(Canvas canvas) {

        // fill everything with black
        canvas.drawColor(Color.BLACK);

        // draw red bar first
        float barPosition;
        fillPaint.setColor(Color.RED);
        // A start at or above 1 clamps the red start to the quarter mark, so the red rectangle has
        // zero width when the whole range is a gain.
        if (gainStart < 1){
            barPosition = scaleToPosition(gainStart, quarterWidth);
        } else {
            barPosition = quarterWidth;
        }
        float barEndPosition;
        // A gain of exactly 1 ends the red part at scaleToPosition(1), which equals quarterWidth.
        if (gainEnd <= 1){
            barEndPosition = scaleToPosition(gainEnd, quarterWidth);
        } else {
            barEndPosition = quarterWidth;
        }
        canvas.drawRect(barPosition, 2, barEndPosition, barHeight - 2, fillPaint);

        // draw green bar second
        fillPaint.setColor(Color.rgb(20, 140, 0));
        // Mirrors the red case: a range entirely below 1 puts both ends at quarterWidth, so no
        // green shows; a range across 1 gives red from the start to the mark and green from the
        // mark to the end.
        if (gainStart >= 1){
            barPosition = scaleToPosition(gainStart, quarterWidth);
        } else {
            barPosition = quarterWidth;
        }
        if (gainEnd > 1){
            barEndPosition = scaleToPosition(gainEnd, quarterWidth);
        } else {
            barEndPosition = quarterWidth;
        }
        canvas.drawRect(barPosition, 2, barEndPosition, barHeight - 2, fillPaint);

        // draw separator line
        fillPaint.setColor(Color.WHITE);
        // Drawn after both segments so it stays on top; 2 pixels wide, centred on the quarter
        // mark.
        RectF separatorRect = new RectF(quarterWidth - 1, 2, quarterWidth + 1, barHeight - 2);
        canvas.drawRect(separatorRect, fillPaint);

        // draw external stroke
        strokePaint.setColor(Color.rgb(88, 88, 88));

        // Inset by 1 pixel so the 2-pixel stroke stays inside the view bounds.
        RectF rect = new RectF(new Rect(1, 1, barWidth - 1, barHeight - 1));
        float corner = 4;
        canvas.drawRoundRect(rect, corner, corner, strokePaint);
    }
}
