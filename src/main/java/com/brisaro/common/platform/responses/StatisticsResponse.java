package com.brisaro.common.platform.responses;

/** A user's game statistics. */
public class StatisticsResponse {

	/**
	 * The same pair as GameStats: chips as a long, level as an int.
	 */
	public long chips;
	public int level;
}
