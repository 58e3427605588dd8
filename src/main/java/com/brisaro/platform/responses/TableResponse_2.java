/*
 * Immutable description of one table: id, hosting game server id, roulette variant, small and big
 * bet amounts, seatsPlaying and seats counts, and a timeout in milliseconds. The values are stored
 * as given with no cross-checks, so callers must keep seatsPlaying consistent with seats.
 */
package com.brisaro.platform.responses;

import com.brisaro.roulette.engine.structures.GameRouletteType;

public class TableResponse_2
{
	
	public final long id;
	
	public final int game_server_id;
	
	public final GameRouletteType gameRouletteType;
	
	
	public final long smallBet;
	public final long bigBet;
	
	public final int seatsPlaying;
	public final int seats;

	public final long timeoutInMilliseconds;
	
	
	public TableResponse_2(
			long id, 
			int game_server_id,
			GameRouletteType gameRouletteType,
			long smallBet,
			long bigBet,
			int seatsPlaying,
			int seats,
			long timeoutInMilliseconds) 
	{
		this.id = id;
		this.game_server_id = game_server_id;
		this.gameRouletteType = gameRouletteType;
		this.smallBet = smallBet;
		this.bigBet = bigBet;
		this.seatsPlaying = seatsPlaying;
		this.seats = seats;
		this.timeoutInMilliseconds = timeoutInMilliseconds;
	}
	
	
	
}
