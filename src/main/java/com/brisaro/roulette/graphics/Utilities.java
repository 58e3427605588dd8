/*
 * Static helpers for the roulette graphics: compact money and chip labels, rounding money to the
 * precision those labels show, linear blending of rectangles, points and colors, bitmaps scaled to
 * a share of AllPrecomputations.HEIGHT, text centered and clipped in a rectangle, density-based
 * avatar sizes and relative message times. Text sizes and bitmap heights are both derived from
 * AllPrecomputations.HEIGHT, so they follow that one value. The static scratch objects below are
 * reused across calls, so anything left in them is overwritten by the next call.
 */
package com.brisaro.roulette.graphics;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.brisaro.platform.responses.GeneralUserLightResponse;
import com.brisaro.roulette.R;
import com.brisaro.roulette.RouletteApplication;
import com.brisaro.roulette.activities.RouletteActivity;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParseException;
import com.larvalabs.svgandroid.SVGParser;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

public class Utilities
{
	/**
	 * A fixed locale keeps '.' as the decimal separator, which trimTrailingZeros looks for.
	 */
	private static final Locale locale = Locale.US;
	/**
	 * Scratch array for interpolateColorHue, reused between calls.
	 */
	private static float[]      hsvBuffer = new float[3];
	/**
	 * Receives the text bounds in each drawText overload and is overwritten on each call.
	 */
	private static Rect         textBounds = new Rect();
	/**
	 * Kept apart from callers' paints so measureText leaves their settings untouched.
	 */
	private static Paint        measurePaint = new Paint();
	
	/**
	 * Picks the unit and the number of decimals so the label keeps about four significant digits,
	 * then drops trailing zeros. Example: 12340 takes the "%.2f" branch and 12.34 gives "12.34K";
	 * 1500 gives "1.500", then "1.5K". Rounding can reach the next unit's range, e.g. 999999 gives
	 * "1000.0", then "1000K". Amounts of 10^18 and above are printed in full.
	 */
	public static String formatMoney(long money)
	{
		// Negative amounts also land here and print unabbreviated.
		if (money < 1000L)
			return String.valueOf(money);
		else if (money < 10000L)
			return trimTrailingZeros(String.format(locale, "%.3f", money / 1000.0)) + "K";
		else if (money < 100000L)
			return trimTrailingZeros(String.format(locale, "%.2f", money / 1000.0)) + "K";
		else if (money < 1000000L)
			return trimTrailingZeros(String.format(locale, "%.1f", money / 1000.0)) + "K";
		
		else if (money < 10000000L)
			return trimTrailingZeros(String.format(locale, "%.3f", money / 1000000.0)) + "M";
		else if (money < 100000000L)
			return trimTrailingZeros(String.format(locale, "%.2f", money / 1000000.0)) + "M";
		else if (money < 1000000000L)
			return trimTrailingZeros(String.format(locale, "%.1f", money / 1000000.0)) + "M";
		
		else if (money < 10000000000L)
			return trimTrailingZeros(String.format(locale, "%.3f", money / 1000000000.0)) + "B";
		else if (money < 100000000000L)
			return trimTrailingZeros(String.format(locale, "%.2f", money / 1000000000.0)) + "B";
		else if (money < 1000000000000L)
			return trimTrailingZeros(String.format(locale, "%.1f", money / 1000000000.0)) + "B";
		
		else if (money < 10000000000000L)
			return trimTrailingZeros(String.format(locale, "%.3f", money / 1000000000000.0)) + "T";
		else if (money < 100000000000000L)
			return trimTrailingZeros(String.format(locale, "%.2f", money / 1000000000000.0)) + "T";
		else if (money < 1000000000000000L)
			return trimTrailingZeros(String.format(locale, "%.1f", money / 1000000000000.0)) + "T";
			
		else if (money < 10000000000000000L)
			return trimTrailingZeros(String.format(locale, "%.3f", money / 1000000000000000.0)) + "Q";
		else if (money < 100000000000000000L)
			return trimTrailingZeros(String.format(locale, "%.2f", money / 1000000000000000.0)) + "Q";
		else if (money < 1000000000000000000L)
			return trimTrailingZeros(String.format(locale, "%.1f", money / 1000000000000000.0)) + "Q";
		
		else
			return String.valueOf(money);
	}
	
