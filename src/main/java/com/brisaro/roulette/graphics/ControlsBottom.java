/*
 * Draws the bottom controls background only while visible is set, stretched into its precomputed
 * rectangle because the source rect is null.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;

class ControlsBottom extends GraphicsNode 
{
	private Paint paint;
	private boolean visible;

	public ControlsBottom(boolean visible) 
	{
		this.paint = new Paint();
		this.paint.setDither(true);
		this.paint.setAntiAlias(true);
		this.visible = visible;
	}

	public void draw(Canvas canvas) 
	{
		if (this.visible)
			canvas.drawBitmap(RouletteResources.controls_Down, null, AllPrecomputations.CONTROLS_BACKGROUND_DOWN, this.paint);
	}

	public void setVisible(Boolean visible) 
	{
		this.visible = visible;
	}
}
