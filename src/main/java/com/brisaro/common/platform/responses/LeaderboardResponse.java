/*
 * Holds a leaderboard's entries, prizes, end time and the player's rank, with a status code that
 * valueOf(int) maps.
 */
package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.LeaderboardEntry;
import com.brisaro.common.platform.responses.enumerations.LeaderboardPrize;
import java.util.List;

/** A weekly leaderboard: its entries, prizes, end and the player's rank. */
public class LeaderboardResponse {

	public int code;
	public List<LeaderboardEntry> entries;
	public List<LeaderboardPrize> prizes;
	/**
	 * This is a primitive long, so an unset end time reads as 0 rather than null.
	 */
	public long currentLeaderboardEnds;
	public int userRank;

	public enum LeaderboardResponseCode {

		SUCCESS,
		AUTHENTICATION_FAILED,
		UNRECOGNIZED;

		public static LeaderboardResponseCode valueOf(int code) {
			switch (code) {
				case 200:
					return SUCCESS;
				case 102:
					return AUTHENTICATION_FAILED;
				default:
					return UNRECOGNIZED;
			}
		}
	}
}
