package com.brisaro.roulette.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The bubble over the bet meter that invites a non-gold member to try it. It grows in through the
 * animated scale property; a tap on the meter area hides it.
 */
public class BetMeterBalloon {

	private static final int BALLOON_COLOR = 0xE6FFD54F;

	public boolean visible;
	public ClickListener listener;
	private float scale = 1f;
	private final Paint paint;
	private final RectF rect = new RectF();

	public BetMeterBalloon() {
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setColor(BALLOON_COLOR);
	}

	public void draw(Canvas canvas) {
		// Nothing is drawn until the bet meter area has been computed.
		if (!this.visible || AllPrecomputations.BET_METER_AREA == null) {
			return;
		}
		RectF area = AllPrecomputations.BET_METER_AREA;
		// The bubble sits on top of the meter, as wide as the meter and 0.6 of that width tall: a
		// 100 px meter gives a 60 px bubble with 15 px corners.
		this.rect.set(area.left, area.top - area.width() * 0.6f, area.right, area.top);
		canvas.save();
		// Scaled about the bubble's bottom centre, so it grows up out of the meter.
		canvas.scale(this.scale, this.scale, this.rect.centerX(), this.rect.bottom);
		canvas.drawRoundRect(this.rect, this.rect.height() / 4f, this.rect.height() / 4f, this.paint);
		canvas.restore();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public float getScale() {
		return this.scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}
}
