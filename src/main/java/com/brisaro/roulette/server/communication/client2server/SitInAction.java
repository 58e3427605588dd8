/*
 * Immutable pair of a player id and a stakes amount, set at construction and exposed through
 * getters.
 */
package com.brisaro.roulette.server.communication.client2server;

public class SitInAction {
	private final long playerId;
	private final long stakes;

	public SitInAction(long playerId, long stakes) {
		this.playerId = playerId;
		this.stakes = stakes;
	}

	public long getPlayerId() {
		return playerId;
	}

	public long getStakes() {
		return stakes;
	}
}
