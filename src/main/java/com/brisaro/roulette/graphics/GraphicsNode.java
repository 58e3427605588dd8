package com.brisaro.roulette.graphics;

import android.graphics.Canvas;

/***
 * Basic class of every graphics element.
 *
 */
public class GraphicsNode 
{
	/**
	 * Base drawing hook; does nothing unless overridden.
	 */
	public void draw(Canvas canvas)
	{
		
	}
	
}
