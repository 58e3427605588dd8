/*
 * Bundles one player's view of the game state with the table configuration so both can be passed
 * together; both final references are stored as given, without copying or null checks.
 */
package com.brisaro.roulette.engine.structures;

public class GameStateAndConfiguration
{
    private final GameStateKnownByPlayer state;
    private final GameConfiguration configuration;
    
    public GameStateAndConfiguration(GameStateKnownByPlayer state, GameConfiguration configuration)
    {
        this.state = state;
        this.configuration = configuration;
    }

    public GameConfiguration getConfiguration()
    {
        return configuration;
    }

    public GameStateKnownByPlayer getState()
    {
        return state;
    }

}
