/*
 * Shows the result panel, which slides in from the right and holds a zoomed wheel turned so the
 * winning slot lines up, the large ball, the number and "WINS!". setWinningNumber rebuilds the
 * wheel matrix, stores the result and resets progress to 0. Each draw then translates the panel by
 * the frame's progress value. Slot angles come from the fixed wheel order in
 * my_ROULETTE_SEQUENCE_I.
 */
package com.brisaro.roulette.graphics;

import com.brisaro.common.util.Utilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.brisaro.common.CommonApplication;
import com.brisaro.roulette.R;

import unnamed.AppLog;

public class WinningNumberPanel extends GraphicsNode {

    /**
     * A value of -1 makes draw skip the panel altogether.
     */
    private int winningNumber = -1;


    private Matrix wheelMatrix = new Matrix();

    /**
     * 0 draws the panel offset to the right by WINNING_NUMBER_PANEL_RECT.left, and 1 draws it at
     * its set place.
     */
    public float progress = 0;
    public float angle;

    Bitmap resizedBitmap;

    public Bitmap wheel;

    private Paint paint = new Paint();

    private Paint ballPaint;
    private Paint backPaint;
    private Paint rrectPaint;
    private Paint paintText;

    public WinningNumberPanel() {
        super();

        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        this.paint.setColor(0);

        this.ballPaint = new Paint();
        this.ballPaint.setAntiAlias(true);
        this.ballPaint.setFilterBitmap(true);
        this.ballPaint.setColor(CommonApplication.getInstance().getResources().getColor(R.color.ball_color));

        this.backPaint = new Paint();
        this.backPaint.setAntiAlias(true);
        this.backPaint.setFilterBitmap(true);
        this.backPaint.setColor(0xff173456);

        this.rrectPaint = new Paint();
        this.rrectPaint.setAntiAlias(true);
        this.rrectPaint.setFilterBitmap(true);
        this.rrectPaint.setColor(CommonApplication.getInstance().getResources().getColor(R.color.ball_color));
        this.rrectPaint.setStrokeWidth(11);
        this.rrectPaint.setStyle(Paint.Style.STROKE);

        this.paintText = new Paint();
        this.paintText.setAntiAlias(true);
        this.paintText.setAlpha(150);


        // The array is static, so every constructor call rebuilds it for all instances.
        my_EUROPEAN_ROULETTE_SLOT_ANGLES = new Float[37];

        // Calculate the non-adjusted angles from our ordered data.

        for (int i = 0; i < 37; i++) {

            // The angle into the sequence to the given value.
            double l_sequenceAngle = i * 0.16981581911296179;

            // The sequence position becomes the angle of the number at that position. 0 is at 0
            // degrees, 32 at about 9.73 degrees, and 26, the 37th entry, at about 350.27 degrees.
            // Each step is 2π/37 radians.
            my_EUROPEAN_ROULETTE_SLOT_ANGLES[my_ROULETTE_SEQUENCE_I[i]] = (float) Math.toDegrees(l_sequenceAngle);
        }

        this.wheel = RouletteResources.wheelEuropean;

        this.txt1 = new RectF();
        // The text boxes share the right half of the panel; txt1 takes the top 70% for the number
        // and txt2 the rest for the caption.
        this.txt1.left = AllPrecomputations.WINNING_NUMBER_PANEL_RECT.left + AllPrecomputations.WINNING_NUMBER_PANEL_RECT.width()/2f;
        this.txt1.right = AllPrecomputations.WINNING_NUMBER_PANEL_RECT.right;
        this.txt1.top = AllPrecomputations.WINNING_NUMBER_PANEL_RECT.top;
        this.txt1.bottom = AllPrecomputations.WINNING_NUMBER_PANEL_RECT.top + AllPrecomputations.WINNING_NUMBER_PANEL_RECT.height() * 0.7f;

        this.txt2 = new RectF();
        this.txt2.left = AllPrecomputations.WINNING_NUMBER_PANEL_RECT.left + AllPrecomputations.WINNING_NUMBER_PANEL_RECT.width()/2f;
        this.txt2.right = AllPrecomputations.WINNING_NUMBER_PANEL_RECT.right;
        this.txt2.top = this.txt1.bottom;
        this.txt2.bottom = AllPrecomputations.WINNING_NUMBER_PANEL_RECT.bottom;
    }


