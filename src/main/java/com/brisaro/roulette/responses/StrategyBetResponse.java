/*
 * One bet within a strategy, given as an int position and an int value.
 */
package com.brisaro.roulette.responses;

public class StrategyBetResponse {

	public int position;
	public int value;

}
