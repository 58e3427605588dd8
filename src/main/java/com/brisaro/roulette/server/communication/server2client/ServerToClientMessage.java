/*
 * Server reply envelope shaped like ClientToServerMessage: a ServerToClientMessageType tag and a
 * string payload, with the sequence number passed to GeneralMessage.
 */
package com.brisaro.roulette.server.communication.server2client;

import com.brisaro.roulette.engine.structures.GeneralMessage;

public class ServerToClientMessage extends GeneralMessage {
	private static final long serialVersionUID = 1L;
	/**
	 * Public final here, unlike the private fields of ClientToServerMessage, so readers may use
	 * either the field or the getter.
	 */
	public final ServerToClientMessageType type;
	public final String payload;

	public ServerToClientMessage(ServerToClientMessageType type, String payload, long sequence) {
		super(sequence);
		this.type = type;
		this.payload = payload;
	}

	public String getPayload() {
		return payload;
	}

	public ServerToClientMessageType getType() {
		return type;
	}

	@Override
	public String toString() {
		return "ServerToClientMessage [type=" + type + ", payload=" + payload + ", getSentTime()=" + getSentTime() + ", getSequence()=" + getSequence() + "]";
	}
}
