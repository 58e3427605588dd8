/*
 * Describes one table with values set once in the constructor: ids, roulette type, small and big
 * bet, seats taken and total, and a timeout in milliseconds.
 */
package com.brisaro.roulette.responses;

import com.brisaro.roulette.engine.structures.GameRouletteType;

public class TableResponse_2 {

	public final long id;
	public final int game_server_id;
	public final GameRouletteType gameRouletteType;
	public final long smallBet;
	public final long bigBet;
	public final int seatsPlaying;
	public final int seats;
	public final long timeoutInMilliseconds;

	/**
	 * Nothing is checked, so seatsPlaying above seats, or smallBet above bigBet, is stored as
	 * given.
	 */
	public TableResponse_2(long id, int game_server_id,
			GameRouletteType gameRouletteType, long smallBet, long bigBet,
			int seatsPlaying, int seats, long timeoutInMilliseconds) {
		super();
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
