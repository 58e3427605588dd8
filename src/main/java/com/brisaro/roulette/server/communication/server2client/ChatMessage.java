/*
 * Chat line as sent to clients, carrying the text plus the sender's id, seat and name, all fixed
 * at construction.
 */
package com.brisaro.roulette.server.communication.server2client;

public class ChatMessage {

	public final String message;
	public final long playerId;
	public final int seat;
	/**
	 * Private, unlike the other three fields, so only getPlayerName reads it.
	 */
	private final String playerName;

	public ChatMessage(String message, long playerId, int seat, String playerName) {
		this.message = message;
		this.playerId = playerId;
		this.seat = seat;
		this.playerName = playerName;
	}

	public String getMessage() {
		return message;
	}

	public long getPlayerId() {
		return playerId;
	}

	public String getPlayerName() {
		return playerName;
	}

	public int getSeat() {
		return seat;
	}
}
