/*
 * A chip selector drawn as a bitmap scaled into its position with the abbreviated value on top,
 * plus a centred highlight bitmap while selected. A touch down inside a visible chip makes it the
 * only selected chip among the scene's control chips and sets the scene's bet value to this chip's
 * value. The position and bitmap must be set before the chip is visible, since draw and onTouch
 * read them.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Utilities;

/**
 * One of the four chip selectors under the table. Touching a visible one selects it, deselects the
 * others and makes its value the scene's bet value. The index is its place among the four.
 */
public class ButtonChip extends TouchNode {

	/**
	 * The scene supplies the sibling chips for exclusive selection and receives the chosen bet
	 * value.
	 */
	private final RouletteScene scene;
	private final Paint paint;
	private RectF position;
	private boolean visible;
	private boolean selected;

	public long value;
	public Bitmap bitmap;

	public ButtonChip(int index, RouletteScene scene) {
		this.scene = scene;
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setDither(true);
	}

	@Override
	public void draw(Canvas canvas) {
		// Draws nothing until the chip is visible and a seat bitmap has been chosen.
		if (!this.visible || this.bitmap == null) {
			return;
		}
		if (this.selected && RouletteResources.chip_selected_effect != null) {
			Bitmap effect = RouletteResources.chip_selected_effect;
			// The highlight is centred on the chip at its own size, so it can reach past the
			// chip's rectangle.
			canvas.drawBitmap(effect, this.position.centerX() - effect.getWidth() / 2f,
					this.position.centerY() - effect.getHeight() / 2f, this.paint);
		}
		// A null source rectangle scales the whole bitmap into position.
		canvas.drawBitmap(this.bitmap, null, this.position, this.paint);
		Utilities.drawClippedCenteredText(AllPrecomputations.HEIGHT, canvas, this.paint,
				FormatMoney.formatAbbreviated(this.value), this.position, 8.7f, true);
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		// Only the first touch down counts; moves and ups are ignored, so a press selects
		// immediately.
		if (!this.visible || event.getAction() != MotionEvent.ACTION_DOWN
				|| !this.position.contains(event.getX(), event.getY())) {
			return false;
		}
		// Clearing every other chip while setting this one keeps at most one selected; null slots
		// in the array are skipped.
		for (ButtonChip button : this.scene.getControlChipButtons()) {
			if (button != null) {
				button.setSelected(button == this);
			}
		}
		this.scene.setControlChipsBetValue(this.value);
		return true;
	}

	public void setPosition(RectF position) {
		this.position = position;
	}

	public void setValue(long value) {
		this.value = value;
	}

	/**
	 * The chip colour follows the seat the player sits in.
	 */
	public void setBitmap(int seat) {
		// The seat number indexes the chip bitmaps directly, so it must fall within that array.
		this.bitmap = RouletteResources.buttonChips[seat];
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isSelected() {
		return this.selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
