/*
 * Shows a bitmap button at a fixed rectangle that, while held, sets the scene's hideOthersChips
 * flag. A press starts only from an ACTION_DOWN inside the rectangle while the button is visible.
 * ACTION_UP or ACTION_CANCEL clears both pressed and the flag. Only an ACTION_UP inside the
 * rectangle, with a listener set, fires onClick.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

class ChipsOffButton extends TouchNode 
{
	//
	// PRIVATE
	//
	private RouletteScene rouletteScene;
	private Paint paint;
	
	//
	// PACKAGE
	//
	RectF rectangle;
	
	public Boolean pressed;
	public Boolean visible;
	public ClickListener listener;

	
	public ChipsOffButton(RouletteScene rouletteScene)
	{
		this.rouletteScene = rouletteScene;
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setDither(true);
		// Holds the precomputed RectF object itself, not a copy, so any change to that shared
		// rectangle moves this button too.
		this.rectangle = AllPrecomputations.BUTTON_CHIPSOFF_POSITION;
		this.pressed = this.visible = false;
	}
	
	public void draw(Canvas canvas) 
	{
		if (this.visible) 
		{
			// The image follows the scene flag rather than pressed, so anything else that sets
			// hideOthersChips also switches this image.
			Bitmap bitmap = this.rouletteScene.hideOthersChips ? RouletteResources.btn_ChipsOffPressed : RouletteResources.btn_ChipsOffNormal;
			canvas.drawBitmap(bitmap, this.rectangle.left, this.rectangle.top, this.paint);
		}
	}
	
	public boolean getVisible() 
	{
		return this.visible;
	}

	public boolean onTouch(MotionEvent event) 
	{
		// A press already under way keeps getting events after setVisible(false), so its release
		// still clears the scene flag.
		if (!this.pressed && !this.visible) 
			return false;

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			
			if (this.rectangle.contains(event.getX(), event.getY())) 
			{
				this.rouletteScene.hideOthersChips = true;
				this.pressed = true;
				return true;
			}
			break;
			
		case MotionEvent.ACTION_UP:
			
			if (this.pressed) 
			{
				this.pressed = false;
				this.rouletteScene.hideOthersChips = false;
				
				if (this.rectangle.contains(event.getX(), event.getY()) && this.listener != null) 
					this.listener.onClick(event);
				return true;
			}
			break;
			
		case MotionEvent.ACTION_CANCEL:
			
			if (this.pressed) 
			{
				this.pressed = false;
				this.rouletteScene.hideOthersChips = false;
				return true;
			}
			break;
			
		case MotionEvent.ACTION_MOVE:
			
			if (this.pressed) 
				return true;
			break;
		}
		return false;
	}

	public void setOnClickListener(ClickListener clickListener) 
	{
		this.listener = clickListener;
	}
	
	public void setVisible(Boolean visible) 
	{
		this.visible = visible;
	}
}
