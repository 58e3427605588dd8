package com.brisaro.common.platform.responses;

import java.util.List;

/** The daily bonus calendar: today, each day's bonus, and what VIP and installed games add. */
public class DailyBonusStatusResponse {

	public int code;
	public boolean canBeCollected;
	public int currentDay;
	public List<BonusPerDay> bonusPerDay;
	public LoyaltyLevelDetails currentLoyaltyLevel;
	public LoyaltyLevelDetails nextLoyaltyLevel;
	public int levelBoostPercent;
	public boolean isPals;
	public int maxInstalledGames;
	public int maxInstalledGamesPercent;
	public int installedGamesPercent;
	public long totalRewards;

	/** The bonus of one day. */
	public static class BonusPerDay {
		public int chips;
		/**
		 * chips is an int capped at 2,147,483,647, while diamonds is a long.
		 */
		public long diamonds;
	}

	public enum DailyBonusStatusResponseCode {

		SUCCESS,
		AUTHENTICATION_FAILED,
		UNRECOGNIZED;

		public static DailyBonusStatusResponseCode valueOf(int code) {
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