	/**
	 * Expects output of "%.1f" to "%.3f", so the decimal point lies within the last four
	 * characters. Strips trailing zeros from the right, and the point too once no decimals remain,
	 * e.g. "2.500" becomes "2.5", "3.000" becomes "3" and "12.30" becomes "12.3".
	 */
	private static String trimTrailingZeros(String str)
	{
		int len = str.length();
		char ch = str.charAt(len - 1);
		if (ch == '0')
		{
			ch = str.charAt(len - 2);
			if (ch == '0')
			{
				ch = str.charAt(len - 3);
				if (ch == '0')
				{
					if (str.charAt(len - 4) == '.')
						str = str.substring(0, len - 4);
				} else if (ch == '.')
					str = str.substring(0, len - 3);
				else
					str = str.substring(0, len - 2);
			} else if (ch == '.')
				str = str.substring(0, len - 2);
			else
				str = str.substring(0, len - 1);
		}
		return str;
	}
	
	/**
	 * Rounds down to the four significant digits that formatMoney shows, so a stored amount
	 * matches its label. Example: 123456 falls in the 100000 to 999999 band, loses 123456 % 100 =
	 * 56 and becomes 123400. Values under 10000, negatives included, and values from 10^18 up are
	 * returned unchanged.
	 */
	public static long quantizeMoney(long money)
	{
		if (money < 10000L)
			return money;
		else if (money < 100000L)
			return money - money % 10L;
		else if (money < 1000000L)
			return money - money % 100L;
			
		else if (money < 10000000L)
			return money - money % 1000L;
		else if (money < 100000000L)
			return money - money % 10000L;
		else if (money < 1000000000L)
			return money - money % 100000L;
		
		else if (money < 10000000000L)
			return money - money % 1000000L;
		else if (money < 100000000000L)
			return money - money % 10000000L;
		else if (money < 1000000000000L)
			return money - money % 100000000L;
		
		else if (money < 10000000000000L)
			return money - money % 1000000000L;
		else if (money < 100000000000000L)
			return money - money % 10000000000L;
		else if (money < 1000000000000000L)
			return money - money % 100000000000L;
		
		else if (money < 10000000000000000L)
			return money - money % 1000000000000L;
		else if (money < 100000000000000000L)
			return money - money % 10000000000000L;
		else if (money < 1000000000000000000L)
			return money - money % 100000000000000L;
			
		else
			return money;
	}
	
	/**
	 * Linear blend field by field: a = 0 gives from and a = 1 gives to. The value of a is not
	 * clamped, so values outside 0..1 extrapolate. Example: left 0 to 100 at a = 0.25 gives 25.
	 * Each field reads only its own counterpart, so result may be the same object as from or to.
	 */
	public static void interpolate(RectF result, RectF from, RectF to, float a)
	{
	    result.left   = from.left  *(1-a) + to.left  * a;
	    result.right  = from.right *(1-a) + to.right * a;
	    result.top    = from.top   *(1-a) + to.top   * a;
	    result.bottom = from.bottom*(1-a) + to.bottom* a;
	}
	
	/**
	 * Same blend as interpolate, but returns result so it can be used inside an expression.
	 */
	public static RectF interpolateAndReturn(RectF result, RectF from, RectF to, float a)
    {
        result.left   = from.left  *(1-a) + to.left  * a;
        result.right  = from.right *(1-a) + to.right * a;
        result.top    = from.top   *(1-a) + to.top   * a;
        result.bottom = from.bottom*(1-a) + to.bottom* a;
        return result;
    }
	
	/**
	 * Same per-coordinate blend for points; result may be the same object as from or to.
	 */
	public static void interpolate(PointF result, PointF from, PointF to, float a)
	{
	    result.x = from.x*(1-a) + to.x*a;
	    result.y = from.y*(1-a) + to.y*a;
	}
	
	/**
	 * Blends only the alpha channel, keeping the RGB of c1 and ignoring that of c2. The unsigned
	 * shift yields alpha in 0..255 even when the top bit is set, e.g. alphas 0x80 and 0x00 at a =
	 * 0.5 give 64.
	 */
	public static int interpolateColorAlpha(int c1, int c2, float a)
	{
		int alpha1 = c1 >>> 24;
		int alpha2 = c2 >>> 24;
		int alpha = (int)(alpha1*(1-a) + alpha2*a);
		
		return Color.argb(alpha, (c1 >> 16)&0xFF, (c1 >> 8)&0xFF, c1&0xFF);
	}
	
