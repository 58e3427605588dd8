package com.brisaro.roulette.graphics;

import com.brisaro.common.util.Utilities;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;


/**
 * Darkens the whole screen except a circular hole around one seat and shows the ratio as large
 * centered text such as "35x". Each seat's path adds a full-screen rectangle clockwise and a
 * circle counter-clockwise under WINDING fill, so the opposite windings cancel inside the circle
 * and leave it unpainted. setOpacity drives the alpha of both the shade and the text.
 */
public class Special extends GraphicsNode {
    public RectF rect;
    public Long playerSeat;
    Path[] path;
    private Paint paint;
    private Paint paintText;
    /**
     * String concatenation turns a null ratio into the text "nullx".
     */
    public Long ratio;

    public void setRatio(Long ratio) {
        this.ratio = ratio;
    }

    public Long getRatio() {
        return ratio;
    }

    public float opacity;

    public float getOpacity() {
        return opacity;
    }

    public int getAlpha() {
        // Matches the shade's alpha: opacity 1 gives 170 and 0.5 gives 85.
        return (int) (170f * opacity);
    }

    public Long getPlayerSeat() {
        return playerSeat;
    }

    public void setPlayerSeat(Long playerSeat) {
        this.playerSeat = playerSeat;
    }


    /**
     * The argument sets how many seat paths are built, one for each of SEAT_CENTER[0] up to that
     * count minus one.
     */
    public Special(int a_seatIndex) {
        playerSeat = -1L;

        paint = new Paint();
        // The initial alpha, 0xaa or 170, equals getAlpha at opacity 1.
        paint.setColor(0xaa000000);

        paintText = new Paint();
        paintText.setColor(0xffffff00);

        path = new Path[a_seatIndex];
        for (int i = 0; i < path.length; i++) {
            path[i] = new Path();
            path[i].addRect(0, 0, AllPrecomputations.WIDTH, AllPrecomputations.HEIGHT, Path.Direction.CW);
            PointF center = AllPrecomputations.SEAT_CENTER[i];
            // The hole's radius is 1.2 times the seat height.
            path[i].addCircle(center.x, center.y, AllPrecomputations.SEAT_HEIGHT * 1.2f, Path.Direction.CCW);
            path[i].setFillType(Path.FillType.WINDING);
        }

        rect = new RectF(0, 0, AllPrecomputations.WIDTH, AllPrecomputations.HEIGHT);
    }

    @Override
    public void draw(Canvas canvas) {
        // -1 means no seat is highlighted; any other value must be below the path count, and a
        // null playerSeat throws when unboxed.
        if (playerSeat != -1) {
            paint.setAntiAlias(true);
            canvas.drawPath(path[playerSeat.intValue()], paint);

            Utilities.drawCenteredTextStyled(AllPrecomputations.HEIGHT, canvas, paintText, ratio + "x", rect, 100.0f, true);
        }
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
        paint.setAlpha((int) (170f * opacity));
        // The text alpha runs from 55 to 255 while the shade runs from 0 to 170, so at opacity 0
        // the text stays faintly visible.
        paintText.setAlpha(55 + (int) (opacity * 200.0f));
    }
}
