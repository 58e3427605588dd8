/*
 * A circular touch button: draws a translucent dark oval holding a white triangle, with both
 * shapes taken from AllPrecomputations, and turns a press and release inside the oval's bounding
 * rectangle into one onClick call. A hidden button draws nothing and ignores new touches.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

public class SitOutButton extends TouchNode implements Touchable
{
	public RectF    rectangle;
	private Path    triangle;
	private Paint   paint = new Paint();
	private boolean pressed;
	public ClickListener listener;
	
	public Boolean visible;
    public boolean getVisible()
    {
        return visible;
    }
    public void setVisible(Boolean visible)
    {
        this.visible = visible;
    }
	
	public SitOutButton()
	{
	    paint.setAntiAlias(true);
		rectangle = AllPrecomputations.SIT_OUT_BUTTON_RECT;
		triangle  = AllPrecomputations.SIT_OUT_BUTTON_TRIANGLE;
		visible = true;
	}
	
	public void setOnClickListener(ClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void draw(Canvas canvas)
	{
	    if(visible)
	    {
    		// A darker fill while pressed gives feedback for the length of the touch.
    		paint.setColor(pressed ? 0x77000000 : 0x55000000);
    		canvas.drawOval(rectangle, paint);
    		paint.setColor(Color.WHITE);
    		canvas.drawPath(triangle, paint);
	    }
	}
	
	@Override
	public boolean onTouch(MotionEvent event) {
	    // A press already in progress is still followed after the button is hidden, so the
	    // ACTION_UP can clear pressed.
	    if (!(pressed || visible))
	    {
	        return false;
	    }
		boolean handled = false;
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			    if (rectangle.contains(event.getX(), event.getY()))
			    {
			    	pressed = true; handled = true;    
			    }
				break;
			case MotionEvent.ACTION_MOVE:
				if (pressed)
					handled = true;
				break;
			case MotionEvent.ACTION_UP:
				if (pressed)
				{
				    pressed = false;
					// Releasing outside the rectangle cancels the click, but the event is still
					// consumed because the press began here.
					if (rectangle.contains(event.getX(), event.getY()) && listener != null)
						listener.onClick(event);
					handled = true;
				}
				break;
		}
		
		return handled;
	}
}
