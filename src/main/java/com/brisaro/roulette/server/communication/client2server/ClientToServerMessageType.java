/*
 * Request kinds a client may send, used as ClientToServerMessage's type tag.
 */
package com.brisaro.roulette.server.communication.client2server;

public enum ClientToServerMessageType {
	JOIN_TABLE, JOIN_CURRENT_TABLE, LEAVE_TABLE, START_WATCHING_TABLE, ACTION_BET, TABLE_UPDATE, CHAT_MESSAGE, HEARTBEAT, SPIN, BYE;
}
