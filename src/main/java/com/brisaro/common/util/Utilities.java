/*
 * Static helpers for an Android app: scaling bitmaps and views against the screen size in
 * Constants, drawing text centered in a rectangle on a Canvas, interpolating points, rectangles
 * and colors, formatting durations and dates, validating email addresses and opening a Facebook
 * page. The text-drawing methods take fonts and strings from the CommonApplication singleton. They
 * size text against a reference height of 480. They leave the size, typeface and sometimes color
 * they set on the caller's Paint. Two static scratch objects, textBounds and hsvBuffer, are reused
 * by every call that needs them, so those methods hold no per-call state and should not run on
 * several threads at once.
 */
package com.brisaro.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.content.res.ResourcesCompat;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.views.MyTextView;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import unnamed.AppLog;

/**
 * Holds only static members; every method takes its inputs as arguments, apart from the two shared
 * scratch fields and the application singleton.
 */
public class Utilities {

    /**
     * Scratch array for shiftHue, filled by Color.colorToHSV as hue, saturation and value;
     * overwritten on every call.
     */
    public static float[] hsvBuffer = new float[3];
    /**
     * Scratch rectangle for the centered-text methods; getTextBounds writes into it, so its
     * contents are valid only until the next such call.
     */
    public static Rect textBounds = new Rect();

    static {
        new Paint();
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        return scaleBitmapWithConfig(bitmap, wantedWidth, wantedHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * Draws the source through a scale matrix into a new bitmap of the exact requested size, so
     * the aspect ratio is not kept: a 100x50 source with a 200x200 target is stretched 2x
     * horizontally and 4x vertically.
     */
    public static Bitmap scaleBitmapWithConfig(Bitmap bitmap, int wantedWidth, int wantedHeight, Bitmap.Config imageConfig) {
        Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight, imageConfig);
        Canvas canvas = new Canvas(output);
        Matrix m = new Matrix();
        m.setScale((float) wantedWidth / bitmap.getWidth(), (float) wantedHeight / bitmap.getHeight());
        canvas.drawBitmap(bitmap, m, new Paint());
        return output;
    }

    /**
     * Returns a scale factor, not a size, by trying several limits in turn. It starts from the
     * factor that makes the view fill maxPercentage of the screen height. It shrinks the factor if
     * the view would be too wide, then clamps it to 1..1.5. If the view would still be too tall,
     * it steps up from 0.5. Example: screen 1080x1920, maxPercentage 0.8, view 800x1000 gives
     * 1536/1000 = 1.536. Then 1.536*800 exceeds 1080, so the factor becomes 1080*0.93/800 =
     * 1.2555, which passes the remaining checks.
     */
    public static float calcDialogScale(View view, float maxPercentage) {
        // An unmeasured view has zero height, which would divide by zero below; returning 1 leaves
        // it unscaled.
        if (view.getHeight() == 0) return 1f;

        float scale = ((float) Constants.DEVICE_SCREEN_HEIGHT * maxPercentage) / ((float) view.getHeight());

        if ((scale * view.getWidth()) > Constants.DEVICE_SCREEN_WIDTH) {
            scale = Constants.DEVICE_SCREEN_WIDTH * 0.93f / ((float) view.getWidth());
        }
        if ((scale * view.getHeight()) > Constants.DEVICE_SCREEN_HEIGHT) {
            scale = Constants.DEVICE_SCREEN_WIDTH * 0.93f / ((float) view.getWidth());
        }

        if (scale < 1f) {
            AppLog.w("debug", "calcScaleToHeight safety set scale to 1 (because I calced:" + scale + ")");
            scale = 1;
        } else if (scale > 1.5f) {
            AppLog.w("debug", "calcScaleToHeight safety set scale to 1.5 (because I calced:" + scale + ")");
            scale = 1.5f;
        }

        // Reached when the clamp to 1 still leaves the view taller than the limit. The loop stops
        // at the first tenth step at or above the limit: height 2000 with limit 1536 goes 0.5,
        // 0.6, 0.7, 0.8 and returns about 0.8. Because the height is non-zero here, the loop
        // always ends.
        if ((scale * view.getHeight()) > (Constants.DEVICE_SCREEN_HEIGHT * maxPercentage)) {
            float calcedScale = scale;
            scale = 0.5f;
            while ((scale * view.getHeight()) < (Constants.DEVICE_SCREEN_HEIGHT * maxPercentage)) {
                scale += 0.1f;
            }

            AppLog.w("debug", "calcScaleToHeight safety because of bigger than screen height (because I calced:" +
                    calcedScale + ")" + " + new scale: " + scale);
        }

        AppLog.i("debug",
                "-- Dialog Scale Calc --" +
                        "\n\tScreen W/H: " + Constants.DEVICE_SCREEN_WIDTH + "/" + Constants.DEVICE_SCREEN_HEIGHT +
                        "\n\tScale: " + scale +
                        "\n\tView W/H: " + view.getWidth() + "/" + view.getHeight() +
                        "\n\tView New W/H: " + view.getWidth() * scale + "/" + view.getHeight() * scale
        );

        return scale;
    }

    /**
     * Multiplies by the display density, so 16 dp on a density-2.0 screen gives 32 px.
     */
    public static float dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float px = dp * (displayMetrics.density);
        return px;
    }