	/**
	 * Blends red, green and blue but keeps the alpha of c1. The cast truncates, so 255 to 0 at a =
	 * 0.5 gives 127.
	 */
	public static int interpolateColorColor(int c1, int c2, float a)
	{
		int r1 = (c1 >> 16) & 0xFF;
		int g1 = (c1 >>  8) & 0xFF;
		int b1 =  c1        & 0xFF;
		int r2 = (c2 >> 16) & 0xFF;
		int g2 = (c2 >>  8) & 0xFF;
		int b2 =  c2        & 0xFF;
		int r = (int)(r1*(1-a) + r2*a);
		int g = (int)(g1*(1-a) + g2*a);
		int b = (int)(b1*(1-a) + b2*a);
		
		return Color.argb(c1 >>> 24, r, g, b);
	}
	
	/**
	 * Blends all four channels, with the same truncation.
	 */
	public static int interpolateColorAll(int c1, int c2, float a)
	{
		int alpha1 = c1 >>> 24;
		int alpha2 = c2 >>> 24;
		int r1 = (c1 >> 16) & 0xFF;
		int g1 = (c1 >>  8) & 0xFF;
		int b1 =  c1        & 0xFF;
		int r2 = (c2 >> 16) & 0xFF;
		int g2 = (c2 >>  8) & 0xFF;
		int b2 =  c2        & 0xFF;
		int alpha = (int)(alpha1*(1-a) + alpha2*a);
		int r = (int)(r1*(1-a) + r2*a);
		int g = (int)(g1*(1-a) + g2*a);
		int b = (int)(b1*(1-a) + b2*a);
		
		return Color.argb(alpha, r, g, b);
	}
	
	/**
	 * Moves the hue straight toward the target without wrapping round the circle, so 350 toward 10
	 * at a = 0.5 gives 180, not 0. Saturation and value of c1 are kept, while HSVToColor sets
	 * alpha to 255, so the result is opaque.
	 */
	public static int interpolateColorHue(int c1, float hue, float a)
	{
		Color.colorToHSV(c1, hsvBuffer);
		hsvBuffer[0] = hsvBuffer[0]*(1-a) + hue*a;
		return Color.HSVToColor(hsvBuffer);
	}
	
