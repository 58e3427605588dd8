package com.brisaro.roulette.graphics;

import android.view.MotionEvent;

/***
 * Interface for simple click listener.
 *
 */
public interface ClickListener 
{
	/***
	 * Called when some node is clicked
	 * @param event
	 */
	public void onClick(MotionEvent event);
}
