/*
 * A gift-button bitmap for one seat index, whose draw position and hit rectangle come from
 * separate per-index precomputed tables. Touches follow a down, move, up press cycle; a click
 * fires only when an up lands inside the rectangle after a down that started inside it, and the
 * bitmap dims while pressed.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

public class SendGiftButton extends TouchNode {
    /**
     * Index into the precomputed gift-button tables; a value outside their range makes the
     * constructor throw.
     */
    public final int which;
    private boolean pressed;

    public ClickListener listener;

    public RectF rectangle;
    private PointF position;
    private Matrix matrix;
    private Paint paint;
    private Bitmap bitmap;

    /**
     * Boxed, so setVisible(null) makes draw, getVisible and onTouch throw when they unbox it.
     */
    public Boolean visible;
    public Paint outlinePaint;

    public SendGiftButton(int which) {
        this.which = which;

        paint = new Paint();
        paint.setAntiAlias(true);
        // draw sets the alpha again on every frame, so this starting value never shows.
        paint.setAlpha(127);

        matrix = new Matrix();

        rectangle = AllPrecomputations.GIFT_BUTTON_RECT[which];
        position = AllPrecomputations.GIFT_BUTTON_POSITION[which];
        bitmap = RouletteResources.sendGift;

        this.visible = true;

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(AllPrecomputations.SEAT_AVATAR_BEZEL * 0.60f);
    }

    @Override
    public void draw(Canvas canvas) {
        if (visible) {
            canvas.save();
            // A pressed button is drawn at alpha 127 and an idle one at 220.
            paint.setAlpha(pressed ? 127 : 220);
            canvas.translate(position.x, position.y);
            canvas.drawBitmap(bitmap, matrix, paint);
            canvas.restore();
        }
    }

    public boolean getVisible() {
        return visible;
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // A hidden button takes no new presses, but it still completes a press that began while it
        // was visible.
        if (!pressed && !visible) {
            return false;
        }

        // The raw action is compared, so ACTION_CANCEL and extra-finger pointer events match no
        // case and return false without changing pressed.
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (rectangle.contains(event.getX(), event.getY())) {
                    pressed = true;
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // While pressed, every move is consumed, even one that leaves the rectangle.
                if (pressed) {
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (pressed) {
                    pressed = false;
                    // Lifting the finger outside the rectangle cancels the click, but the event is
                    // still consumed.
                    if (rectangle.contains(event.getX(), event.getY()) && listener != null) {
                        listener.onClick(event);
                    }

                    return true;
                }
                break;
        }
        return false;
    }

    public void setOnClickListener(ClickListener listener) {
        this.listener = listener;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }
}
