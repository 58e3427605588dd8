/*
 * Static helpers for Android UI code: scaling bitmaps and views against the screen size from
 * Constants, drawing a string centred in a box on a Canvas, blending colours, interpolating points
 * and rectangles, and formatting dates, durations and a few localized strings. The text-drawing
 * methods share boundsBuffer and shiftHue shares hsvBuffer, so their results depend on calls not
 * overlapping. Each drawing method also leaves the caller's Paint with the size, typeface and
 * sometimes colour it set. Several helpers read fonts or strings from the CommonApplication
 * singleton.
 */
package unnamed;

import androidx.core.content.res.ResourcesCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.util.Patterns;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.views.MyTextView;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public abstract class ViewUtils {
    public static float[] hsvBuffer = new float[3];
    public static Rect boundsBuffer = new Rect();
    public static Paint textPaint = new Paint();

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return scaleBitmapWithConfig(bitmap, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Stretches the source to exactly width by height by drawing it through a scale matrix, so the
     * aspect ratio is not kept: a 200x100 bitmap drawn into 100x100 gets sX 0.5 and sY 1.0.
     */
    public static Bitmap scaleBitmapWithConfig(Bitmap bitmap, int width, int height, Bitmap.Config config) {
        Bitmap bitmap1 = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap1);
        Matrix matrix = new Matrix();
        float sX = (float)width / (float)bitmap.getWidth();
        float sY = (float)height / (float)bitmap.getHeight();
        matrix.setScale(sX, sY);
        canvas.drawBitmap(bitmap, matrix, new Paint());
        return bitmap1;
    }

    /**
     * Scales both axes by one factor so the view's height becomes 97% of the screen height. A zero
     * height, as before layout, is skipped to avoid dividing by it. With a 2000 px screen and a
     * 970 px view, the scale is 1940 / 970 = 2.
     */
    public static void fitViewToScreenHeight(View view) {
        if (view.getHeight() == 0)
            return;
        float targetHeight = Constants.DEVICE_SCREEN_HEIGHT * 0.97F;
        float scale = targetHeight / view.getHeight();
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    public static void applyTextShadow(Context context, MyTextView... textViews) {
        for (TextView textView : textViews) {
            if (textView != null) {
                // The radius is 7% of the text size capped at 25, and both offsets are 7%
                // uncapped, all truncated to int: size 40 gives 2, 2, 2, while size 400 gives
                // radius 25 and offsets 28. Null entries are skipped.
                textView.setShadowLayer(
                        (int) Math.min(25.0f, textView.getTextSize() * 0.07f),
                        (int) (textView.getTextSize() * 0.07f),
                        (int) (textView.getTextSize() * 0.07f),
                        ResourcesCompat.getColor(context.getResources(), ColorIds.textShadow, null));
            }
        }
    }

    public static String formatDateTime(long time) {
        try {
            // Uses the default locale and time zone; any exception yields "xx" instead.
            SimpleDateFormat format = new SimpleDateFormat("d MMM, H:mm");
            return format.format(new Date(time));
        } catch (Exception ex) {
            return "xx";
        }
    }

	public static String formatDate(long time) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
            return format.format(new Date(time));
        } catch (Exception ex) {
            return "xx";
        }
    }

    public static String formatMinutesSeconds(long time) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        // UTC keeps the zone offset out, so the millisecond value reads as a duration. It wraps
        // every hour: 3,725,000 ms (62 min 5 s) formats as "02:05".
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    /**
     * Returns a uniform scale meant to make the view about height times the screen height tall,
     * where height is a fraction such as 0.5; it returns 1 when the view has no height yet.
     */
    public static float calcScaleToHeight(View view, float height) {
        float scale = 1;
        int viewHeight = view.getHeight();
        if (viewHeight == 0) {
            return scale;
        }
        float targetHeight = Constants.DEVICE_SCREEN_HEIGHT * height;
        scale = targetHeight / view.getHeight();

        // If the scaled width would pass the screen width, switch to a scale that fits 93% of the
        // screen width.
        if (view.getWidth() * scale > Constants.DEVICE_SCREEN_WIDTH) {
            scale = Constants.DEVICE_SCREEN_WIDTH * 0.93f / view.getWidth();
        }
        if (view.getHeight() * scale > Constants.DEVICE_SCREEN_HEIGHT) {
            scale = Constants.DEVICE_SCREEN_WIDTH * 0.93f / view.getWidth();
        }
        // The result so far is then clamped into the range 1 to 1.5.
        if (scale < 1) {
            AppLog.warn("debug", "calcScaleToHeight safety set scale to 1 (because I calced:" + scale + ")");
            scale = 1;
        }else{
            if (scale > 1.5){
                AppLog.warn("debug", "calcScaleToHeight safety set scale to 1.5 (because I calced:" + scale + ")");
                scale = 1.5f;
            }
        }
        // Grow from half scale in steps until the view reaches the target height
        if (view.getHeight() * scale > Constants.DEVICE_SCREEN_HEIGHT * (height)){
            // This step can undo the clamp above. It stops at the first 0.1 step whose height
            // reaches the target, so the result may be under 1 and may overshoot slightly.
            // Example: screen 2000, height 0.5 and a view 1200 tall give 0.83, clamped to 1. Since
            // 1200 exceeds 1000, the values 0.5, 0.6 ... 0.9 are tried, and 0.9 (1080 px) is
            // returned.
            float newHeight = 0.5f;
            while (view.getHeight() * newHeight < Constants.DEVICE_SCREEN_HEIGHT * (height)){
                newHeight += 0.1f;
            }
            AppLog.warn("debug", "calcScaleToHeight safety because of bigger than screen height (because I calced:" + scale + ") + new scale: " + newHeight);
            scale = newHeight;
        }

        AppLog.info("debug", "-- Dialog Scale Calc --" + "\n\tScreen W/H: " + Constants.DEVICE_SCREEN_WIDTH + "/" + Constants.DEVICE_SCREEN_HEIGHT + "\n\tScale: " + scale + "\n\tView W/H: " + view.getWidth() + "/"  + view.getHeight()+ "\n\tView New W/H: " + (view.getWidth() * scale) + "/"  + (view.getHeight() * scale));
        return scale;
    }

    public static float dpToPx(Context context, int dp) {
        // Multiplies by the display density: 16 dp at density 2.0 gives 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static void runOnGlobalLayout(final View view, final Runnable action) {
        final ViewTreeObserver treeObserver = view.getViewTreeObserver();
        // If the observer is already dead, nothing is registered and the action never runs.
        if (treeObserver != null && treeObserver.isAlive()) {
            treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver observer = treeObserver;
                    // The captured observer can stop being alive, so fall back to the view's
                    // current one before removing the listener.
                    if (!observer.isAlive())
                        observer = view.getViewTreeObserver();
                    if (observer != null) {
                        // Removing the listener first makes the action run once, after the first
                        // layout pass. Posting it puts it on the view's message queue rather than
                        // running it inside the layout callback.
                        observer.removeOnGlobalLayoutListener(this);
                        view.post(action);
                    }
                }
            });
        }
    }

    public static void drawTextCentered(int canvasWidth, Canvas canvas, Paint paint, String text, RectF box, float scale) {
        drawTextCenteredWithBoldFont(canvasWidth, canvas, paint, text, box, scale, false);
    }

    public static void drawTextCenteredWithBoldFont(int canvasWidth, Canvas canvas, Paint paint, String text, RectF box, float scale, Boolean isFontBold) {
        // Text size is scale in units of a 480-wide canvas: canvasWidth 1080 and scale 20 give 45
        // px.
        paint.setTextSize(canvasWidth * scale / 480f);
        paint.setTypeface(CommonApplication.getInstance().getBoldFont());
        paint.setTypeface(isFontBold?CommonApplication.getInstance().getBoldFont():CommonApplication.getInstance().getRegularFont());
        // Bounds are measured against a baseline at y 0, so top is negative for glyphs that rise
        // above it.
        paint.getTextBounds(text, 0, text.length(), boundsBuffer);
        float textCenterX = (boundsBuffer.right + boundsBuffer.left) / 2f;
        float textCenterY = (boundsBuffer.bottom + boundsBuffer.top) / 2f;
        float boxCenterX = (box.right + box.left) / 2;
        float boxCenterY = (box.bottom + box.top) / 2;
        canvas.save();
        // Clips drawing to the box. From Android P on only INTERSECT is used, because that release
        // restricts clip ops that could enlarge the clip; older versions use REPLACE.
        canvas.clipRect(box,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        ? Region.Op.INTERSECT
                        : Region.Op.REPLACE);
        // Moving the origin by box centre minus ink centre centres the glyphs themselves. Bounds
        // top -30 and bottom 10 give an ink centre of -10, so for a box centred at y 100 the
        // baseline lands at 110 and the ink spans 80 to 120.
        canvas.translate(boxCenterX - textCenterX, boxCenterY - textCenterY);
        canvas.drawText(text, 0, 0, paint);
        // restore() undoes both the clip and the translation, leaving the canvas as the caller had
        // it.
        canvas.restore();
    }

    /**
     * Same centring as drawTextCentered, always in the bold font, with the colour set from four
     * 0-255 channels passed to setARGB.
     */
    public static void drawTextCenteredWithColor(int canvasWidth, Canvas canvas, Paint paint, String text, RectF box, int opacity, int red, int green, int blue, float scale) {
        paint.setTextSize(canvasWidth * scale / 480f);
        paint.setTypeface(CommonApplication.getInstance().getBoldFont());
        paint.setARGB(opacity, red, green, blue);
        paint.getTextBounds(text, 0, text.length(), boundsBuffer);
        float textCenterX = (boundsBuffer.right + boundsBuffer.left) / 2f;
        float textCenterY = (boundsBuffer.bottom + boundsBuffer.top) / 2f;
        float boxCenterX = (box.right + box.left) / 2;
        float boxCenterY = (box.bottom + box.top) / 2;
        canvas.save();
        canvas.clipRect(box,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        ? Region.Op.INTERSECT
                        : Region.Op.REPLACE);
        canvas.translate(boxCenterX - textCenterX, boxCenterY - textCenterY);
        canvas.drawText(text, 0, 0, paint);
        canvas.restore();
    }

    public static void drawTextCenteredWithTypeface(int canvasWidth, Canvas canvas, Paint paint, String text, RectF box, float scale, Typeface typeface) {
        if (text == null)
            return;
        paint.setTextSize(canvasWidth * scale / 480f);
        paint.setTypeface(typeface);
        paint.getTextBounds(text, 0, text.length(), boundsBuffer);
        float textCenterX = (boundsBuffer.right + boundsBuffer.left) / 2f;
        float textCenterY = (boundsBuffer.bottom + boundsBuffer.top) / 2f;
        float boxCenterX = (box.right + box.left) / 2;
        float boxCenterY = (box.bottom + box.top) / 2;
        canvas.save();
        canvas.translate(boxCenterX - textCenterX, boxCenterY - textCenterY);
        canvas.drawText(text, 0, 0, paint);
        canvas.restore();
    }

    /**
     * Same centring without clipping; alternativeFont true selects the bold font and false the
     * regular one.
     */
    public static void drawTextCenteredWithFontChoice(int canvasWidth, Canvas canvas, Paint paint, String text, RectF box, float scale, Boolean alternativeFont) {
        paint.setTextSize(canvasWidth * scale / 480f);
        paint.setTypeface(CommonApplication.getInstance().getBoldFont());
        paint.setTypeface(alternativeFont?CommonApplication.getInstance().getBoldFont():CommonApplication.getInstance().getRegularFont());
        paint.getTextBounds(text, 0, text.length(), boundsBuffer);
        float textCenterX = (boundsBuffer.right + boundsBuffer.left) / 2f;
        float textCenterY = (boundsBuffer.bottom + boundsBuffer.top) / 2f;
        float boxCenterX = (box.right + box.left) / 2;
        float boxCenterY = (box.bottom + box.top) / 2;
        canvas.save();
        canvas.translate(boxCenterX - textCenterX, boxCenterY - textCenterY);
        canvas.drawText(text, 0, 0, paint);
        canvas.restore();
    }

    public static void drawTextCenteredColorBold(int canvasWidth, Canvas canvas, Paint paint, String text, RectF box, int color, float scale, boolean isBold) {
        // Null text is ignored; otherwise it draws in the given colour with the bold or regular
        // font, without clipping.
        if (text == null)
            return;
        paint.setTextSize(canvasWidth * scale / 480f);
        CommonApplication app = CommonApplication.getInstance();
        paint.setTypeface(isBold ? app.getBoldFont() : app.getRegularFont());
        paint.setColor(color);
        paint.getTextBounds(text, 0, text.length(), boundsBuffer);
        float textCenterX = (boundsBuffer.right + boundsBuffer.left) / 2f;
        float textCenterY = (boundsBuffer.bottom + boundsBuffer.top) / 2f;
        float boxCenterX = (box.right + box.left) / 2f;
        float boxCenterY = (box.bottom + box.top) / 2f;
        canvas.save();
        canvas.translate(boxCenterX - textCenterX, boxCenterY - textCenterY);
        canvas.drawText(text, 0, 0, paint);
        canvas.restore();
    }

    public static void drawTextCenteredAltFont(int canvasWidth, Canvas canvas, Paint paint, String text, RectF box, float scale, Boolean isFontBold) {
        paint.setTextSize(canvasWidth * scale / 480f);
        // Always uses the digit font and draws without clipping.
        paint.setTypeface(CommonApplication.getInstance().getDigitFont());
        paint.getTextBounds(text, 0, text.length(), boundsBuffer);
        float textCenterX = (boundsBuffer.right + boundsBuffer.left) / 2f;
        float textCenterY = (boundsBuffer.bottom + boundsBuffer.top) / 2f;
        float boxCenterX = (box.right + box.left) / 2;
        float boxCenterY = (box.bottom + box.top) / 2;
        canvas.save();
        canvas.translate(boxCenterX - textCenterX, boxCenterY - textCenterY);
        canvas.drawText(text, 0, 0, paint);
        canvas.restore();
    }

    /**
     * Returns the element with the smallest absolute difference, and ties keep the earlier
     * element: {10, 20, 30} with 25 gives 20. An empty array throws, since values[0] is read
     * first.
     */
    public static int findClosestValue(int[] values, int baseValue) {
        int closestIx = 0;
        int minDiff = Math.abs(values[0] - baseValue);
        for (int i = 1; i < values.length; i++) {
            int diff = Math.abs(values[i] - baseValue);
            if (diff < minDiff) {
                minDiff = diff;
                closestIx = i;
            }
        }
        return values[closestIx];
    }

    public static Bitmap scaleBitmapToHeight(int canvasWidth, Context context, Bitmap bitmap, float scale, boolean upScale) {
        // A uniform scale makes the output height equal canvasWidth * scale: canvasWidth 1000 and
        // scale 0.1 turn a 50x200 bitmap into 25x100, with filtering.
        float newScale = (canvasWidth * scale) / bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(newScale, newScale);
        return Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap loadScaledResourceBitmap(int canvasWidth, Context context, int resource, float scale) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resource);
        // A zero canvas width returns the decoded bitmap unscaled, before the null check below, so
        // the result can be null here. Otherwise a failed decode becomes a 1x1 placeholder.
        if(canvasWidth == 0)return bitmap;
        if (bitmap == null) {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        // Same height rule as scaleBitmapToHeight: the result is canvasWidth * scale pixels tall.
        float newScale = (canvasWidth * scale) / bitmap.getHeight();
        // Setup matrix for scale operation
        Matrix matrix = new Matrix();
        matrix.postScale(newScale, newScale);
        // Create scaled bitmap and use it.
        return Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap viewToBitmap(View v) {
        // The drawing cache is switched on only around the capture and off again afterwards.
        v.setDrawingCacheEnabled(true);
        Bitmap bitmap1 = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return bitmap1;
    }

    /**
     * Find the first occurrence of value in the specified array.
     */
    public static int indexOfValue(int[] array, int value) {
        // Stays -1 when the value is absent; the break keeps the first match.
        int index = -1;

        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                index = i;
                break;
            }
        }

        return index;
    }

    public static void interpolatePoint(PointF res, PointF p1, PointF p2, float a) {
        // Linear interpolation per coordinate, where a 0 gives p1 and a 1 gives p2: x 10 and 20 at
        // a 0.25 give 12.5. Equal coordinates are taken from p2 unchanged. Each coordinate is read
        // before it is written, so res may be p1 or p2.
        res.x = (p1.x == p2.x) ? (p2.x) : (p1.x * (1.0f - a) + p2.x * a);
        res.y = (p1.y == p2.y) ? (p2.y) : (p1.y * (1.0f - a) + p2.y * a);
    }

    public static void interpolateRect(RectF res, RectF p1, RectF p2, float a) {
        // Same per-edge rule as interpolatePoint, applied to left, right, top and bottom.
        res.left = (p1.left == p2.left) ? (p2.left) : (p1.left * (1.0f - a) + p2.left * a);
        res.right = (p1.right == p2.right) ? (p2.right) : (p1.right * (1.0f - a) + p2.right * a);
        res.top = (p1.top == p2.top) ? (p2.top) : (p1.top * (1.0f - a) + p2.top * a);
        res.bottom = (p1.bottom == p2.bottom) ? (p2.bottom) : (p1.bottom * (1.0f - a) + p2.bottom * a);
    }

    public static int blendColors(int c1, int c2, float a) {
        // Each channel is interpolated and then truncated, and >>> reads alpha as 0-255 despite
        // the sign bit. Opaque red and opaque blue at a 0.5 give alpha 255, red 127, green 0, blue
        // 127.
        return Color.argb(
                (int)((c1 >>> 24) * (1.0f - a) + (c2 >>> 24) * a),
                (int)(((c1 >> 16) & 0xff) * (1.0f - a) + ((c2 >> 16) & 0xff) * a),
                (int)(((c1 >> 8) & 0xff) * (1.0f - a) + ((c2 >> 8) & 0xff) * a),
                (int)((c1 & 0xff) * (1.0f - a) + (c2 & 0xff) * a));
    }

    public static int blendAlpha(int c1, int c2, float a) {
        // Only alpha is interpolated; red, green and blue are taken from c1.
        return Color.argb(
                (int)((c1 >>> 24) * (1.0f - a) + (c2 >>> 24) * a),
                (c1 >> 16) & 0xff, (c1 >> 8) & 0xff, c1 & 0xff);
    }

    public static int shiftHue(int color, float hue, float a) {
        Color.colorToHSV(color, hsvBuffer);
        // Hue degrees are blended linearly without wrapping, so 350 toward 10 at a 0.5 gives 180.
        // Saturation and value stay as in color.
        hsvBuffer[0] = hsvBuffer[0] * (1.0f - a) + hue * a;
        return Color.HSVToColor(hsvBuffer);
    }

    public static boolean isValidEmail(String target) {
        // Null and empty strings fail before the platform email pattern is tried.
        return target != null && !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static String joinStrings(Collection<String> strings, String separator) {
        StringBuilder sb = new StringBuilder();
        String sep = "";
        for(String s: strings) {
            // sep is empty for the first element, so the separator appears only between items: a,
            // b, c with ", " give "a, b, c". An empty collection gives an empty string.
            sb.append(sep)
                    .append(s);
            sep = separator;
        }
        return sb.toString();
    }

    public static String formatDurationCompact(long durationMs) {
        if (durationMs < 0) {
            // Negative durations show a localized text instead of numbers.
            return CommonApplication.getInstance().getString(StringIds.negativeDurationText);
        }

        // Each unit is taken and subtracted in turn, leaving the remainder for the next smaller
        // unit.
        long days = TimeUnit.MILLISECONDS.toDays(durationMs);
        durationMs -= TimeUnit.DAYS.toMillis(days);
        long hours = TimeUnit.MILLISECONDS.toHours(durationMs);
        durationMs -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(durationMs);
        durationMs -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs);

        StringBuilder buffer = new StringBuilder(64);
        // Days and hours appear only when non-zero, minutes always, and seconds only when there
        // are no days; hours and minutes pad to two digits. 90,061,000 ms gives "1d 01:01",
        // 3,725,000 ms gives "01:02:05", and 65,000 ms gives "01:05".
        if (days > 0) {
            buffer.append(days);
            buffer.append("d ");
        }
        if (hours > 0) {
            if (hours <= 9) {
                buffer.append("0");
            }
            buffer.append(hours);
            buffer.append(":");
        }

        if (minutes <= 9) {
            buffer.append("0");
        }
        buffer.append(minutes);

        if (days == 0) {
            buffer.append(":");
            if (seconds <= 9) {
                buffer.append("0");
            }
            buffer.append(seconds);
        }

        return buffer.toString();
    }

    public static String formatDurationLong(long durationMs) {
        if (durationMs < 0) {
            return CommonApplication.getInstance().getString(StringIds.negativeDurationText);
        }

        long days = TimeUnit.MILLISECONDS.toDays(durationMs);
        durationMs -= TimeUnit.DAYS.toMillis(days);
        long hours = TimeUnit.MILLISECONDS.toHours(durationMs);
        durationMs -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(durationMs);
        durationMs -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs);

        StringBuilder buffer = new StringBuilder(64);
        // Days and hours are left out when zero, while minutes and seconds always appear. Each
        // number is followed by its localized unit between spaces, so the result ends with a
        // space, and no digit padding is applied.
        if (days > 0) {
            buffer.append(days);
            buffer.append(" " + CommonApplication.getInstance().getString(StringIds.daysUnit) + " ");
        }
        if (hours > 0) {
            buffer.append(hours);
            buffer.append(" " + CommonApplication.getInstance().getString(StringIds.hoursUnit) + " ");
        }

        buffer.append(minutes);
        buffer.append(" " + CommonApplication.getInstance().getString(StringIds.minutesUnit) + " ");
        buffer.append(seconds);
        buffer.append(" " + CommonApplication.getInstance().getString(StringIds.secondsUnit) + " ");
        return buffer.toString();
    }

    public static void openFacebookPage(Activity activity) {
        try {
            String facebookPageUrl;
            // Prefers the page URL from the login response and falls back to a fixed page when
            // there is none. Failures, such as no activity handling the intent, are logged rather
            // than thrown.
            if (CommonApplication.getInstance().getLoginResponse() != null) {
                facebookPageUrl = CommonApplication.getInstance().getLoginResponse().facebookPageUrl;
            } else {
                facebookPageUrl = "https://www.facebook.com/SamplePage";
            }
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookPageUrl)));
        } catch (Exception e) {
            AppLog.error("Utilities", "openAFacebookPage: ", e);
        }
    }

    public static String getStringByFlag(int flag){
        // Only 1 selects the first string; every other value, including 0 and negatives, selects
        // the other.
        return (flag == 1)? CommonApplication.getInstance().getString(StringIds.flagOneText) : CommonApplication.getInstance().getString(StringIds.flagOtherText);
    }
}
