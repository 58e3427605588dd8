/*
 * One game event for clients: the player-visible state, an event type, and an optional player id,
 * seat, amount and round-ended flag. Those four are boxed types, so any of them can be null.
 */
package com.brisaro.roulette.server.communication.server2client;

import com.brisaro.roulette.engine.structures.GameStateKnownByPlayer;

public class GameAction {

	public final GameStateKnownByPlayer state;
	public final Type type;
	public final Long playerId;
	public final Integer playerSeat;
	public final Long amount;
	public final Boolean roundEnded;

	public GameAction(GameStateKnownByPlayer state, Type type, Long playerId, Integer playerSeat, Long amount, Boolean roundEnded) {
		this.state = state;
		this.type = type;
		this.playerId = playerId;
		this.playerSeat = playerSeat;
		this.amount = amount;
		this.roundEnded = roundEnded;
	}

	public Long getAmount() {
		return amount;
	}

	/**
	 * Unboxes the Long field, so it throws NullPointerException if playerId was null; check the
	 * public field first.
	 */
	public long getPlayerId() {
		return playerId;
	}

	public Integer getPlayerSeat() {
		return playerSeat;
	}

	public Boolean getRoundEnded() {
		return roundEnded;
	}

	public GameStateKnownByPlayer getState() {
		return state;
	}

	public Type getType() {
		return type;
	}

	public static enum Type {
		WAIT, BET, BETTING_ROUND_CHANGED, SIT_IN, SIT_OUT, ROULETTE_START, ROULETTE_END;
	}
}
