/*
 * Draws a round countdown dial: the timer background bitmap, a ring of radial ticks (one per
 * betting second) and a number in the centre. In IDLE state every tick and a 0 are drawn dimmed in
 * the start green. In COUNTING state the colour comes from timeLeft and opacity; ticks with an
 * index below secondsLeft use that colour's alpha, the rest are dimmed, and secondsLeft is
 * printed. State, seconds, time and opacity are all set from outside through the setters.
 * setBettingTime rebuilds the tick geometry for a new count, which is 25 by default.
 */
package com.brisaro.roulette.graphics;

import com.brisaro.common.util.Utilities;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import unnamed.AppLog;

public class TimeLeft extends GraphicsNode {
	private static final int TIMELEFT_COLOR_START = 0xff00ff00; // (a,r,g,b) - green
	private static final int TRANSPARENT_COLOR = Color.argb(0, 0, 0, 0); // transparent
    /**
     * Alpha out of 255 for dimmed ticks and text.
     */
    private static int alphaOfDisabled = 75;
    public State state = State.IDLE;
    /**
     * Refers to the shared TIME_LEFT_RECT; tick positions are computed from it only inside
     * preparelines.
     */
    private RectF rectangle = AllPrecomputations.TIME_LEFT_RECT;
    private int secondsLeft;
    private float timeLeft;
	private float opacity;
    private Paint paintBar;
    private Paint paintTxt;
    private long bettingTime = 25;
    public Boolean visible = false;
    /**
     * Inner and outer end points of each tick, indexed by second.
     */
    PointF[] in;
    PointF[] out;

    public TimeLeft() {
        paintBar = new Paint();
        paintBar.setAntiAlias(true);
        paintBar.setColor(TIMELEFT_COLOR_START);
        paintBar.setDither(true);
        // Tick thickness is a twentieth of the dial width.
        paintBar.setStrokeWidth(rectangle.width() / 20f);
        paintBar.setStyle(Paint.Style.STROKE);

        paintTxt = new Paint();
        paintTxt.setDither(true);
        paintTxt.setAntiAlias(true);
        paintTxt.setColor(TIMELEFT_COLOR_START);
        // The same literal size is passed to Utilities.drawCenteredTextSecondaryFont when drawing.
        paintTxt.setTextSize(21.4f);
        preparelines(bettingTime);
    }

