package com.brisaro.roulette.graphics;

import android.graphics.RectF;

/**
 * An area of the betting table that a winning number lights up: the number itself, its dozen,
 * its column, its half, its parity or its colour.
 */
public class BettingSquare {

	public enum BettingType {
		NUMBER, FIRST_DOUZIN, SECOND_DOUZIN, THIRD_DOUZIN, FIRST_ROW, SECOND_ROW, THIRD_ROW,
		FIRST_HALF, SECOND_HALF, EVEN, ODD, RED, BLACK
	}

	public final BettingType bettingType;
	/** The table area, for hit tests. */
	public final RectF numberRect;
	/** Its own copy, for drawing the highlight. */
	public final RectF numberRect2;

	public BettingSquare(BettingType bettingType, RectF numberRect) {
		this.bettingType = bettingType;
		// Kept by reference, so it is the same object as the caller's rect.
		this.numberRect = numberRect;
		// Copied so drawing code can move or inset the highlight without shifting the area touches
		// are tested against.
		this.numberRect2 = new RectF(numberRect);
	}
}
