/*
 * Holds one hall-of-fame row as public fields with plain getters; nothing is derived or checked,
 * so each getter returns exactly what was stored, zero counts included.
 */
package com.brisaro.common.platform.responses;

/** A trophy winner of the hall of fame. */
public class RegularLeaderboardEntry {

	public long guid;
	public int rank;
	public String name;
	public int goldTrophies;
	public int silverTrophies;
	public int bronzeTrophies;

	public long getGuid() {
		return guid;
	}

	public int getRank() {
		return rank;
	}

	public String getName() {
		return name;
	}

	public int getGoldTrophies() {
		return goldTrophies;
	}

	public int getSilverTrophies() {
		return silverTrophies;
	}

	public int getBronzeTrophies() {
		return bronzeTrophies;
	}
}
