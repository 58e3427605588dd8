/*
 * Declares one touch callback that takes an Android MotionEvent and returns a boolean.
 */
package com.brisaro.roulette.graphics;

import android.view.MotionEvent;

public interface Touchable {
	
	public boolean onTouch(MotionEvent event);

}
