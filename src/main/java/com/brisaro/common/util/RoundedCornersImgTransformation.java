package com.brisaro.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Copies a bitmap with rounded corners: the image inside a rounded rectangle of the given corner
 * radius, inset by margin, and transparent outside it. A radius larger than half the side gives a
 * circle or pill.
 */
public class RoundedCornersImgTransformation {

    /** Which corners are rounded. */
    public enum CornerType {
        ALL
    }

    private final int radius;
    private final int margin;

    public RoundedCornersImgTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
    }

    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // A new bitmap the size of the source; the source itself is not drawn on.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The radius is capped at half the inner side. For 100x60 with margin 5 the cap is min(90,
        // 50) / 2 = 25, a pill with round ends.
        float r = Math.min(radius, Math.min(width - 2 * margin, height - 2 * margin) / 2f);
        // Pixels outside the rounded rectangle stay transparent, since the new bitmap starts
        // cleared.
        new Canvas(bitmap).drawRoundRect(new RectF(margin, margin, width - margin, height - margin), r, r, paint);
        return bitmap;
    }
}
