/*
 * Holds where an online user plays: the server id, the full server record and the game mode.
 */
package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.GameMode;

/** Where an online user plays. */
public class OnlineUserInfoResponse {

	public int game_server_id;
	public GameServerResponse gameServerResponse;
	public GameMode gameMode;
}
