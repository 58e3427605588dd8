/*
 * Client request envelope: a ClientToServerMessageType tag plus a string payload, with the
 * sequence number passed up to GeneralMessage, whose getSentTime and getSequence appear in
 * toString.
 */
package com.brisaro.roulette.server.communication.client2server;

import com.brisaro.roulette.engine.structures.GeneralMessage;

public class ClientToServerMessage extends GeneralMessage {
	/**
	 * Pinned serialization version id; Java deserialization rejects data written with a different
	 * id.
	 */
	private static final long serialVersionUID = 1L;
	private final ClientToServerMessageType type;
	private final String payload;

	public ClientToServerMessage(ClientToServerMessageType type, String payload, long sequence) {
		super(sequence);
		this.type = type;
		this.payload = payload;
	}

	public String getPayload() {
		return payload;
	}

	public ClientToServerMessageType getType() {
		return type;
	}

	@Override
	public String toString() {
		return "ClientToServerMessage [type=" + type + ", payload=" + payload + ", getSentTime()=" + getSentTime() + ", getSequence()=" + getSequence() + "]";
	}
}
