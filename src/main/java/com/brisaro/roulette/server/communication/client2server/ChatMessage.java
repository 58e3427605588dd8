package com.brisaro.roulette.server.communication.client2server;

/**
 * Chat line the player sends to the table; the server adds the sender's id, seat and name.
 */
public class ChatMessage {

	/**
	 * The whole payload: the text as typed, with nothing about the sender.
	 */
	private final String message;

	public ChatMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
