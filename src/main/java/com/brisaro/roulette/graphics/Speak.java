/*
 * Draws a per-seat speech bubble: a triangle pointer plus a rounded rectangle that starts at the
 * seat's closed rectangle and widens by the measured width of its text. Seats on the left half of
 * the screen grow the bubble rightward and seats on the right half grow it leftward. The text
 * setters measure each string and move only the bubble's outer edge. draw then uses state and a 0
 * to 1 progress to play the animations: fading the bubble in or out, and swapping the text by
 * fading the old one, resizing the box, then fading the new one in.
 */
package com.brisaro.roulette.graphics;

import com.brisaro.common.util.Utilities;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.brisaro.common.CommonApplication;


public class Speak extends GraphicsNode {

    public float progress;
    /**
     * Stays null until setState is called, and draw switches on it.
     */
    public State state;

    /**
     * Shared per-seat rectangle; only copies of it are ever resized.
     */
    private RectF closedRect;
    /**
     * Scratch rectangle that lerpRect fills on each frame and drawSpeak then draws during the
     * resize phases.
     */
    private RectF currentRectangle;
    private RectF expandedCurrentTextRectangle;
    private RectF expandedPreviousTextRectangle;
    /**
     * Ink bounds of the measured text; only their widths are used to size the bubbles.
     */
    private Rect currentTextRect;
    private Rect previousTextRect;

    private String currentText;
    private String previousText;

    private Paint paint;
    private float textSize;
    private int color;

    private Path trianglePath;
    private boolean directionIsRight;

    /**
     * The bubble body never goes above alpha 160, so it stays translucent even when fully shown.
     */
    private static final int MAXIMUM_RECT_OPACITY = 160;
    private static final int MAXIMUM_TEXT_OPACITY = 255;

    public enum State {
        INVISIBLE, VISIBLE, FADE_IN, FADE_OUT, CHANGE_TEXT
    }

    public Speak(int seat) {
        // Example: with WIDTH 1280, a seat at x = 640 grows right and one at x = 641 grows left.
        directionIsRight = AllPrecomputations.SEAT_POSITIONS[seat].x <= AllPrecomputations.WIDTH / 2;
        closedRect = AllPrecomputations.SPEAK_CLOSED_RECT[seat];

        currentRectangle = new RectF();
        currentTextRect = new Rect();
        previousTextRect = new Rect();

        // Copies, so widening them leaves the shared closedRect untouched.
        expandedCurrentTextRectangle = new RectF(closedRect);
        expandedPreviousTextRectangle = new RectF(closedRect);

        paint = new Paint();
        paint.setAntiAlias(true);
        // Base text size; measureText scales it by 1.9 before measuring.
        this.textSize = AllPrecomputations.get(0.0171875f);
        this.color = 0xff000000;
        currentText = null;
        previousText = null;

        trianglePath = new Path();
        // The pointer is a closed triangle built from six coordinates per seat, with the last line
        // returning to the first vertex.
        trianglePath.moveTo(AllPrecomputations.SPEAK_TRIANGLE[seat][0],
                AllPrecomputations.SPEAK_TRIANGLE[seat][1]);
        trianglePath.lineTo(AllPrecomputations.SPEAK_TRIANGLE[seat][2],
                AllPrecomputations.SPEAK_TRIANGLE[seat][3]);
        trianglePath.lineTo(AllPrecomputations.SPEAK_TRIANGLE[seat][4],
                AllPrecomputations.SPEAK_TRIANGLE[seat][5]);
        trianglePath.lineTo(AllPrecomputations.SPEAK_TRIANGLE[seat][0],
                AllPrecomputations.SPEAK_TRIANGLE[seat][1]);
    }

