/*
 * Draws a gift bitmap in one of four states. In the first half of FADE_IN the gift grows and fades
 * in at the seat centre. In the second half it slides at full size to the slot, and any old gift
 * shrinks and fades out at the slot. VISIBLE holds the gift at the slot, and FADE_OUT shrinks and
 * fades it there.
 */
package com.brisaro.roulette.graphics;

import com.brisaro.common.util.Utilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;


/**
 * Animates a gift flying from a seat to its slot; callers drive it through setState and
 * setProgress in the range 0 to 1 (public: the scene's animators reach these setters by reflection).
 */
public class GiftReceived extends GraphicsNode 
{
	// PRIVATE
	
	private Paint paint;
	/**
	 * Seat index that draw uses to pick SEAT_CENTER; only setFrom assigns it, because the
	 * constructor's argument picks the slot position alone.
	 */
	private int from;
	private float progress;	
	private State state;
	private Matrix matrix;
	private PointF position;
	private PointF currentPosition;
	private Bitmap currentGift;
	private Bitmap oldGift;

	public enum State
	{
		INVISIBLE, VISIBLE, FADE_IN, FADE_OUT
	}
	
	public GiftReceived(int from)
	{
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		// A new Matrix is the identity, so the canvas translate and scale alone place each bitmap.
		this.matrix = new Matrix();
		this.paint.setAntiAlias(true);
		
		this.position = AllPrecomputations.GIFT_CENTERS[from];
		this.currentPosition = new PointF();
		this.state = State.INVISIBLE;
	}
	
	/**
	 * Centres the bitmap on position and scales it about its own centre; currentGift, and oldGift
	 * when withOldGift is true, must be set. The old gift always sits at the slot with alpha 255 -
	 * alpha and scale 1 - scale: at progress 0.25 the new gift has scale 0.5 and alpha 127, and
	 * the old one has scale 0.5 and alpha 128.
	 */
	private void drawGift(Canvas canvas, Paint paint, PointF position, float scale, int alpha, boolean withOldGift) 
	{
		paint.setAlpha(alpha);
		canvas.save();
		{
			canvas.translate(position.x - (currentGift.getWidth() / 2f), position.y - (currentGift.getHeight() / 2f));
			canvas.scale(scale, scale, currentGift.getWidth() / 2f, currentGift.getHeight() / 2f);
			canvas.drawBitmap(currentGift, matrix, paint);
		}
		canvas.restore();
		if (withOldGift) 
		{
			paint.setAlpha(255 - alpha);
			canvas.save();
			{
				canvas.translate(this.position.x - (oldGift.getWidth() / 2f), this.position.y- (oldGift.getHeight() / 2f));
				canvas.scale(1-scale, 1-scale, oldGift.getWidth() / 2f, oldGift.getHeight() / 2f);
				canvas.drawBitmap(oldGift, matrix, paint);
			}
			canvas.restore();
		}
	}
	
	@Override
	public void draw(Canvas canvas) 
	{
		switch(this.state)
		{
			case INVISIBLE:
				break;
				
			case FADE_IN:
				
				if (this.progress <= 0.5f)
				{
					// part between 0 and 0.5 of fade in
					this.drawGift(canvas, this.paint, AllPrecomputations.SEAT_CENTER[from], this.progress / 0.5f, (int)(255 * this.progress / 0.5f), this.oldGift != null);
				}
				else
				{
					// part between 0.5 and 1 of fade in
					Utilities.lerpPoint(this.currentPosition, AllPrecomputations.SEAT_CENTER[from], this.position, (this.progress - 0.5f) / 0.5f);
					// Scale 1 here gives the old gift scale 0 and alpha 0, so it has vanished for
					// the whole second half.
					this.drawGift(canvas, this.paint, this.currentPosition, 1f, 255, this.oldGift != null);
				}
				break;
				
			case VISIBLE:
				
				this.drawGift(canvas, this.paint, this.position, 1f, 255, false);
				break;
				
			case FADE_OUT:
				
				// At progress 0.4 this draws scale 0.6 and alpha 153.
				this.drawGift(canvas, this.paint, this.position, 1f - this.progress, (int)(255f - this.progress * 255f), false);
				break;	
		}
	}
	
	public Bitmap getCurrentGift() 
	{
		return currentGift;
	}

	public float getProgress() 
	{
		return progress;
	}
	
	public State getState()
	{
		return this.state;
	}

	public void setCurrentGift(Bitmap currentGift) 
	{
		this.currentGift = currentGift;
	}

	public void setProgress(float progress) 
	{
		this.progress = progress;
	}
	
	public void setState(State state)
	{
		this.state = state;
	}
	
	public Bitmap getOldGift() 
	{
		return oldGift;
	}

	public void setOldGift(Bitmap oldGift) 
	{
		this.oldGift = oldGift;
	}
	
	public int getFrom()
	{
		return this.from;
	}

	public void setFrom(int from)
	{
		this.from = from;
	}
}
