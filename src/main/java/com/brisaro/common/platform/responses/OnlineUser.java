/*
 * Plain holder for a user currently at a table. Its fields are public, and each setter writes one
 * field directly without checking the value.
 */
package com.brisaro.common.platform.responses;

/** A user playing at a table now, as the lobby lists them. */
public class OnlineUser {

	public long id;
	public String showName;
	public int game_server_id;
	public long table_id;
	public long minBet;
	public long maxBet;

	public void setId(long id) {
		this.id = id;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public void setGame_server_id(int game_server_id) {
		this.game_server_id = game_server_id;
	}

	public void setTable_id(long table_id) {
		this.table_id = table_id;
	}

	/**
	 * minBet and maxBet are set independently, so nothing keeps minBet at or below maxBet.
	 */
	public void setMinBet(long minBet) {
		this.minBet = minBet;
	}

	public void setMaxBet(long maxBet) {
		this.maxBet = maxBet;
	}
}
