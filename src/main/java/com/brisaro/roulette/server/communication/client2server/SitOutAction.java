/*
 * Same shape as SitInAction: a player id and a stakes amount, fixed at construction with read-only
 * getters.
 */
package com.brisaro.roulette.server.communication.client2server;

public class SitOutAction {
	private final long playerId;
	private final long stakes;

	public SitOutAction(long playerId, long stakes) {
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
