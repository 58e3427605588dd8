/*
 * Immutable record of a user's current game context. It holds the game server (as a nested
 * response and as a bare id), the game mode, the table id, the roulette variant, and the small and
 * big bet amounts, all set once by the constructor.
 */
package com.brisaro.platform.responses;

import com.brisaro.platform.responses.enumerations.GameMode;
import com.brisaro.roulette.engine.structures.GameRouletteType;

public class OnlineUserInfo_2_Response
{
	
	public final GameServerResponse gameServerResponse;

	public final GameMode gameMode;

	
	public final int game_server_id;
	
	public final long table_id;
	
	public final GameRouletteType gameRouletteType;
	
	public final long smallBet;
	public final long bigBet;

	
	public OnlineUserInfo_2_Response(GameServerResponse gameServerResponse, GameMode gameMode, int game_server_id, long table_id, GameRouletteType gameRouletteType, long smallBet, long bigBet) {
		
		this.gameServerResponse = gameServerResponse;
		this.gameMode = gameMode;
		this.game_server_id = game_server_id;
		this.table_id = table_id;
		this.gameRouletteType = gameRouletteType;
		this.smallBet = smallBet;
		this.bigBet = bigBet;
	}
	
	
	
}