    private static Float[] my_EUROPEAN_ROULETTE_SLOT_ANGLES;
    private RectF txt1;
    private RectF txt2;

    private static int[] my_ROULETTE_SEQUENCE_I = new int[]{
            0, 32, 15, 19, 4, 21, 2, 25, 17, 34, 6, 27, 13, 36, 11, 30, 8, 23,
            10, 5, 24, 16, 33, 1, 20, 14, 31, 9, 22, 18, 29, 7, 28, 12, 35, 3, 26



    };

    @Override
    public void draw(Canvas canvas) {

        if (winningNumber==-1) return;

        try {

            canvas.save();

            // With left at 200 and progress at 0.5, the panel is shifted 100 to the right.
            canvas.translate(AllPrecomputations.WINNING_NUMBER_PANEL_RECT.left - progress * AllPrecomputations.WINNING_NUMBER_PANEL_RECT.left, 0);

            // The frame is drawn before clipping so it can extend past the inner rectangle.
            canvas.drawBitmap(RouletteResources.winning_number_panel, null, AllPrecomputations.WINNING_NUMBER_PANEL_OUTER_RECT, new Paint());

            // Everything after this is cut to the inner panel, so the enlarged wheel shows only
            // through that window.
            canvas.clipRect(AllPrecomputations.WINNING_NUMBER_PANEL_RECT);


            canvas.drawBitmap(wheel, wheelMatrix, new Paint());

            canvas.drawBitmap(RouletteResources.ball_big, null, AllPrecomputations.WINNING_NUMBER_PANEL_BALL_BITMAP_RECT, new Paint());

            Utilities.drawCenteredTextStyled(AllPrecomputations.HEIGHT, canvas, this.ballPaint, "" + this.winningNumber, this.txt1, 117, true);
            Utilities.drawCenteredTextStyled(AllPrecomputations.HEIGHT, canvas, this.ballPaint, "WINS!", this.txt2, 34, true);

            canvas.restore();

        } catch (NullPointerException ex) {
            AppLog.error("WinningNumberPanel", "onDraw ex: " + ex);
        }
    }

    public float getProgress() {
        return progress;
    }

    public int getWinningNumber() {
        return winningNumber;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setWinningNumber(int winningNumber) {

        // The matrix is rebuilt only for values that index my_EUROPEAN_ROULETTE_SLOT_ANGLES,
        // which has 37 entries.
        if (winningNumber >= 0 && winningNumber < my_EUROPEAN_ROULETTE_SLOT_ANGLES.length) {



        wheelMatrix.reset();

        // getHeight() / 2 is integer division, so a 301-pixel bitmap gives a pivot of 150.
        float wheelRadius = this.wheel.getHeight() / 2;

        float scale = (float)this.wheel.getHeight();

        wheelMatrix.postScale(1.7f, 1.7f, wheelRadius, wheelRadius);

        // Turning by 90 minus the slot angle brings the winning slot to the same place for every
        // result; 0 turns a full 90 degrees.
        wheelMatrix.postRotate(90f - my_EUROPEAN_ROULETTE_SLOT_ANGLES[winningNumber], wheelRadius, wheelRadius);

        // The shift is scaled by the bitmap height, so it tracks the bitmap's size.
        wheelMatrix.postTranslate(0f - AllPrecomputations.WINNING_NUMBER_PANEL_CANVAS_TRANSLATE_x * scale, scale * 0.168f);

         }


        // 0 through 37 are kept as given; any other value becomes -1 and hides the panel. 37 is
        // stored, but the matrix keeps its previous setup.
        if ((winningNumber > 0) && (winningNumber < 37)) {

            this.winningNumber = winningNumber;

        } else if (winningNumber == 0) {

            this.winningNumber = winningNumber;

        } else if (winningNumber == 37) {

            this.winningNumber = winningNumber;

        } else {

            this.winningNumber = -1;
        }

        // Resets the slide so the panel starts from its offset position.
        this.progress = 0;
        this.paintText.setAlpha(150);



    }

}