    public static void applyTextShadow(Context context, MyTextView... texts) {
        for (MyTextView tv : texts) {
            // Radius and both offsets are 7% of the text size, truncated to whole pixels. A 40 px
            // text gets radius 2 and offset 2. Only the radius is capped at 25, which takes effect
            // above about 357 px.
            int borderValue = (int) Math.min(25, tv.getTextSize() * 0.07f);
            tv.setShadowLayer(
                    borderValue,
                    (int) (tv.getTextSize() * 0.07f),
                    (int) (tv.getTextSize() * 0.07f),
                    ResourcesCompat.getColor(context.getResources(), R.color.text_shadow, null));
        }
    }

    /**
     * Runs the runnable once, after the next global layout of the view. If the view's observer is
     * already dead, nothing is scheduled and the runnable never runs.
     */
    public static void runAfterLayout(View view, final Runnable runnable) {
        final View _view = view;
        final ViewTreeObserver treeObserver = view.getViewTreeObserver();

        if (treeObserver == null || !treeObserver.isAlive()) return;

        treeObserver.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewTreeObserver obs = treeObserver;

                        // The captured observer can die before the callback fires; the view's
                        // current observer is then used to unregister, so the listener does not
                        // fire again.
                        if (!obs.isAlive()) {
                            obs = _view.getViewTreeObserver();
                        }

                        if (obs != null) {
                            // removeOnGlobalLayoutListener exists only from API 16; older devices
                            // need the earlier spelling.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                obs.removeOnGlobalLayoutListener(this);
                            } else {
                                obs.removeGlobalOnLayoutListener(this);
                            }
                            // Posting defers the runnable until after the current layout pass,
                            // instead of running it inside the layout callback.
                            _view.post(runnable);
                        }
                    }
                }
        );
    }

    /**
     * Draws with the regular font and clips to the bounds, by passing false to the clipped
     * variant.
     */
    public static void drawCenteredText(int screenTargetHeight, Canvas c, Paint p, String text, RectF bounds, float ratio) {
        drawClippedCenteredText(screenTargetHeight, c, p, text, bounds, ratio, false);
    }


    public static void drawClippedCenteredText(int screenTargetHeight, Canvas c, Paint p, String text, RectF bounds, float ratio, Boolean useBoldFont) {
        // Font size scales with the target height relative to 480: a 960 px target with ratio 20
        // gives 40 px.
        float fontSize = (screenTargetHeight * ratio) / 480f;
        p.setTextSize(fontSize);
        p.setTypeface(CommonApplication.getInstance().getBoldFont());
        p.setTypeface(useBoldFont ? CommonApplication.getInstance().getBoldFont() : CommonApplication.getInstance().getRegularFont());


        p.getTextBounds(text, 0, text.length(), textBounds);
        // getTextBounds measures from the drawing origin on the baseline, so this holds the
        // horizontal midpoint of the glyph box rather than its width. textHeight likewise holds
        // the vertical midpoint, usually negative. Example: bounds 0..200 by 0..100 and glyph box
        // left 2, right 82, top -30, bottom 0 give x 58 and y 65. The glyphs then span 60..140 and
        // 35..65, centered on 100,50.
        float textWidth = ((textBounds.right + textBounds.left) / 2.0f);
        float textHeight = ((textBounds.bottom + textBounds.top) / 2.0f);
        float middleX = ((bounds.right + bounds.left) / 2.0f);
        float middleY = ((bounds.bottom + bounds.top) / 2.0f);
        float x = middleX - textWidth;
        float y = middleY - textHeight;

        // save and restore undo both the clip and the translation, so the caller's canvas state is
        // unchanged afterwards.
        c.save();

        // Prevent text from being drawn outside the bounds.
        Region.Op op;
        // From Android P, clipRect rejects expanding ops such as REPLACE for apps targeting that
        // level, so only INTERSECT is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            op = Region.Op.INTERSECT;
        } else {
            op = Region.Op.REPLACE;
        }
        c.clipRect(bounds, op);

        c.translate(x, y);
        c.drawText(text, 0, 0, p);

        c.restore();
    }

    /**
     * Always bold. The given ARGB color stays set on the Paint after the call, as do the size and
     * typeface.
     */
    public static void drawCenteredTextColored(int screenTargetHeight, Canvas c, Paint p, String text, RectF bounds, int alpha, int red, int green, int blue, float ratio) {
        float fontSize = (screenTargetHeight * ratio) / 480f;
        p.setTextSize(fontSize);
        p.setTypeface(CommonApplication.getInstance().getBoldFont());
        p.setARGB(alpha, red, green, blue);
        p.getTextBounds(text, 0, text.length(), textBounds);
        float textWidth = ((textBounds.right + textBounds.left) / 2.0f);
        float textHeight = ((textBounds.bottom + textBounds.top) / 2.0f);
        float middleX = ((bounds.right + bounds.left) / 2.0f);
        float middleY = ((bounds.bottom + bounds.top) / 2.0f);
        float x = middleX - textWidth;
        float y = middleY - textHeight;

        c.save();

        // Prevent text from being drawn outside the bounds.
        Region.Op op;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            op = Region.Op.INTERSECT;
        } else {
            op = Region.Op.REPLACE;
        }
        c.clipRect(bounds, op);

        c.translate(x, y);
        c.drawText(text, 0, 0, p);

        c.restore();
    }


    /**
     * A null text returns before the Paint is touched. There is no clip, so long text can spill
     * outside the bounds.
     */
    public static void drawCenteredTextTypeface(int screenTargetHeight, Canvas c, Paint p, String text, RectF bounds, float ratio, Typeface typeface) {
        if (text == null) {
            return;
        }

        float fontSize = (screenTargetHeight * ratio) / 480f;
        p.setTextSize(fontSize);
        p.setTypeface(typeface);

        p.getTextBounds(text, 0, text.length(), textBounds);
        float textWidth = ((textBounds.right + textBounds.left) / 2.0f);
        float textHeight = ((textBounds.bottom + textBounds.top) / 2.0f);
        float middleX = ((bounds.right + bounds.left) / 2.0f);
        float middleY = ((bounds.bottom + bounds.top) / 2.0f);
        float x = middleX - textWidth;
        float y = middleY - textHeight;

        c.save();
        c.translate(x, y);
        c.drawText(text, 0, 0, p);
        c.restore();
    }

    /**
     * Centers the same way as the clipped variant but without clipping. A null useBoldFont throws
     * when it is unboxed.
     */
    public static void drawCenteredTextStyled(int screenTargetHeight, Canvas c, Paint p, String text, RectF bounds, float ratio, Boolean useBoldFont) {
        float fontSize = (screenTargetHeight * ratio) / 480f;
        p.setTextSize(fontSize);
        p.setTypeface(CommonApplication.getInstance().getBoldFont());
        p.setTypeface(useBoldFont ? CommonApplication.getInstance().getBoldFont() : CommonApplication.getInstance().getRegularFont());


        p.getTextBounds(text, 0, text.length(), textBounds);
        float textWidth = ((textBounds.right + textBounds.left) / 2.0f);
        float textHeight = ((textBounds.bottom + textBounds.top) / 2.0f);
        float middleX = ((bounds.right + bounds.left) / 2.0f);
        float middleY = ((bounds.bottom + bounds.top) / 2.0f);
        float x = middleX - textWidth;
        float y = middleY - textHeight;

        c.save();
        c.translate(x, y);
        c.drawText(text, 0, 0, p);
        c.restore();
    }

    /**
     * Like the styled variant, but with a primitive flag and an int color that stays set on the
     * Paint; null text draws nothing.
     */
    public static void drawCenteredTextColorStyled(int screenTargetHeight, Canvas c, Paint p, String text, RectF bounds, int color, float ratio, boolean useBoldFont) {
        if (text == null) {
            return;
        }

        float fontSize = (screenTargetHeight * ratio) / 480f;
        p.setTextSize(fontSize);
        p.setTypeface(useBoldFont ? CommonApplication.getInstance().getBoldFont() : CommonApplication.getInstance().getRegularFont());
        p.setColor(color);

        p.getTextBounds(text, 0, text.length(), textBounds);
        float textWidth = ((textBounds.right + textBounds.left) / 2.0f);
        float textHeight = ((textBounds.bottom + textBounds.top) / 2.0f);
        float middleX = ((bounds.right + bounds.left) / 2.0f);
        float middleY = ((bounds.bottom + bounds.top) / 2.0f);
        float x = middleX - textWidth;
        float y = middleY - textHeight;

        c.save();
        c.translate(x, y);
        c.drawText(text, 0, 0, p);
        c.restore();
    }

    /**
     * Always uses the digit font from the application, whatever the flag.
     */
    public static void drawCenteredTextSecondaryFont(int screenTargetHeight, Canvas c, Paint p, String text, RectF bounds, float ratio, Boolean useBoldFont) {
        float fontSize = (screenTargetHeight * ratio) / 480f;
        p.setTextSize(fontSize);
        p.setTypeface(CommonApplication.getInstance().getDigitFont());

        p.getTextBounds(text, 0, text.length(), textBounds);
        float textWidth = ((textBounds.right + textBounds.left) / 2.0f);
        float textHeight = ((textBounds.bottom + textBounds.top) / 2.0f);
        float middleX = ((bounds.right + bounds.left) / 2.0f);
        float middleY = ((bounds.bottom + bounds.top) / 2.0f);
        float x = middleX - textWidth;
        float y = middleY - textHeight;

        c.save();
        c.translate(x, y);
        c.drawText(text, 0, 0, p);
        c.restore();
    }

    /**
     * Returns the element itself, not its index. Ties keep the earliest element because the
     * comparison is strict: {10, 20, 30} with 25 gives distances 15, 5, 5 and returns 20. An empty
     * array throws on array[0].
     */
    public static int findClosestValue(int[] array, int value) {
        int index = 0;
        int closest = Math.abs(array[0] - value);

        for (int i = 1; i < array.length; i++) {
            int newClosest = Math.abs(array[i] - value);
            if (newClosest < closest) {
                closest = newClosest;
                index = i;
            }
        }

        return array[index];
    }

    /**
     * Linear search returning the first matching index, or -1 when the value is absent.
     */
    public static int indexOfValue(int[] array, int value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) return i;
        }

        return -1;
    }

    /**
     * Scales both axes by the same factor, so the aspect ratio is kept. Example: xSize 0.1,
     * targetHeight 1080 and a 216 px tall bitmap give 0.5, halving both sides. The final true
     * enables filtering while scaling.
     */
    public static Bitmap scaleBitmapToHeight(int targetHeight, Context context, Bitmap bitmap, float xSize, boolean isCircle) {
        float ratio = xSize * targetHeight / bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap loadScaledBitmapResource(int targetHeight, Context context, int resourceId, float xSize) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);

        // This check comes before the null check, so a zero target returns the decoded bitmap
        // unscaled, and null if decoding failed.
        if (targetHeight == 0) {
            return bitmap;
        }

        if (bitmap == null) {
            // A failed decode otherwise yields a 1x1 placeholder, so callers get a bitmap whenever
            // targetHeight is non-zero.
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        float ratio = xSize * targetHeight / bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void fitViewToScreenHeight(View view) {
        if (view.getHeight() == 0) return;

        // Scales uniformly so the view's height fills 97% of the screen height. A 1000 px view on
        // a 1920 px screen gets 1.8624, even if that makes it wider than the screen.
        float targetScale = (0.97f * Constants.DEVICE_SCREEN_HEIGHT) / view.getHeight();
        view.setScaleX(targetScale);
        view.setScaleY(targetScale);
    }

    public static Bitmap captureViewBitmap(View view) {
        // The bitmap is taken from the cache before caching is switched off, so the result does
        // not depend on the cache staying alive.
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        return cache;
    }

    /**
     * A factor of 0 yields start and 1 yields end. Values outside 0..1 are not clamped and
     * extrapolate: x from 10 to 20 at 0.25 gives 12.5. Equal coordinates are copied exactly,
     * avoiding float rounding. Each coordinate is read before it is written, so destination may be
     * the same object as start or end.
     */
    public static void lerpPoint(PointF destination, PointF start, PointF end, float factor) {
        if (start.x == end.x) destination.x = end.x;
        else
            destination.x = ((start.x * (1.0f - factor)) + (end.x * factor));

        if (start.y == end.y) destination.y = end.y;
        else
            destination.y = ((start.y * (1.0f - factor)) + (end.y * factor));
    }

    /**
     * Same per-edge rule as lerpPoint, applied to all four edges independently.
     */
    public static void lerpRect(RectF destination, RectF start, RectF end, float factor) {
        if (start.left == end.left) destination.left = end.left;
        else
            destination.left = ((start.left * (1.0f - factor)) + (end.left * factor));

        if (start.right == end.right) destination.right = end.right;
        else destination.right = ((start.right * (1.0f - factor)) + (end.right * factor));

        if (start.top == end.top) destination.top = end.top;
        else
            destination.top = ((start.top * (1.0f - factor)) + (end.top * factor));

        if (start.bottom == end.bottom) destination.bottom = end.bottom;
        else
            destination.bottom = ((start.bottom * (1.0f - factor)) + (end.bottom * factor));
    }

    public static int blendColors(int from, int to, float factor) {
        // Alpha uses an unsigned shift so a high alpha byte does not become negative. The other
        // channels are masked to 0..255. Each result is truncated: blending 0xFF000000 to
        // 0xFFFFFFFF at 0.5 gives 127 per color channel.
        int aByte = (int) (((from >>> 24) * (1.0f - factor)) + ((to >>> 24) * (factor)));
        int rByte = (int) ((((from >> 16) & 0xff) * (1.0f - factor)) + (((to >> 16) & 0xff) * factor));
        int gByte = (int) ((((from >> 8) & 0xff) * (1.0f - factor)) + (((to >> 8) & 0xff) * factor));
        int bByte = (int) (((from & 0xff) * (1.0f - factor)) + ((to & 0xff) * factor));

        return Color.argb(aByte, rByte, gByte, bByte);
    }

    /**
     * Only alpha is interpolated; red, green and blue come unchanged from the first color.
     */
    public static int blendAlphaOnly(int from, int to, float factor) {
        int aByte = (int) (((from >>> 24) * (1.0f - factor)) + ((to >>> 24) * (factor)));
        int rByte = ((from >> 16) & 0xff);
        int gByte = ((from >> 8) & 0xff);
        int bByte = (from & 0xff);

        return Color.argb(aByte, rByte, gByte, bByte);
    }

    /**
     * Interpolates the hue angle straight between the two values, without wrapping round 360: 350
     * toward 10 at 0.5 gives 180. Saturation and value are kept.
     */
    public static int shiftHue(int color, float targetHue, float factor) {
        Color.colorToHSV(color, hsvBuffer);
        hsvBuffer[0] = (hsvBuffer[0] * (1.0f - factor)) + (targetHue * factor);
        return Color.HSVToColor(hsvBuffer);
    }

    /**
     * Method to check for a valid email address
     *
     * @param target the email to check
     * @return whether the email address is valid or not
     */
    public static boolean isValidEmail(String target) {
        return (target != null && !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    /**
     * The separator goes before every element except the first. An empty collection gives an empty
     * string, and null elements appear as the text null.
     */
    public static String joinStrings(Collection<String> collection, String separator) {
        StringBuilder sb = new StringBuilder();
        String sep = "";
        for (String s : collection) {
            sb.append(sep).append(s);
            sep = separator;
        }
        return sb.toString();
    }

    /**
     * Days are unpadded, hours are shown only when non-zero, and minutes are always two digits.
     * Seconds are dropped once days appear. Examples: 65000 ms gives 01:05, 3725000 gives
     * 01:02:05, and 90061000 gives 1d 01:01. Negative input returns the localized
     * negative_duration string.
     */
    public static String formatDuration(long timeInMillis) {
        if (timeInMillis < 0) {
            return CommonApplication.getInstance().getString(R.string.negative_duration);
        }

        // Each unit is subtracted before the next is taken, so each field holds only the remainder
        // below the larger unit.
        long days = TimeUnit.MILLISECONDS.toDays(timeInMillis);
        timeInMillis -= TimeUnit.DAYS.toMillis(days);
        long hours = TimeUnit.MILLISECONDS.toHours(timeInMillis);
        timeInMillis -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMillis);
        timeInMillis -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMillis);

        StringBuilder stringBuilder = new StringBuilder(64);
        if (days > 0) {
            stringBuilder.append(days);
            stringBuilder.append("d ");
        }
        if (hours > 0) {
            if (hours <= 9) {
                stringBuilder.append("0");
            }
            stringBuilder.append(hours);
            stringBuilder.append(":");
        }
        // minutes are always shown, zero-padded, even if they are 0
        if (minutes <= 9) {
            stringBuilder.append("0");
        }
        stringBuilder.append(minutes);
        if (days == 0) {
            stringBuilder.append(":");
            if (seconds <= 9) {
                stringBuilder.append("0");
            }
            stringBuilder.append(seconds);
        }

        return stringBuilder.toString();
    }

    /**
     * Splits a time span into whole days, hours and minutes: 90061000 ms gives {1, 1, 1}.
     */
    public static long[] toDaysHoursMinutes(long timeInMillis) {
        long days = TimeUnit.MILLISECONDS.toDays(timeInMillis);
        long hours = TimeUnit.MILLISECONDS.toHours(timeInMillis) % 24;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMillis) % 60;
        return new long[]{days, hours, minutes};
    }

    /**
     * Same split as formatDuration, with unpadded numbers followed by localized unit words. Days
     * and hours appear only when non-zero; minutes and seconds always appear. 3725000 ms gives 1,
     * 2 and 5 with the hours, minutes and seconds words, and a trailing space.
     */
    public static String formatDurationLocalized(long timeInMillis) {
        if (timeInMillis < 0) {
            return CommonApplication.getInstance().getString(R.string.negative_duration);
        }

        long days = TimeUnit.MILLISECONDS.toDays(timeInMillis);
        timeInMillis -= TimeUnit.DAYS.toMillis(days);
        long hours = TimeUnit.MILLISECONDS.toHours(timeInMillis);
        timeInMillis -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMillis);
        timeInMillis -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMillis);

        StringBuilder stringBuilder = new StringBuilder(64);
        if (days > 0) {
            stringBuilder.append(days);
            stringBuilder.append(" " + CommonApplication.getInstance().getString(R.string.days) + " ");
        }
        if (hours > 0) {
            stringBuilder.append(hours);
            stringBuilder.append(" " + CommonApplication.getInstance().getString(R.string.hours) + " ");
        }

        stringBuilder.append(minutes);
        stringBuilder.append(" " + CommonApplication.getInstance().getString(R.string.minutes) + " ");

        stringBuilder.append(seconds);
        stringBuilder.append(" " + CommonApplication.getInstance().getString(R.string.seconds) + " ");

        return stringBuilder.toString();
    }

    public static String formatDateTime(long epochInMils) {
        try {
            // Uses the default locale and time zone. A fresh formatter per call avoids sharing a
            // SimpleDateFormat, which keeps mutable state. Any failure returns the literal xx.
            SimpleDateFormat format = new SimpleDateFormat("d MMM, H:mm");

            Date resultDate = new Date(epochInMils);
            return format.format(resultDate);
        } catch (Exception e) {
            return "xx";
        }
    }

    public static String formatDate(long epochInMils) {
        try {
            // Month/day/year in the default time zone; a new formatter each call, and xx on
            // failure.
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");

            Date resultDate = new Date(epochInMils);
            return format.format(resultDate);
        } catch (Exception e) {
            return "xx";
        }
    }

    /**
     * Formats the value as a date in UTC, so minutes and seconds come out as-is in every zone.
     */
    public static String formatMinutesSeconds(long epochInMils) {
        // Only minutes and seconds are printed, so values of an hour or more wrap: 3725000 ms
        // gives 02:05.
        SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date resultDate = new Date(epochInMils);
        return dateFormat.format(resultDate);
    }

    /**
     * The page id comes from the current login response first, then from the stored preference,
     * and finally from that preference's default string. Any exception, including no activity
     * handling the intent, is logged instead of thrown.
     */
    public static void openFacebookPage(Activity activity) {
        String pageId = null;

        try {
            if (CommonApplication.getInstance().getLoginResponse() != null) {
                pageId = CommonApplication.getInstance().getLoginResponse().facebookPageId;
            }
            if (pageId == null) {
                pageId = CommonApplication.getInstance().getPreferences().getString("loginResponse_facebookPageId", "FACEBOOK_PAGE_ID");
            }

            Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId));
            String facebookUrl = "https://www.facebook.com/pages/" + pageId;
            final PackageManager packageManager = activity.getPackageManager();
            // The fb scheme works only if an installed app handles it; when nothing resolves, the
            // web page URL is opened instead.
            List<ResolveInfo> list = packageManager.queryIntentActivities(facebookIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() == 0) {
                facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
            }

            activity.startActivity(facebookIntent);
        } catch (Exception e) {
            AppLog.e("Utilities", "openAFacebookPage: ", e);
        }
    }


    /**
     * Only index 1 maps to the first-option label; every other value, including 0 and negatives,
     * gets the other-option label.
     */
    public static String getOptionLabel(int mappedIndex) {
        String optionLabel;
        if (mappedIndex == 1) {
            optionLabel = CommonApplication.getInstance().getString(R.string.option_first);
        } else {
            optionLabel = CommonApplication.getInstance().getString(R.string.option_other);
        }
        return optionLabel;
    }
}
