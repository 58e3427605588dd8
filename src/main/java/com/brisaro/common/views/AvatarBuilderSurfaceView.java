/*
 * Renders an avatar preview on a SurfaceView: a tiled background fills the whole surface, and each
 * accessory's Picture is drawn on top through one transform matrix. That matrix is rebuilt from
 * scale and offsetX/offsetY after every pinch, vertical drag or zoomBy call, and maps a content
 * point p to p*scale + offset. Drawing runs on a Handler that surfaceCreated starts and that
 * reposts itself about every 17 ms. surfaceChanged must run before zoomBy or the first frame,
 * because it creates surfaceBounds and bitmapPaint.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brisaro.common.activities.AvatarBuilderActivity;

import java.util.List;
import java.util.Map;

import unnamed.DrawableIds;

public class AvatarBuilderSurfaceView extends SurfaceView implements SurfaceHolder.Callback{

	/**
	 * Drawn in list order, so later accessories cover earlier ones; each element is also the
	 * lookup key into pictures.
	 */
	private List accessories;
	/**
	 * Maps an accessory to a Pair whose first element is the Picture to draw; accessories with no
	 * entry are skipped.
	 */
	private Map pictures;
	
	private Handler handler;
	private boolean surfaceReady;
	private Rect surfaceBounds;
	private Paint bitmapPaint;
	
	private ScaleGestureDetector scaleDetector;
	
	private AvatarBuilderActivity.ZoomStateListener zoomStateListener;
	
	/**
	 * Content is sized for a 1000-unit height, so a 1920-pixel-high display starts at scale 1.92.
	 */
	private final int referenceHeight = 1000;
	private float scale = 1;
	
	/**
	 * The previous pointer position, the baseline for the next drag delta.
	 */
	private float lastTouchX, lastTouchY;
	private Matrix matrix;
	
	/**
	 * Screen-space translation applied after scaling.
	 */
	private float offsetX, offsetY;
	
	
	public AvatarBuilderSurfaceView(Context context, List availableAccessories, Map picturesMap)
	{
		super(context);
		
		this.accessories = availableAccessories;
		this.pictures = picturesMap;
		handler = new Handler();
		surfaceReady = false;
		getHolder().addCallback(this);
		
		//set scale listener for pinching zoom
		scaleDetector = new ScaleGestureDetector(this.getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
			
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				
				// Scale is clamped to [0.1, 10], and on clamping the factor is recomputed to the
				// ratio actually applied. For example, scale 8 with factor 1.5 gives 12, so the
				// factor becomes 10/8 = 1.25.
				float scaleFactorBy = detector.getScaleFactor();
				
				//test if scale is inside boundaries
		        if (scale * scaleFactorBy > 0.1f) {
		        	 if(scale * scaleFactorBy < 10){
		        		 setScale(scale * scaleFactorBy);
		        	 }
		        	 else{
		        		 scaleFactorBy = 10.0f / scale;
		        		 setScale(10);
		        	 }
		        }else{
		        	scaleFactorBy = 0.1f / scale;
		        	setScale(0.1f);
		        }
		        
		        
		        //calculate translation
				float cx = detector.getFocusX();
				float cy = detector.getFocusY();
							
				float x = cx - offsetX;
				float y = cy - offsetY;
		        
		        
		        // Shifts the offset so the content under the pinch focus stays put. With offset 0,
		        // focus 100 and factor 2: x = 100, so the offset becomes -100, and the point stays
		        // at screen 100.
		        offsetX -= x * scaleFactorBy - x;
		        offsetY -= y * scaleFactorBy - y;
		        
		        //update matrix
			    matrix.reset();
			    matrix.postScale(scale, scale);
			    matrix.postTranslate(offsetX, offsetY);
			    invalidate();
				
				return true;
			}
			
			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				
				// Resets the drag baseline to the last focus so the first move after a pinch
				// doesn't jump.
				lastTouchX = detector.getFocusX();
				lastTouchY = detector.getFocusY();
				
			}
			
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				
				return true;
			}
		});
		
		
		//set the correct scale
		matrix = new Matrix();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		
		offsetX = 0.0f;
		offsetY = 0.0f;
		
		lastTouchX = 0;
		lastTouchY = 0;
		
		// The listener is still null here, so this initial scale sends no zoom-state notification.
		setScale(metrics.heightPixels / (float)referenceHeight);
		//adjust the matrix
	    matrix.reset();
	    matrix.postScale(scale, scale);
	    matrix.postTranslate(offsetX, offsetY);
	}
	
	
	//stores the scale and notifies the zoom state listener
	private void setScale(float screenScale){
		scale = screenScale;
		
		if(zoomStateListener != null){
			// Exact float comparison works because the clamps assign exactly 10 or 0.1f.
			if(scale == 10){
				zoomStateListener.onZoomStateChanged(AvatarBuilderActivity.ZoomStateListener.ZoomState.MAXIMUM_REACHED);
			}else if(scale == 0.1f){
				zoomStateListener.onZoomStateChanged(AvatarBuilderActivity.ZoomStateListener.ZoomState.MINIMUM_REACHED);
			}else{
				zoomStateListener.onZoomStateChanged(AvatarBuilderActivity.ZoomStateListener.ZoomState.NORMAL);
			}
		}
	}
	
	/**
	 * handle touch events for pivot translation on Y axis
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		//check for pinch 
		scaleDetector.onTouchEvent(event);

		//no scaling is happening
		if(!scaleDetector.isInProgress()){
			
		
			final int action = event.getAction();
		    switch (action) {
		    
		        case MotionEvent.ACTION_MOVE: {
		            final float x = event.getX();
		            final float y = event.getY();
		            
		            // Only vertical movement pans; x is recorded but never changes offsetX.
		            float dy = y - lastTouchY;
		                       
		            offsetY += dy;
		            	    
		            lastTouchX = x;
		            lastTouchY = y;
		            
		            //update matrix
				    matrix.reset();
				    matrix.postScale(scale, scale);
				    matrix.postTranslate(offsetX, offsetY);
				    invalidate();
		            
		            break;
		        }   
		        case MotionEvent.ACTION_DOWN: {
		            lastTouchX = event.getX();
		            lastTouchY = event.getY();
		            break;
		        }
		     
		    }
		}

		
	    return true;
	}
	
	public boolean zoomBy(float zoomFactor){
		
		// Kept so a call that is already at a bound reports false and leaves the offsets
		// untouched.
		float previousScale = scale;
		
		//test if scale is around boundaries
        if (scale * zoomFactor > 0.1f) {
       	 if(scale * zoomFactor < 10){
       		 setScale(scale * zoomFactor);
       	 }
       	 else{
       		 zoomFactor = 10.0f / scale;
       		 setScale(10);
       	 }
        }else{
       	zoomFactor = 0.1f / scale;
       	setScale(0.1f);
        }
        
        //test if scale has changed by the zoomBy method
        if (previousScale == scale){
        	 return false; 
        }
       
        
        //calculate translation
		float cx = surfaceBounds.width() / 2.0f;
		float cy = surfaceBounds.height() / 2.0f;
					
		float x = cx - offsetX;
		float y = cy - offsetY;
        
        
        offsetX -= x * zoomFactor - x;
        offsetY -= y * zoomFactor - y;
        
        //update matrix
	    matrix.reset();
	    matrix.postScale(scale, scale);
	    matrix.postTranslate(offsetX, offsetY);
	    invalidate();
	    
	    return true;

	}
	
	public void setZoomStateListener(AvatarBuilderActivity.ZoomStateListener listener){
		zoomStateListener = listener;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		surfaceReady = true;
		// Later read by zoomBy for the centre and by the draw loop for the background rectangle.
		surfaceBounds = new Rect(0,0,width,height);
		
		bitmapPaint = new Paint();
		// The tile repeats on both axes to fill any surface size.
		BitmapShader shader = new BitmapShader(BitmapFactory.decodeResource(getResources(), DrawableIds.avatar_builder_background_tile), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		
		bitmapPaint.setShader(shader);
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		// Drawing starts on the thread that created the view's Handler.
		handler.post(drawRunnable);
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Removes any pending frame so the loop doesn't draw onto a released surface.
		handler.removeCallbacks(drawRunnable);
		surfaceReady = true;
	}
	
	
	private Runnable drawRunnable = new Runnable() {
		
		@Override
		public void run() {
			Canvas canvas = null;
			SurfaceHolder holder = getHolder();
			try
			{
				// lockCanvas can return null when the surface is unavailable, and the null check
				// then skips the frame.
				canvas = holder.lockCanvas(null);
				if (canvas != null)
				{
					//draw the tiled background, then the accessory pictures
					canvas.drawRect(surfaceBounds, bitmapPaint);
					
					// save/restore keep the matrix from accumulating on the canvas across frames.
					canvas.save();
					canvas.concat(matrix);
					
					for(Object accessory : accessories){
						Pair<?, ?> pair = (Pair<?, ?>) pictures.get(accessory);
						if(pair != null)
							canvas.drawPicture((Picture) pair.first);
					}
					
					canvas.restore();
				}
			}
			finally
			{
				// Posting in finally hands the canvas back even if a draw call throws.
				if (canvas != null)
				{
					holder.unlockCanvasAndPost(canvas);
				}
			}
			// About 17 ms gives roughly 60 frames per second.
			if(surfaceReady)
				handler.postDelayed(this, 17);
			
		}
	};

	
}
