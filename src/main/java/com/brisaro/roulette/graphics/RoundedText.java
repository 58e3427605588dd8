/*
 * Draws a translucent dark rounded label with centered white text in a fixed precomputed
 * rectangle. The caller drives it by setting state and a 0 to 1 progress: it can fade the whole
 * label in or out, or keep the backdrop opaque while the text cross-fades from currentText to
 * nextText.
 */
package com.brisaro.roulette.graphics;

import com.brisaro.common.util.Utilities;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;


public class RoundedText extends GraphicsNode {

	public enum State {
		INVISIBLE, VISIBLE, FADE_IN, FADE_OUT, TEXT_CHANGE
	}

	private State state;
	private String currentText;
	private String nextText;
	private float progress;

	private Paint paint = new Paint();

	public RoundedText() {
	}

	/**
	 * intensity is the backdrop's alpha and textAlpha is the text's alpha; both are on a 0 to 255
	 * scale.
	 */
	private void drawRoundedText(Canvas canvas, String s, int intensity, int textAlpha) {
		canvas.save();


		paint.setAntiAlias(true);
		paint.setARGB(intensity, 0, 0, 0);
		// From Android P, clip ops that widen the clip, such as REPLACE, are rejected, so
		// INTERSECT is used there.
		Region.Op op = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Region.Op.INTERSECT : Region.Op.REPLACE;
		canvas.clipRect(AllPrecomputations.ROUNDED_TEXT_RECT, op);
		canvas.drawRoundRect(AllPrecomputations.ROUNDED_TEXT_RECT,
				AllPrecomputations.ROUNDED_TEXT_RADIUS, AllPrecomputations.ROUNDED_TEXT_RADIUS, paint);
		Utilities.drawCenteredTextColored(AllPrecomputations.HEIGHT, canvas, paint, s,
				AllPrecomputations.ROUNDED_TEXT_RECT, textAlpha, 255, 255, 255, 14.0f);
		canvas.restore();
	}

	@Override
	public void draw(Canvas canvas) {
		switch (state) {
		case INVISIBLE:
			break;
		case VISIBLE:
			drawRoundedText(canvas, currentText, 255, 255);
			break;
		case FADE_IN: {
			// FADE_IN alpha rises with progress: 0.25 gives 63 and 1 gives 255.
			int prog = (int) (progress * 255.0f);
			drawRoundedText(canvas, currentText, prog, prog);
		}
			break;
		case FADE_OUT: {
			// FADE_OUT mirrors FADE_IN: progress 0.25 gives 191 and 1 gives 0.
			int prog = (int) ((1.0f - progress) * 255.0f);
			drawRoundedText(canvas, currentText, prog, prog);
		}
			break;
		case TEXT_CHANGE: {
			// The backdrop stays at 255 throughout; the old text fades out over the first half
			// (0.25 gives 127) and the new text fades in over the second half (0.75 gives 127).
			if (progress <= 0.5f) {
				drawRoundedText(canvas, currentText, 255,
						(int) ((1.0f - progress * 2.0f) * 255.0f));
			} else {
				drawRoundedText(canvas, nextText, 255,
						(int) ((progress - 0.5f) * 255.0f * 2.0f));
			}
		}
			break;
		}
	}

	public String getCurrentText() {
		return currentText;
	}

	public String getNextText() {
		return nextText;
	}

	public float getProgress() {
		return progress;
	}

	public State getState() {
		return state;
	}

	public void setCurrentText(String currentText) {
		this.currentText = currentText;
	}

	public void setNextText(String nextText) {
		this.nextText = nextText;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public void setState(State state) {
		this.state = state;
	}
}
