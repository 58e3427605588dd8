/*
 * Bundles the player-visible game state with the game configuration so both travel as one object;
 * each is returned unchanged by its getter.
 */
package com.brisaro.roulette.server.communication.server2client;

import com.brisaro.roulette.engine.structures.GameConfiguration;
import com.brisaro.roulette.engine.structures.GameStateKnownByPlayer;

public class GameStateAndConfiguration {

	private final GameStateKnownByPlayer state;
	private final GameConfiguration configuration;

	/**
	 * Neither argument is checked for null.
	 */
	public GameStateAndConfiguration(GameStateKnownByPlayer state, GameConfiguration configuration) {
		this.state = state;
		this.configuration = configuration;
	}

	public GameConfiguration getConfiguration() {
		return configuration;
	}

	public GameStateKnownByPlayer getState() {
		return state;
	}
}
