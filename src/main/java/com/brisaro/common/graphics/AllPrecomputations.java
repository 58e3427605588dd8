/*
 * Holds screen-dependent layout measurements as static fields shared by every caller. Values are
 * expressed as fractions of the screen's short side and turned into pixels through scale.
 * setScreenSize must run first: it stores both sides and the aspect ratio, then calls
 * updateLayout. updateLayout derives margins, sizes, panel rectangles, a step factor and a unit
 * diamond path from those values. Each later setScreenSize call overwrites these values, so
 * readers see whichever size was set last.
 */
package com.brisaro.common.graphics;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

public class AllPrecomputations {
	
	/**
	 * These ratio fields are fractions of the short side. updateLayout stores the scaled results
	 * of insetSmallRatio, tinyRatio, wideRatio and mediumRatio in insetSmall, tinySize, wideSize
	 * and mediumSize.
	 */
	public static float insetLarge = 0.1456f;
	public static float insetMedium = 43f / 360f;
	public static float bigRatio = 385f / 720f;
	public static float mediumRatio = 35f / 240f;
	public static float wideRatio = 91f / 260f;
	public static float tinyRatio = 2f / 90f;
	public static float insetSmall;
	public static float tinySize;
	public static float wideSize;
	public static float mediumSize;
	public static float insetLargeAlt  = 0.1456f;
	public static float insetSmallRatio = 13f / 360f;
	public static float leftMargin;
	public static float topMargin;
	public static float aspectRatio;
	public static float scaledAspect;
	
	// Converts a fraction of the screen's short side into pixels.
	public static float scale(float x) {
		return screenShortSide * x;
	}

	public static int screenLongSide;
	
	public static int screenShortSide;
		
	public static void setScreenSize(int _screenWidth, int _screenHeight) {
	 
		screenLongSide = Math.max(_screenWidth, _screenHeight);
		screenShortSide = Math.min(_screenWidth, _screenHeight);
		// The long side is divided by the short side, so for positive sizes the ratio is at least
		// 1 in either orientation. For 1920 by 1080 it is about 1.7778, and scaledAspect is about
		// 113.78. A short side of zero makes these divisions infinite or NaN.
		aspectRatio = (float) screenLongSide / screenShortSide;
		scaledAspect = aspectRatio * 64f;
		updateLayout();		
	}
	
	public static float buttonHeight;
	public static float rowSpacing;
	public static float iconPadding;
	public static float iconSize;
	public static float remainingWidth;
	public static float unitRemaining;
	public static float sliderWidth;
	
