package com.brisaro.common.platform.responses.enumerations;

/** A user's standing in one game. */
public class GameStats {
	/**
	 * A plain class, though it sits among the enums.
	 */
	public int level;
	public long chips;
}
