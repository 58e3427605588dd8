/*
 * Message kinds the server sends, the type tag of ServerToClientMessage, covering game events and
 * failure notices.
 */
package com.brisaro.roulette.server.communication.server2client;

public enum ServerToClientMessageType {
	PLAYER_ACTION, GAME_STATE_AND_CONFIGURATION, GIFT, IGNORE, CHAT_MESSAGE, ERROR_MESSAGE, AUTHENTICATION_FAILED, TABLE_NOT_FOUND, ALREADY_IN_OTHER_TABLE, HEARTBEAT, ACK_LEAVE_TABLE, TABLE_UPDATE, SERVER_IS_UNDER_MAINTENANCE;
}
