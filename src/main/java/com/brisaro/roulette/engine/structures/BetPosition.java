/*
 * Pairs bet positions with values; both arrays start null until assigned.
 */
package com.brisaro.roulette.engine.structures;

public class BetPosition {

	public Integer[] position;
	public Long[] value;

	public BetPosition() {
		position = null;
		value = null;
	}
}
