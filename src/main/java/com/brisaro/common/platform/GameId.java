package com.brisaro.common.platform;

/**
 * The platform's games. A game's number is its ordinal: callers compare ordinal() with the game ids
 * that the server sends.
 */
public enum GameId {

	/**
	 * The declaration order is the game's number, compared with the server's ids: BACCARAT 0
	 * through SLOTS 4. Reordering or inserting a constant changes every id after it.
	 */
	BACCARAT("baccarat"),
	POKER("poker"),
	ROULLETE("roulette"),
	BLACKJACK("blackjack"),
	SLOTS("slots");

	private final String gameNameForRequests;

	GameId(String gameNameForRequests) {
		this.gameNameForRequests = gameNameForRequests;
	}

	/** The game's number as a request parameter. */
	public String getId() {
		return String.valueOf(ordinal());
	}

	/** The game's name as a path segment. */
	public String getGameNameForRequests() {
		return gameNameForRequests;
	}

	/**
	 * Uses only the argument: it returns gameId's ordinal whatever constant it is called on.
	 */
	public int getGameId(GameId gameId) {
		return gameId.ordinal();
	}
}
