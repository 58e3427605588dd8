package com.brisaro.common.platform.responses.enumerations;

/** What a leaderboard rank wins. */
public class LeaderboardPrize {
	/**
	 * One prize can give chips, diamonds or both.
	 */
	public long chips;
	public long diamonds;
}
