/*
 * Carries a single player id, fixed at construction and readable by field or getter.
 */
package com.brisaro.roulette.messages;

public class OpenInGamePlayerDialog {

	public final long playerId;
	
	public OpenInGamePlayerDialog(long playerId) {
		this.playerId = playerId;
	}
	
	public long getPlayerId() {
		return playerId;
	}
	
}
