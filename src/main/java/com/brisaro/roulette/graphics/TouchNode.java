/*
 * Base for drawable nodes that take touch events, with a touchable flag that starts false.
 */
package com.brisaro.roulette.graphics;

abstract public class TouchNode      extends GraphicsNode implements Touchable {
	
	private boolean touchable;

	public boolean isTouchable() {
		return touchable;
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

}
