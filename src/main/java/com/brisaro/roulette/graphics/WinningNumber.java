/*
 * Highlights, on the betting table, every area that wins for the current result. setNumber turns a
 * result into a list of table rectangles or, for 0 and 37, a single outline path. draw strokes
 * those shapes in a yellow paint whose alpha follows opacity, and only while state is VISIBLE.
 * isWinningRect tests a rectangle against the same squares and the zero area.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.brisaro.roulette.engine.structures.GameRouletteType;

import java.util.ArrayList;

public class WinningNumber extends GraphicsNode {

    private static final int BACKGROUND_COLOR = 0xEEEEC900;

    private static final int TRANSPARENT_COLOR = Color.argb(0,0,0,0);

    public enum State {

        INVISIBLE,
        VISIBLE


    }

    /**
     * Set only for results 0 and 37, when bettingSquares is empty; draw strokes it only then.
     */
    private Path numberPath;

    /**
     * Starts fully transparent yellow; draw sets its alpha each frame while the RGB stays yellow.
     */
    private Paint blurPaint;

    public State state;

    /**
     * The winning table areas for a result from 1 to 36: the number, its dozen, its column, its
     * half, even or odd, and red or black.
     */
    private ArrayList<BettingSquare> bettingSquares;
    private int number;

    private float opacity = 0f;
    public GameRouletteType type;

    /**
     * The roulette type picks which zero outline setNumber uses for result 0.
     */
    public WinningNumber(GameRouletteType type) {

        this.type = type;


        this.state = State.INVISIBLE;
        this.bettingSquares = new ArrayList<BettingSquare>();


        float l_blurPaintStroke = AllPrecomputations.get(0.00453125f);

        blurPaint = new Paint();
        blurPaint.setStyle(Paint.Style.STROKE);
        blurPaint.setAntiAlias(true);
        blurPaint.setColor(Color.argb(0,255,255,0));
        blurPaint.setStrokeWidth(l_blurPaintStroke);
        blurPaint.setStrokeJoin(Paint.Join.ROUND);
        blurPaint.setStrokeCap(Paint.Cap.ROUND);



    }



    @Override
    public void draw(Canvas canvas) {

        if (this.state == State.VISIBLE) {

            // Opacity scales alpha linearly: 1 gives 240, 0.5 gives 120 and 0 hides the outline.
            this.blurPaint.setAlpha((int) (240f * opacity));

            if (!this.bettingSquares.isEmpty()) {

                for(BettingSquare bettingSquare: this.bettingSquares) {

                    // Each area is outlined through numberRect2, with corner radius BUTTON_RADIUS.
                    canvas.drawRoundRect(bettingSquare.numberRect2, AllPrecomputations.BUTTON_RADIUS, AllPrecomputations.BUTTON_RADIUS, this.blurPaint);
                }

            } else if (this.numberPath != null) {

                canvas.drawPath(this.numberPath, this.blurPaint);
            }

        }
    }

    public int getNumber() {
        return number;
    }

    public float getOpacity() {
        return opacity;
    }

    public State getState() {
        return state;
    }

    /**
     * For the NUMBER square the test is loose: the rectangle wins if it overlaps or encloses the
     * number, or if it straddles the top edge of the first dozen strip while overlapping the
     * number's horizontal span. For every other square, the rectangle must lie wholly inside it.
     */
    public boolean isWinningRect(RectF point) {

        for(BettingSquare bettingSquare : this.bettingSquares) {

            if (bettingSquare.bettingType == BettingSquare.BettingType.NUMBER) {
                if (RectF.intersects(point, bettingSquare.numberRect) || point.contains(bettingSquare.numberRect) || (point.top < AllPrecomputations.BET_DOUZIN_POSITIONS[0].top && point.bottom > AllPrecomputations.BET_DOUZIN_POSITIONS[0].top && (point.left > bettingSquare.numberRect.left && point.left < bettingSquare.numberRect.right || point.right > bettingSquare.numberRect.left && point.left < bettingSquare.numberRect.right))) {
                    return true;
                }

            } else if (bettingSquare.numberRect.contains(point)) {
                return true;
            }
        }
        // Overlap with the zero area counts only while a zero outline is set, that is, for results
        // 0 and 37.
        if (this.numberPath != null && RectF.intersects(point, AllPrecomputations.BET_ZERO_POSITIONS[0])) {
            return true;
        }
        // This enclosure test does not look at number, so a rectangle covering the whole zero area
        // returns true for any result.
        if (point.contains(AllPrecomputations.BET_ZERO_POSITIONS[0])) {
            return true;
        }
        return false;
    }

    /**
     * Values outside 0 to 37 leave number, squares and path untouched.
     */
    public void setNumber(int number) {


        if ((number > 0) && (number < 37)) {

            this.number = number;

            this.bettingSquares = new ArrayList<BettingSquare>();
            // BET_SINGLE_POSITIONS holds numbers 1 to 36 at indices 0 to 35, so 14 maps to index
            // 13.
            this.bettingSquares.add(new BettingSquare(BettingSquare.BettingType.NUMBER, AllPrecomputations.BET_SINGLE_POSITIONS[number-1]));
            // Cleared so draw and isWinningRect use the squares rather than a zero outline left
            // over from an earlier result.
            this.numberPath = null;

            if (number <= 12) {

                this.bettingSquares.add(new BettingSquare(BettingSquare.BettingType.FIRST_DOUZIN, AllPrecomputations.BET_DOUZIN_POSITIONS[0]));

            } else if ((number > 12) && (number <= 24)) {

                this.bettingSquares.add(new BettingSquare(BettingSquare.BettingType.SECOND_DOUZIN, AllPrecomputations.BET_DOUZIN_POSITIONS[1]));

            } else if (number > 24) {

                this.bettingSquares.add(new BettingSquare(BettingSquare.BettingType.THIRD_DOUZIN, AllPrecomputations.BET_DOUZIN_POSITIONS[2]));

            }

            // The column follows number modulo 3. For 14, the remainder is 2, which picks
            // THIRD_ROW at BET_SINGLE_POSITIONS[37].
            if (number % 3 == 0) {

                this.bettingSquares.add(new BettingSquare(BettingSquare.BettingType.FIRST_ROW, AllPrecomputations.BET_SINGLE_POSITIONS[38]));

            } else if (number % 3 == 1) {

                this.bettingSquares.add(new BettingSquare(BettingSquare.BettingType.SECOND_ROW, AllPrecomputations.BET_SINGLE_POSITIONS[36]));

            } else if (number % 3 == 2) {

                this.bettingSquares.add(new BettingSquare(BettingSquare.BettingType.THIRD_ROW, AllPrecomputations.BET_SINGLE_POSITIONS[37]));

            }


            // The half, even/odd and colour areas come from BET_HALF_POSITIONS at indices 0, 5, 1,
            // 4, 2 and 3.
            if (number <= 18) {

                this.bettingSquares.add(new BettingSquare(BettingSquare.BettingType.FIRST_HALF, AllPrecomputations.BET_HALF_POSITIONS[0]));

            } else {

                this.bettingSquares.add(new BettingSquare(BettingSquare.BettingType.SECOND_HALF, AllPrecomputations.BET_HALF_POSITIONS[5]));
            }


            if (number % 2 == 0) {

                this.bettingSquares.add(new BettingSquare(BettingSquare.BettingType.EVEN, AllPrecomputations.BET_HALF_POSITIONS[1]));

            } else {

                this.bettingSquares.add(new BettingSquare(BettingSquare.BettingType.ODD, AllPrecomputations.BET_HALF_POSITIONS[4]));

            }

            if (AllPrecomputations.isRed(number)) {

                this.bettingSquares.add(new BettingSquare(BettingSquare.BettingType.RED, AllPrecomputations.BET_HALF_POSITIONS[2]));

            } else {

                this.bettingSquares.add(new BettingSquare(BettingSquare.BettingType.BLACK, AllPrecomputations.BET_HALF_POSITIONS[3]));

            }




        } else if (number == 0) {

            this.number = number;

            // An empty list makes draw fall back to numberPath.
            this.bettingSquares = new ArrayList<BettingSquare>();

            if (this.type == GameRouletteType.EUROPEAN) {

                this.numberPath = AllPrecomputations.BET_ZERO_PATHS[0];

            } else {

                this.numberPath = AllPrecomputations.BET_ZERO_PATHS[1];

            }

        } else if (number == 37) {

            this.number = number;

            this.bettingSquares = new ArrayList<BettingSquare>();
            // Result 37 uses the third zero outline whatever the type.
            this.numberPath = AllPrecomputations.BET_ZERO_PATHS[2];

        }
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setState(State state) {
        this.state = state;
    }
}
