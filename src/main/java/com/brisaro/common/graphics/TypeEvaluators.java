/*
 * Supplies static TypeEvaluator instances for Android property animations over strings, bitmaps,
 * booleans, longs, plain objects and scratch modes. Each lambda forwards to a static method of the
 * same shape. Every one of those methods except interpolateLong returns the end value whatever the
 * fraction, so animators using them get the end value for each fraction.
 */
package com.brisaro.common.graphics;

import android.animation.TypeEvaluator;
import android.graphics.Bitmap;

import com.brisaro.common.views.ScratchTextView;

public class TypeEvaluators {
	
	public static TypeEvaluator<String> stringEvaluator = (TypeEvaluator<String>)(fraction, startValue, endValue) -> interpolateString(fraction, startValue, endValue);		


	public static TypeEvaluator<Bitmap> bitmapEvaluator = (TypeEvaluator<Bitmap>)(fraction, startValue, endValue) -> interpolateBitmap(fraction, startValue, endValue);		

	public static Bitmap interpolateBitmap(float fraction, Bitmap startValue, Bitmap endValue) {
		return endValue;
	}


	public static String interpolateString(float fraction, String startValue, String endValue) {
		return endValue;
	}


	public static TypeEvaluator<Boolean> booleanEvaluator = (TypeEvaluator<Boolean>)(fraction, startValue, endValue) -> interpolateBoolean(fraction, startValue, endValue);		


	public static Boolean interpolateBoolean(float fraction, Boolean startValue, Boolean endValue) {

		return endValue;
	}


	/**
	 * Unlike interpolatedLongEvaluator, this one never produces intermediate values.
	 */
	public static TypeEvaluator<Long> longEvaluator = (TypeEvaluator<Long>)(fraction, startValue, endValue) -> selectLong(fraction, startValue, endValue);		


	public static Long selectLong(float fraction, Long startValue, Long endValue) {

		return endValue;
	}
	

	public static TypeEvaluator<Long> interpolatedLongEvaluator = (TypeEvaluator<Long>)(fraction, startValue, endValue) -> interpolateLong(fraction, startValue, endValue);		


	/**
	 * A linear blend computed in double and cast back to long, which truncates toward zero. From
	 * 100 to 200 at fraction 0.333 it gives 133.3, stored as 133. From 0 to -10 at 0.25 it gives
	 * -2.5, stored as -2.
	 */
	public static Long interpolateLong(float fraction, Long startValue, Long endValue) {
		return (long) (startValue + (double)fraction * (endValue - startValue));
	}
	
	public static TypeEvaluator<Object> objectEvaluator = (TypeEvaluator<Object>)(fraction, startValue, endValue) -> interpolateObject(fraction, startValue, endValue);		

	public static Object interpolateObject(float fraction, Object startValue, Object endValue) {
		return endValue;
	}

	public static TypeEvaluator<ScratchTextView.ScratchTextViewMode> scratchModeEvaluator = (TypeEvaluator<ScratchTextView.ScratchTextViewMode>)(fraction, startValue, endValue) -> interpolateMode(fraction, startValue, endValue);

	public static ScratchTextView.ScratchTextViewMode interpolateMode(float fraction, ScratchTextView.ScratchTextViewMode startValue, ScratchTextView.ScratchTextViewMode endValue) {
		return endValue;
	}


	
}
