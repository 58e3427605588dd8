/*
 * Describes one strategy, with all fields final: its id, name and text, gain range, risk, unlock
 * level, bets, price and locked value.
 */
package com.brisaro.roulette.responses;

import java.util.List;

public class StrategyResponse {

	public final long id;
	public final String name;
	public final String description;
	public final float min_gain;
	public final float max_gain;
	public final float risk;
	public final int level_unlocks;
	/**
	 * Filled from the constructor's strategy_bets parameter and kept by reference.
	 */
	public final List<StrategyBetResponse> strategyBetsResponse;
	public final int price;
	public final int locked;

	/**
	 * Parameters follow field order. Neighbours of the same type, such as min_gain, max_gain and
	 * risk, or price and locked, compile silently if swapped.
	 */
	public StrategyResponse(long id, String name, String description, float min_gain,
			float max_gain, float risk, int level_unlocks,
			List<StrategyBetResponse> strategy_bets, int price, int locked) {
		super();
		this.id = id;
		this.name = name;
		this.description = description;
		this.min_gain = min_gain;
		this.max_gain = max_gain;
		this.risk = risk;
		this.level_unlocks = level_unlocks;
		this.strategyBetsResponse = strategy_bets;
		this.price = price;
		this.locked = locked;
	}

}
