/*
 * Draws the round-end banner: the no-more-bets bitmap in a fixed precomputed rectangle, overlaid
 * with one or two lines of centered text and slid in horizontally by progress. Only the VISIBLE
 * state paints anything, so the FADE states draw nothing in this class.
 */
package com.brisaro.roulette.graphics;

import com.brisaro.common.util.Utilities;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import unnamed.AppLog;

public class RoundEndMessage extends GraphicsNode {
    public enum State {
        INVISIBLE, VISIBLE, FADE_IN, FADE_OUT
    }

    public State state = State.INVISIBLE;

    private String messageText = "";
    public float progress = 0.0f;
    private Paint titlePaint, betPaint;
    private RectF backRect;
    private RectF textRectUp;
    private RectF textRectDown;

    public RoundEndMessage() {
        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(0xff00ff00);
        titlePaint.setStyle(Paint.Style.FILL);

        betPaint = new Paint();
        betPaint.setAntiAlias(true);
        betPaint.setColor(0xffffff00);
        betPaint.setStyle(Paint.Style.FILL);

        // The shared precomputed rectangle is referenced, not copied, and the text boxes below are
        // derived from it once at construction.
        backRect = AllPrecomputations.NO_MORE_BETS_RECT;

        textRectUp = new RectF();
        textRectUp.top = backRect.top;
        textRectUp.left = backRect.left;
        textRectUp.right = backRect.right;
        // The two line boxes overlap: for a height of 100, the upper box spans 0 to 75 and the
        // lower one spans 28 to 100.
        textRectUp.bottom = backRect.top + backRect.height() * 0.75f;

        textRectDown = new RectF();
        textRectDown.top = backRect.top + backRect.height() * 0.28f;
        textRectDown.left = backRect.left;
        textRectDown.right = backRect.right;
        textRectDown.bottom = backRect.bottom;
    }

    @Override
    public void draw(Canvas canvas) {
        if (state == State.VISIBLE) {
            try {
                canvas.save();
                // The horizontal shift is right times (1 - progress): with right = 400, progress 0
                // offsets by 400, 0.5 by 200 and 1 by 0.
                canvas.translate(AllPrecomputations.NO_MORE_BETS_RECT.right - progress * AllPrecomputations.NO_MORE_BETS_RECT.right, 0);
                Paint paint = new Paint();
                canvas.drawBitmap(RouletteResources.no_more_bets, null, AllPrecomputations.NO_MORE_BETS_RECT, paint);

                // split drops trailing empty pieces, so "WIN\n" gives one piece and takes the
                // single-line path at size 75; only exactly two pieces use the 54 and 50 sizes.
                String[] split = messageText.split("\n");

                if (split.length == 2) {
                    Utilities.drawCenteredTextTypeface(AllPrecomputations.HEIGHT, canvas, titlePaint, split[0], textRectUp, 54.0f, RouletteResources.nomorebetsFont);
                    Utilities.drawCenteredTextTypeface(AllPrecomputations.HEIGHT, canvas, betPaint, split[1], textRectDown, 50.0f, RouletteResources.nomorebetsFont);
                } else {
                    Utilities.drawCenteredTextTypeface(AllPrecomputations.HEIGHT, canvas, titlePaint, messageText, backRect, 75.0f, RouletteResources.nomorebetsFont);
                }
                canvas.restore();
            } catch (NullPointerException ex) {
                AppLog.c("RoundEndMessage", "onDraw ex: " + ex);
            }
        }

    }

    public String getMessageText() {
        return messageText;
    }

    public float getProgress() {
        return progress;
    }

    public State getState() {
        return state;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setState(State state) {
        this.state = state;
    }
}
