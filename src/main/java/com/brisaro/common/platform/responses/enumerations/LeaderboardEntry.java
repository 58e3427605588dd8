package com.brisaro.common.platform.responses.enumerations;

import com.brisaro.common.platform.responses.GeneralUserLightResponse;

/** One user's line on a leaderboard. */
public class LeaderboardEntry {
	public GeneralUserLightResponse generalUserLightResponse;
	/**
	 * points is a long score; rank is an int place on the board.
	 */
	public long points;
	public int rank;
}
