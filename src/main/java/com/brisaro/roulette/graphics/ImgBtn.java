/*
 * A button drawn as one of two bitmaps stretched into rectangle, with the second shown while
 * pressed. It starts hidden, and rectangle must be assigned before it is made visible, since draw
 * and onTouch read it. A touch that goes down inside and comes up inside calls the listener.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

public class ImgBtn extends TouchNode
{
	
	private boolean pressed;
	private Paint paint;
	public ClickListener listener;
	public RectF rectangle;
	public String text;
	public Boolean visible;
	private Bitmap bitmapNormal; 
	private Bitmap bitmapPressed;

	public ImgBtn(Bitmap bitmapNormal, Bitmap bitmapPressed)
	{
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setDither(true);
		this.visible = false;
		this.bitmapNormal = bitmapNormal; 
		this.bitmapPressed = bitmapPressed;
	}

	public void draw(Canvas canvas)
	{
		if(this.visible)
		{
			canvas.drawBitmap(this.pressed ? this.bitmapPressed : this.bitmapNormal, null, this.rectangle, this.paint);
		}
	}

	public boolean getVisible()
	{
		return this.visible;
	}

	public boolean onTouch(MotionEvent event)
	{
		// A press under way keeps receiving events even after the button is hidden, so its release
		// still resets pressed.
		if (this.pressed || this.visible) 
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					if (this.rectangle.contains(event.getX(), event.getY())) 
					{
						this.pressed = true;
						return true;
					}
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					if (this.pressed) 
					{
						this.pressed = false;
						// Releasing outside the rectangle ends the press without a click.
						if (this.rectangle.contains(event.getX(), event.getY()) && this.listener != null)
							this.listener.onClick(event);
						return true;
					}
					break;
				}
				case MotionEvent.ACTION_MOVE:
				{
					if (this.pressed) 
					{
						return true;
					}
					break;
				}
			}
		}
		return false;
	}

	public void setOnClickListener(ClickListener buttonClickListener)
	{
		this.listener = buttonClickListener;
	}

	public void setVisible(Boolean visibility) 
	{
		this.visible = visibility;
	}
}
