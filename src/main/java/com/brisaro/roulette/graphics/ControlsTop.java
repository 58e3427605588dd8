package com.brisaro.roulette.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;

class ControlsTop extends GraphicsNode 
{
	private boolean visible;

	public ControlsTop(boolean visible) 
	{
		this.visible = visible;
	}

	public void draw(Canvas canvas) 
	{
		// Draws only when the visible flag is set and allocates a new Paint on every frame.
		if (visible)
			canvas.drawBitmap(RouletteResources.controls_Up, null, AllPrecomputations.CONTROLS_BACKGROUND_UP, new Paint());
	}

	public void setVisible(Boolean visible) 
	{
		this.visible = visible;
	}
}