    /**
     * Tick i sits at angle -2πi/n - π/2 on screen axes where y grows downward, so tick 0 is at the
     * top and the index runs counter-clockwise; with n = 25, each step is 14.4 degrees. Inner
     * points lie at 0.62 and outer points at 0.82 of the half-width, so a 100 px dial has ticks
     * from radius 31 to 41. A count of 0 leaves both arrays empty.
     */
    private void preparelines(long betTime) {
        in = new PointF[(int) (betTime)];
        out = new PointF[(int) (betTime)];
        for (int i = 0; i < betTime; i++) {
            in[i] = new PointF();
            out[i] = new PointF();
            in[i].x = rectangle.centerX() + (rectangle.width() / 2) * 0.62f * (float) Math.cos((float) ((float) ((2 * Math.PI * i * (-1)) / betTime) - Math.PI / 2));
            in[i].y = rectangle.centerY() + (rectangle.width() / 2) * 0.62f * (float) Math.sin((float) ((float) ((2 * Math.PI * i * (-1)) / betTime) - Math.PI / 2));
            out[i].x = rectangle.centerX() + (rectangle.width() / 2) * 0.82f * (float) Math.cos((float) ((float) ((2 * Math.PI * i * (-1)) / betTime) - Math.PI / 2));
            out[i].y = rectangle.centerY() + (rectangle.width() / 2) * 0.82f * (float) Math.sin((float) ((float) ((2 * Math.PI * i * (-1)) / betTime) - Math.PI / 2));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (visible) {
            switch (state) {
                case IDLE:  // *** TIME LEFT IDLE STATE ***
                    canvas.drawBitmap(RouletteResources.timerBack, null, AllPrecomputations.TIME_LEFT_RECT, new Paint());
                    paintBar.setColor(TIMELEFT_COLOR_START);
                    paintBar.setAlpha(alphaOfDisabled);
                    for (int i = 0; i < bettingTime; i++) {
                        try {
                            // A null tick point is logged and skipped, so the rest of the dial
                            // still draws.
                            canvas.drawLine(in[i].x, in[i].y, out[i].x, out[i].y, paintBar);
                        } catch (NullPointerException npe) {
                            AppLog.c("TimeLeft", "ex: " + npe);
                        }
                    }
                    paintTxt.setColor(TIMELEFT_COLOR_START);
                    paintTxt.setAlpha(alphaOfDisabled);
                    Utilities.drawCenteredTextSecondaryFont(AllPrecomputations.HEIGHT, canvas, paintTxt,  '0' + "", rectangle, 21.4f, true);
                    break;
                case COUNTING:  // *** TIME LEFT COUNTING STATE ***
                    canvas.drawBitmap(RouletteResources.timerBack, null, AllPrecomputations.TIME_LEFT_RECT, new Paint());
                    // Colour for this frame, computed from the start green with timeLeft and
                    // opacity; its alpha drives both the ticks and the number.
                    int barColor = Utilities.blendAlphaOnly(Utilities.shiftHue(TIMELEFT_COLOR_START, 0, timeLeft), TRANSPARENT_COLOR, 1f - opacity);
                    paintBar.setColor(barColor);
                    for (int i = 0; i < bettingTime; i++) {
                        // Ticks before secondsLeft are drawn at the blended opacity. The rest are
                        // dimmed to alphaOfDisabled scaled by that opacity, after recomputing the
                        // colour because setAlpha altered it.
                        if (i < secondsLeft) {
                            paintBar.setAlpha(Color.alpha(barColor));
                        } else {
                            paintBar.setColor(
                                    Utilities.blendAlphaOnly(Utilities.shiftHue(TIMELEFT_COLOR_START, 0, timeLeft), TRANSPARENT_COLOR, 1f - opacity)
                            );
                            // Dimmed alpha scales 75 by the frame's alpha: alpha 255 gives 75, and
                            // alpha 128 gives 37 after integer division.
                            paintBar.setAlpha(alphaOfDisabled * Color.alpha(barColor) / 255);
                        }
                        canvas.drawLine(in[i].x, in[i].y, out[i].x, out[i].y, paintBar);
                    }
                    // After the loop, paintBar still carries barColor's RGB whether or not the
                    // last tick was dimmed, and the next line restores the full frame alpha for
                    // the number.
                    paintTxt.setColor(paintBar.getColor());
                    paintTxt.setAlpha(Color.alpha(barColor));
                    Utilities.drawCenteredTextSecondaryFont(AllPrecomputations.HEIGHT, canvas, paintTxt,  secondsLeft + "", rectangle, 21.4f, true);
                    break;
                default:
                    break;
            }

        }
    }
    public float getOpacity(){
        return opacity;
    }

    public int getSecondsLeft(){
        return secondsLeft;
    }

    public State getState(){
        return state;
    }

    public float getTimeLeft(){
        return timeLeft;
    }

    public boolean getVisible(){
        return visible;
    }

    /**
     * Rebuilds the arrays before storing the count, so the loop bound in draw matches the array
     * length once this returns.
     */
    public void setBettingTime(long time) {
        preparelines(time);
        bettingTime = time;
    }

    public void setOpacity(float opac){
        opacity = opac;
    }

    public void setSecondsLeft(int seconds){
        secondsLeft = seconds;
    }

    public void setState(State newstate){
        state = newstate;
    }

    public void setTimeLeft(float time){
        timeLeft = time;
    }
    public void setVisible(Boolean vis){
        visible = vis;
    }

    //********* inner classes *********
    public enum State {
        COUNTING,
        IDLE;
    }
}
