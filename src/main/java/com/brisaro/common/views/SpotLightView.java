package com.brisaro.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DrawableIds;

@SuppressLint("NewApi")
public class SpotLightView extends View {

	public RadialGradient gradient;
	public Bitmap bitmap;
	public Paint paint;
	public float angle;
	public float progress;
	
	public int[] gradientColors = {
		Color.BLACK & 0x90000000,
		Color.BLACK & 0x50000000,
		Color.BLACK & 0x50000000,
		Color.BLACK & 0x50000000,
		Color.BLACK & 0x20000000,
		Color.BLACK & 0x15000000,
		Color.BLACK & 0x05000000
	};
	
	public float[] gradientPositions = {0, 0.2f, 0.4f, 0.6f, 0.8f, 0.9f, 1.0f};
    
	public SpotLightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// A hardware layer gives the view its own offscreen buffer, so the DST_IN pass below masks
		// only this view's bitmap and leaves the views behind it alone.
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	public void setProgress(float progress)
	{
		this.progress = progress;
		
		// Clamped to 0..1 so the gradient radius below stays between zero and the full view
		// height.
		if(this.progress < 0) this.progress = 0;
		if(this.progress > 1) this.progress = 1;
		
		invalidate();
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		// The first draw, before any gradient is built, loads the bitmap and paint once. Every
		// frame then builds the gradient for the current progress.
		if(gradient == null)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.SPOTLIGHT_IMAGE, options);
			paint = new Paint();

		}
		
		canvas.save();
		
		canvas.drawARGB(0, 0, 0, 0);
		// The bitmap is masked by the radial gradient, which follows the current progress. For
		// example, with a height of 400 and progress 0.25, the radius is 300.
		gradient = new RadialGradient(canvas.getWidth()*0.5f,canvas.getHeight(),canvas.getHeight() * (1 - progress), gradientColors, gradientPositions, Shader.TileMode.CLAMP);
		paint.setShader(gradient);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		paint.setColor(Color.BLACK);
		canvas.drawBitmap(bitmap, 0, 0, null);
		// DST_IN keeps the bitmap pixels, scaled by the gradient's alpha, so the image fades out
		// toward the gradient edge.
		canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
		canvas.restore();
	}
	
	public float getAngle() {
		return angle;
	}
	public void setAngle(float angle) {
		this.angle = angle;
	}
}