	/**
	 * Scales so the bitmap height equals AllPrecomputations.HEIGHT times heightPercentage, keeping
	 * the aspect ratio; adding 0.5 rounds the sizes to the nearest pixel. Example: HEIGHT 480,
	 * heightPercentage 0.1 and a 100 by 200 picture give a scale of 0.24 and a 24 by 48 bitmap.
	 */
	public static Bitmap getScaledBitmapFromPicture(Context context, Picture src, float heightPercentage)
	{
		float scaleFactor = AllPrecomputations.HEIGHT*heightPercentage / src.getHeight();
		Bitmap result = Bitmap.createBitmap((int)(src.getWidth()*scaleFactor + 0.5f), (int)(src.getHeight()*scaleFactor + 0.5f), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.scale(scaleFactor, scaleFactor);
		canvas.drawPicture(src);
		
		return result;
	}
	
	/**
	 * Same height rule for a decoded raster resource. The matrix copy is filtered, then the
	 * decoded source goes to recycleBitmap.
	 */
	public static Bitmap getScaledBitmapFromResource(Context context, int resourceId, float heightPercentage)
	{
		Bitmap source = BitmapFactory.decodeResource(context.getResources(), resourceId);
		float scaleFactor = AllPrecomputations.HEIGHT*heightPercentage / source.getHeight();
		Matrix scaleMatrix = new Matrix();
		scaleMatrix.postScale(scaleFactor, scaleFactor);
		Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), scaleMatrix, true);
		recycleBitmap(source);
		return result;
	}

	/**
	 * The recycle flag lets a caller keep using source after scaling.
	 */
	public static Bitmap getScaledBitmapFromBitmap(Context context, Bitmap source, float heightPercentage, boolean recycle)
	{
		float scaleFactor = AllPrecomputations.HEIGHT*heightPercentage / source.getHeight();
		Matrix scaleMatrix = new Matrix();
		scaleMatrix.postScale(scaleFactor, scaleFactor);
		Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), scaleMatrix, true);
		if (recycle)
			recycleBitmap(source);
		return result;
	}
	
	/**
	 * Gzipped SVGs are read from the raw resource through GZIPInputStream; parse, missing-resource
	 * and read errors are caught and printed. The picture is then rasterised with the same sizing
	 * as getScaledBitmapFromPicture.
	 */
	public static Bitmap getScaledBitmapFromSVGResource(Context context, int resourceId, float heightPercentage, boolean gzipped)
	{
		SVG svg = null;
		if (gzipped)
		{
			try
			{
				svg = SVGParser.getSVGFromInputStream(new GZIPInputStream(context.getResources().openRawResource(resourceId)));
			} catch (SVGParseException e)
			{
				e.printStackTrace();
			} catch (NotFoundException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		} else
		{
			svg = SVGParser.getSVGFromResource(context.getResources(),resourceId);
		}

		Picture src = svg.getPicture();
		float scaleFactor = AllPrecomputations.HEIGHT*heightPercentage / src.getHeight();
		Bitmap result = Bitmap.createBitmap((int)(src.getWidth()*scaleFactor + 0.5f), (int)(src.getHeight()*scaleFactor + 0.5f), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.scale(scaleFactor, scaleFactor);
		canvas.drawPicture(src);
		
		return result;
	}
	
	/**
	 * Returns null when the gzipped path fails with one of the caught exceptions, so callers must
	 * handle null.
	 */
	public static Picture getPictureFromSVGRecource(Context context, int resourceId, boolean gzipped)
	{
		Picture result = null;
		if (gzipped)
		{
			try
			{
				result = SVGParser.getSVGFromInputStream(new GZIPInputStream(context.getResources().openRawResource(resourceId))).getPicture();
			} catch (SVGParseException e)
			{
				e.printStackTrace();
			} catch (NotFoundException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		} else
			result = SVGParser.getSVGFromResource(context.getResources(),resourceId).getPicture();
		
		return result;
	}
	
	/**
	 * Text size is heightPercentage scaled from a 480-pixel reference height, e.g. HEIGHT 960 and
	 * 20 give 40 px. The measured bounds, taken relative to a baseline at the origin, are centered
	 * on place: bounds 0..40 by -20..0 are centered at (20, -10), place (100,100,200,140) is
	 * centered at (150,120), so the translation is (130,130). The paint keeps the new size,
	 * typeface and color afterwards.
	 */
	public static void drawText(Canvas canvas, Paint paint, String text, RectF place, int alpha, int r, int g, int b, float heightPercentage)
	{
		paint.setTextSize(AllPrecomputations.HEIGHT*heightPercentage / 480f);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setARGB(alpha, r, g, b);
		paint.getTextBounds(text, 0, text.length(), textBounds);
		float centerX0 = (textBounds.right + textBounds.left) / 2f;
		float centerY0 = (textBounds.bottom + textBounds.top) / 2f;
		float centerX1 = (place.right + place.left) / 2f;
		float centerY1 = (place.bottom + place.top) / 2f;
		canvas.save();
		// REPLACE sets aside any clip the canvas already had, so the text is limited to place
		// alone; restore brings back the earlier clip and translation.
		canvas.clipRect(place, Region.Op.REPLACE);
		canvas.translate(centerX1 - centerX0, centerY1 - centerY0);
		canvas.drawText(text, 0f, 0f, paint);
		canvas.restore();
	}
	
	/**
	 * Null text draws nothing here.
	 */
	public static void drawText(Canvas canvas, Paint paint, String text, RectF place, int color, float heightPercentage)
	{
		if (text == null)
			return;
		
		paint.setTextSize(AllPrecomputations.HEIGHT*heightPercentage / 480f);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(color);
		paint.getTextBounds(text, 0, text.length(), textBounds);
		float centerX0 = (textBounds.right + textBounds.left) / 2f;
		float centerY0 = (textBounds.bottom + textBounds.top) / 2f;
		float centerX1 = (place.right + place.left) / 2f;
		float centerY1 = (place.bottom + place.top) / 2f;
		canvas.save();
		canvas.clipRect(place, Region.Op.REPLACE);
		canvas.translate(centerX1 - centerX0, centerY1 - centerY0);
		canvas.drawText(text, 0f, 0f, paint);
		canvas.restore();
	}
	
	/**
	 * Centers the text in place but clips it to clip, so text may spill past place wherever clip
	 * is larger.
	 */
	public static void drawText(Canvas canvas, Paint paint, String text, RectF place, int color, float heightPercentage, RectF clip)
	{
		paint.setTextSize(AllPrecomputations.HEIGHT*heightPercentage / 480f);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(color);
		paint.getTextBounds(text, 0, text.length(), textBounds);
		float centerX0 = (textBounds.right + textBounds.left) / 2f;
		float centerY0 = (textBounds.bottom + textBounds.top) / 2f;
		float centerX1 = (place.right + place.left) / 2f;
		float centerY1 = (place.bottom + place.top) / 2f;
		canvas.save();
		canvas.clipRect(clip, Region.Op.REPLACE);
		canvas.translate(centerX1 - centerX0, centerY1 - centerY0);
		canvas.drawText(text, 0f, 0f, paint);
		canvas.restore();
	}
	
	/**
	 * Leaves the paint's color as the caller set it.
	 */
	public static void drawText(Canvas canvas, Paint paint, String text, RectF place, float heightPercentage)
	{
		paint.setTextSize(AllPrecomputations.HEIGHT*heightPercentage / 480f);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.getTextBounds(text, 0, text.length(), textBounds);
		float centerX0 = (textBounds.right + textBounds.left) / 2f;
		float centerY0 = (textBounds.bottom + textBounds.top) / 2f;
		float centerX1 = (place.right + place.left) / 2f;
		float centerY1 = (place.bottom + place.top) / 2f;
		canvas.save();
		canvas.clipRect(place, Region.Op.REPLACE);
		canvas.translate(centerX1 - centerX0, centerY1 - centerY0);
		canvas.drawText(text, 0f, 0f, paint);
		canvas.restore();
	}
	
	/**
	 * Uses the same size formula as drawText, so with Typeface.DEFAULT_BOLD the bounds match what
	 * drawText would draw.
	 */
	public static void measureText(String text, float heightPercentage, Typeface typeface, Rect outBounds)
	{
		measurePaint.setTextSize(AllPrecomputations.HEIGHT*heightPercentage / 480f);
		measurePaint.setTypeface(typeface);
		measurePaint.getTextBounds(text, 0, text.length(), outBounds);
	}
	
	/**
	 * Shows whole units only. "%.0f" rounds half up, so 1500 gives "2K" and 999999 gives "1000K".
	 * It formats with the default locale, unlike formatMoney.
	 */
	public static String formatChips(long chips)
	{
		if (chips < 1000L)
			return String.valueOf(chips);
		else if (chips < 10000L)
			return String.format("%.0fK", chips / 1000.0);
		else if (chips < 100000L)
			return String.format("%.0fK", chips / 1000.0);
		else if (chips < 1000000L)
			return String.format("%.0fK", chips / 1000.0);
			
		else if (chips < 10000000L)
			return String.format("%.0fM", chips / 1000000.0);
		else if (chips < 100000000L)
			return String.format("%.0fM", chips / 1000000.0);
		else if (chips < 1000000000L)
			return String.format("%.0fM", chips / 1000000.0);
			
		else if (chips < 10000000000L)
			return String.format("%.0fB", chips / 1000000000.0);
		else if (chips < 100000000000L)
			return String.format("%.0fB", chips / 1000000000.0);
		else if (chips < 1000000000000L)
			return String.format("%.0fB", chips / 1000000000.0);
		
		else if (chips < 10000000000000L)
			return String.format("%.0fT", chips / 1000000000000.0);
		else if (chips < 100000000000000L)
			return String.format("%.0fT", chips / 1000000000000.0);
		else if (chips < 1000000000000000L)
			return String.format("%.0fT", chips / 1000000000000.0);
			
		else if (chips < 10000000000000000L)
			return String.format("%.0fQ", chips / 1000000000000000.0);
		else if (chips < 100000000000000000L)
			return String.format("%.0fQ", chips / 1000000000000000.0);
		else if (chips < 1000000000000000000L)
			return String.format("%.0fQ", chips / 1000000000000000.0);
			
		else
			return String.valueOf(chips);
	}
	
	public static long[] chips2Array(Chip[] chips)
	{
	    return null;
	}
	
	public static Chip[] Array2Chip(long[] array)
	{
	    return null;
	}

	/**
	 * Maps the density bucket to a pixel size; densities not listed, such as xxhigh, get the
	 * medium size of 75.
	 */
	public static int getAvatarSize(Context context)
	{
		Display display = ((android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		switch(metrics.densityDpi)
		{
		case DisplayMetrics.DENSITY_XHIGH:
			return 150;
		case DisplayMetrics.DENSITY_MEDIUM:
			return 75;
		case DisplayMetrics.DENSITY_LOW:
			return 50;
		case DisplayMetrics.DENSITY_HIGH:
			return 100;
		default:
			return 75;
		}
	}


	/**
	 * Uses smaller sizes for lists on the same mapping; unlisted densities get 50.
	 */
	public static int getAvatarSizeForLists(Context context)
	{
		Display display = ((android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		switch(metrics.densityDpi)
		{
			case DisplayMetrics.DENSITY_XHIGH:
				return 100;
			case DisplayMetrics.DENSITY_MEDIUM:
				return 50;
			case DisplayMetrics.DENSITY_LOW:
				return 40;
			case DisplayMetrics.DENSITY_HIGH:
				return 75;
			default:
				return 50;
		}
	}

	/**
	 * Only a null inapp_name falls back to fname; an empty one is returned as is.
	 */
	public static String getUserName(GeneralUserLightResponse userInfo)
	{
		if (userInfo.inapp_name == null) {
			return userInfo.fname;
		} else {
			return userInfo.inapp_name;
		}
	}

	/**
	 * Crops the longer side evenly to a square of the shorter side. Example: 300 by 200 starts at
	 * x = 50 and keeps 200 by 200. An odd difference of 101 drops 50 pixels on the left and 51 on
	 * the right. A square bitmap is returned unchanged.
	 */
	public static Bitmap getCenterCroppedBitmap(Bitmap bitmap) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		int dimensionDiff = bitmapWidth - bitmapHeight;
		int absDimensionDiff = Math.abs(dimensionDiff);
		if (absDimensionDiff != 0) {
			if (dimensionDiff > 0) {
				bitmap = Bitmap.createBitmap(bitmap, absDimensionDiff/2, 0, bitmapHeight, bitmapHeight);
			} else {
				bitmap = Bitmap.createBitmap(bitmap, 0, absDimensionDiff/2, bitmapWidth, bitmapWidth);
			}
		}
		return bitmap;
	}


	/**
	 * Whole units are truncated, so 119 seconds reads as 1 minute with the singular string. Dates
	 * a day old or more are formatted by RouletteApplication.c. A future date gives a negative
	 * difference and lands in the seconds branch.
	 */
	public static String getPrivateMessageDateTimeString(Context context, Date date) {

		long timeDiff = System.currentTimeMillis() - date.getTime();
		String res;
		if (timeDiff < 60000L) {
			long seconds = timeDiff / 1000L;
			int stringId = seconds == 1 ? R.string.second_ago : R.string.seconds_ago;
			res = seconds + " " + context.getString(stringId);
		}
		else if (timeDiff < 3600000L) {
			long minutes = timeDiff / 60000L;
			int stringId = minutes == 1 ? R.string.minute_ago : R.string.minutes_ago;
			res = minutes + " " + context.getString(stringId);
		}
		else if(timeDiff < 86400000L) {
			long hours = timeDiff / 3600000L;
			int stringId = hours == 1 ? R.string.hour_ago : R.string.hours_ago;
			res = hours + " " + context.getString(stringId);
		}
		else {
			res = RouletteApplication.c.format(date);
		}

		return res;
	}

	/**
	 * Recycles only when RouletteApplication.c().m is true; otherwise the bitmap is left to
	 * garbage collection. A recycled bitmap must not be drawn afterwards.
	 */
	public static void recycleBitmap(Bitmap bitmap)
    {
	    if (RouletteApplication.c().m){
	        bitmap.recycle();
	    }
    }
}
