/*
 * Holds one player id, fixed at construction and exposed read-only.
 */
package com.brisaro.roulette.server.communication.client2server;

public class CheckAction {
	private final long playerId;

	public CheckAction(long playerId) {
		this.playerId = playerId;
	}

	public long getPlayerId() {
		return playerId;
	}

}