	public static float leftPanelWidth;
	public static float centerPanelWidth;
	public static float rightPanelWidth;
	public static RectF leftPanelRect;
	public static RectF rightPanelRect;
	public static RectF rightLowerRect;
	public static void updateLayout() {
		
		// 12/72 of the short side, which is 180 pixels when the short side is 1080.
		topMargin = scale(12f / 72f);
		
		// Half of the aspect ratio beyond 1.1069444, as a fraction of the short side. At 1920 by
		// 1080 this is 0.33542, which scale turns into 362.25 pixels. A ratio below 1.1069444
		// gives a negative margin.
		leftMargin = (aspectRatio - 1.1069444f) / 2;
		leftMargin = scale(leftMargin);
		// Converts the pixel margin back into units where the short side is 64, counts it for both
		// sides, and adds fixed widths. At 1080 this is 42.93 + 21.70 = 64.64.
		float dLeft = leftMargin * 64f / screenShortSide * 2f + 10.5f + 11.204443f;
		
		RectF fullScreenRect = new RectF(0, 0, screenLongSide, screenShortSide);
		RectF mainScreenRect = new RectF(leftMargin, topMargin, screenLongSide - leftMargin, screenShortSide - topMargin);
		
		iconPadding = scale(7f / 128f);
		buttonHeight = scale(0.28444442f);
		iconPadding = scale(7f / 128f);
		rowSpacing = scale(0.07333338f);
		iconSize = scale(0.17506942f);
		sliderWidth = scale(unitRemaining);

		// This subtracts the margin converted to the 64-scale from a value on the same scale.
		remainingWidth = scaledAspect - dLeft ;
		// Continuing with 1920 by 1080: 113.78 − 64.64 = 49.14 units, or 0.7678 of the short side,
		// so sliderWidth becomes about 829 pixels.
		unitRemaining = remainingWidth  / 64f;
		sliderWidth = scale(unitRemaining);
				
		RectF battery = new RectF(leftMargin + iconPadding, iconPadding, leftMargin  + iconPadding + iconSize, iconPadding + iconSize);
		RectF sliderRect = new RectF(leftMargin  + iconPadding * 2 + iconSize, iconPadding, leftMargin  + iconPadding * 2 + iconSize + sliderWidth, iconPadding + iconSize);
		RectF slideArea = new RectF(0, 0, screenLongSide, topMargin);
		
		leftPanelWidth = scale(0.43226767f);
		float leftPanelHeight = scale(0.1456f);
		centerPanelWidth = scale(0.46879807f);
		rightPanelWidth = scale(233f / 625f);
		
		// A strip along the bottom-left corner. rightPanelRect mirrors it at the bottom-right with
		// the same width and height, about 466.9 by 157.2 pixels at a short side of 1080.
		leftPanelRect = new RectF(0, screenShortSide - leftPanelHeight, leftPanelWidth, screenShortSide);
		rightPanelRect = new RectF(screenLongSide - leftPanelWidth, screenShortSide - leftPanelHeight, screenLongSide, screenShortSide);
		
		RectF aboutRec = new RectF(0,0, leftPanelWidth, leftPanelHeight);
		RectF tapRect = new RectF((screenLongSide-centerPanelWidth)/2, screenShortSide - leftPanelHeight, centerPanelWidth + (screenLongSide-centerPanelWidth)/2, screenShortSide);
		RectF achivemRect = new RectF(screenLongSide-rightPanelWidth, 0, screenLongSide, leftPanelHeight);

		float diceMinWidth = scale(0.0234375f);
		
		RectF diceTopLeft = new RectF(leftPanelRect.left, leftPanelRect.top, leftPanelRect.right, (leftPanelRect.bottom + leftPanelRect.top) / 2);
		RectF diceBottomLeft = new RectF(leftPanelRect.left, (leftPanelRect.top + leftPanelRect.bottom) / 2, leftPanelRect.right, leftPanelRect.bottom);
		RectF diceTopRight = new RectF(rightPanelRect.left, rightPanelRect.top, rightPanelRect.right, (rightPanelRect.bottom + rightPanelRect.top) / 2);
		rightLowerRect = new RectF(rightPanelRect.left, (rightPanelRect.top + rightPanelRect.bottom) / 2, rightPanelRect.right, rightPanelRect.bottom);
		RectF buttonLeft = new RectF(diceTopRight.left, diceTopRight.top, (diceTopRight.right + diceTopRight.left) / 2, diceTopRight.bottom);
		RectF buttonRight = new RectF((diceTopRight.left + diceTopRight.right) / 2, diceTopRight.top, diceTopRight.right, diceTopRight.bottom);
		RectF buttonBottomLeft = new RectF(rightLowerRect.left, rightLowerRect.top, (rightLowerRect.right + rightLowerRect.left) / 2, rightLowerRect.bottom);
		RectF buttonBottomRight = new RectF((rightLowerRect.left + rightLowerRect.right) / 2, rightLowerRect.top, rightLowerRect.right, rightLowerRect.bottom);
		
		
		Typeface styledTypeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
		

		RectF dot = new RectF(leftMargin, rowSpacing + buttonHeight, screenLongSide - leftMargin, rowSpacing + buttonHeight + buttonHeight);
		
		// Every cubic has both control points at the origin, so the four segments join (-1,0),
		// (0,1), (1,0) and (0,-1) with sides bowed toward the center. The path is in unit
		// coordinates around the origin, not in screen pixels.
		diamondPath = new Path();
		diamondPath.moveTo(-1, 0);
		diamondPath.cubicTo(0, 0, 0, 0, 0, 1);
		diamondPath.cubicTo(0, 0, 0, 0, 1, 0);
		diamondPath.cubicTo(0, 0, 0, 0, 0, -1);
		diamondPath.cubicTo(0, 0, 0, 0, -1, 0);
		diamondPath.close();
		
		float diceRadius = scale(0.1040625f);
		
		float diceSpacing = scale(1f / 160f);
		
		// The right panel is 0.1456 of the short side tall, so this is 0.1456 / 2 × 0.2 = 0.01456
		// for every screen size.
		stepScale = rightPanelRect.height() / (float)screenShortSide / 2f * 0.2f;
		scale(stepScale);
		
		RectF costBoxRect = new RectF(0, leftPanelRect.top, leftPanelWidth, screenShortSide);
		RectF cashBoxRect = new RectF(screenLongSide - leftPanelWidth, leftPanelRect.top, screenLongSide, screenShortSide);
		
		scale(insetLarge);
		scale(insetLargeAlt);
		// At a short side of 1080, these come to 39, 24, 378 and 157.5 pixels.
		insetSmall  = scale(insetSmallRatio);
		tinySize  = scale(tinyRatio);
		wideSize  = scale(wideRatio);
		mediumSize  = scale(mediumRatio);
		scale(insetMedium);
		
		RectF arrowRect = new RectF(insetSmall, tinySize, insetSmall + wideSize, tinySize + mediumSize);
		scale(bigRatio);
		RectF resetRect = new RectF(scale(0.036111113f), scale(0.020833334f), scale(0.036111113f) + scale(0.30277777f), scale(0.020833334f) + scale(0.10277778f));
		RectF resetHalfRect = new RectF(resetRect.left, resetRect.top, resetRect.right, resetRect.top + resetRect.height() / 2f); 
		RectF resetHalfRect2 = new RectF(resetRect.left, resetRect.top + resetRect.height() / 2f, resetRect.right, resetRect.top + resetRect.height()); 
	}		
	
	public static float stepScale;
	public static Path diamondPath;
}