    /**
     * The triangle and the rounded rectangle share one fill alpha, so the pointer fades together
     * with the body.
     */
    private void drawSpeak(Canvas canvas, String text, int rectAlpha, int textAlpha, RectF rect) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
        paint.setAlpha(rectAlpha);
        canvas.drawPath(trianglePath, paint);
        canvas.drawRoundRect(rect, AllPrecomputations.SPEAK_CORNER_RADIUS, AllPrecomputations.SPEAK_CORNER_RADIUS,
                paint);
        // A null text or zero alpha skips the text; the resize phases pass null so that only the
        // box is drawn.
        if (text != null && textAlpha != 0) {
            paint.setColor(color);
            paint.setAlpha(textAlpha);
            Utilities.drawCenteredText(AllPrecomputations.HEIGHT, canvas, paint, text,
                    rect, 15.0f);
        }
    }

    /**
     * A null text throws at text.length(), so every text setter, including both arguments of
     * setCurrentAndPreviousText, needs non-null strings.
     */
    private void measureText(int screenHeight, String text, float textSize, Typeface typeface, Rect textRect) {
        paint.setTextSize(textSize * 1.9f);
        paint.setTypeface(typeface);
        // getTextBounds returns tight glyph bounds, so the widening follows the ink width of the
        // string rather than its advance width.
        paint.getTextBounds(text, 0, text.length(), textRect);
    }

    @Override
    public void draw(Canvas canvas) {
        switch (state) {
            case INVISIBLE: {
                break;
            }
            case VISIBLE: {
                drawSpeak(canvas, currentText, MAXIMUM_RECT_OPACITY,
                        MAXIMUM_TEXT_OPACITY, expandedCurrentTextRectangle);
                break;
            }
            case FADE_IN: {
                // First half: the box grows from closed to expanded while its alpha rises; at 0.25
                // it is halfway open at alpha 80. Second half: the text fades in, reaching 127 at
                // 0.75.
                if (progress <= 0.5f) {
                    Utilities.lerpRect(currentRectangle, closedRect,
                            expandedCurrentTextRectangle, progress / 0.5f);
                    drawSpeak(canvas, null,
                            (int) (progress * MAXIMUM_RECT_OPACITY / 0.5f), 0,
                            currentRectangle);
                } else {
                    drawSpeak(canvas, currentText, MAXIMUM_RECT_OPACITY,
                            (int) ((progress - 0.5f) * MAXIMUM_TEXT_OPACITY / 0.5f),
                            expandedCurrentTextRectangle);
                }
                break;
            }
            case FADE_OUT: {
                // The reverse of FADE_IN: at 0.25 the text alpha is 128, and at 0.75 the box is
                // halfway closed at alpha 80.
                if (progress <= 0.5f) {
                    drawSpeak(canvas, currentText,
                            MAXIMUM_RECT_OPACITY,
                            MAXIMUM_TEXT_OPACITY
                                    - (int) (progress * MAXIMUM_TEXT_OPACITY / 0.5f),
                            expandedCurrentTextRectangle);
                } else {
                    Utilities.lerpRect(currentRectangle,
                            expandedCurrentTextRectangle, closedRect, (progress - 0.5f) / 0.5f);
                    drawSpeak(canvas, null,
                            MAXIMUM_RECT_OPACITY
                                    - (int) ((progress - 0.5f)
                                    * MAXIMUM_RECT_OPACITY / 0.5f), 0,
                            currentRectangle);
                }
                break;
            }
            case CHANGE_TEXT: {
                // Three phases: the old text fades out by 0.25 (0.125 gives 128), the empty box
                // resizes from the old width to the new one by 0.75 (0.5 is halfway), and then the
                // new text fades in (0.875 gives 127).
                if (progress <= 0.25f) {
                    drawSpeak(canvas, previousText,
                            MAXIMUM_RECT_OPACITY,
                            MAXIMUM_TEXT_OPACITY
                                    - (int) ((progress)
                                    * MAXIMUM_TEXT_OPACITY / 0.25f),
                            expandedPreviousTextRectangle);
                } else if (progress <= 0.75f) {
                    Utilities.lerpRect(currentRectangle,
                            expandedPreviousTextRectangle,
                            expandedCurrentTextRectangle,
                            (progress - 0.25f) / 0.5f);
                    drawSpeak(canvas, null, MAXIMUM_RECT_OPACITY,
                            0, currentRectangle);
                } else {
                    drawSpeak(canvas, currentText,
                            MAXIMUM_RECT_OPACITY,
                            (int) ((progress - 0.75f)
                                    * MAXIMUM_TEXT_OPACITY / 0.25f),
                            expandedCurrentTextRectangle);
                }
                break;
            }
        }
    }

    public String getCurrentText() {
        return currentText;
    }

    public String getPreviousText() {
        return previousText;
    }

    public float getProgress() {
        return progress;
    }

    public State getState() {
        return state;
    }

    /**
     * Measures both strings so that CHANGE_TEXT can interpolate between the two bubble widths.
     */
    public void setCurrentAndPreviousText(String currentText,
                                          String previousText) {
        this.currentText = currentText;
        this.previousText = previousText;
        measureText(AllPrecomputations.HEIGHT, currentText, textSize, CommonApplication
                .getInstance().getRegularFont(), currentTextRect);
        measureText(AllPrecomputations.HEIGHT, previousText, textSize, CommonApplication
                .getInstance().getRegularFont(), previousTextRect);
        // Only the edge facing away from the seat moves; the other edge keeps closedRect's value.
        if (directionIsRight) {
            // Example: closedRect.right = 300 and a text width of 120 give a right edge of 420.
            expandedCurrentTextRectangle.right = closedRect.right
                    + (float) currentTextRect.width();
            expandedPreviousTextRectangle.right = closedRect.right
                    + (float) previousTextRect.width();
        } else {
            expandedCurrentTextRectangle.left = closedRect.left
                    - (float) currentTextRect.width();
            expandedPreviousTextRectangle.left = closedRect.left
                    - (float) previousTextRect.width();
        }
    }

    /**
     * Updates only the current bubble, leaving the previous width as the last one measured.
     */
    public void setCurrentText(String currentText) {
        this.currentText = currentText;
        measureText(AllPrecomputations.HEIGHT, currentText, textSize, CommonApplication
                .getInstance().getRegularFont(), currentTextRect);
        if (directionIsRight) {
            expandedCurrentTextRectangle.right = closedRect.right
                    + (float) currentTextRect.width();
        } else {
            expandedCurrentTextRectangle.left = closedRect.left
                    - (float) currentTextRect.width();
        }
    }

    public void setPreviousText(String previousText) {
        this.previousText = previousText;
        measureText(AllPrecomputations.HEIGHT, previousText, textSize, CommonApplication
                .getInstance().getRegularFont(), previousTextRect);
        if (directionIsRight) {
            expandedPreviousTextRectangle.right = closedRect.right
                    + (float) previousTextRect.width();
        } else {
            expandedPreviousTextRectangle.left = closedRect.left
                    - (float) previousTextRect.width();
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setState(State state) {
        this.state = state;
    }

}
