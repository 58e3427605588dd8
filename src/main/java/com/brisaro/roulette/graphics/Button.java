package com.brisaro.roulette.graphics;

import android.graphics.Canvas;

/**
 * An invisible touch area: an ImgBtn without bitmaps, so nothing is drawn and a tap that starts
 * and ends inside rectangle fires the click listener while the button is visible.
 */
public class Button extends ImgBtn {

	public Button() {
		super(null, null);
	}

	/**
	 * Empty on purpose: there are no bitmaps to draw, only the touch area.
	 */
	@Override
	public void draw(Canvas canvas) {
	}
}
