package com.brisaro.roulette.engine.structures;

/**
 * The phases of a round at a table, in the order the server moves through them.
 */
public enum BettingRound
{
    /**
     * Declaration order is the phase order, so ordinal() and compareTo follow the round.
     */
    WAITING, BETTING, BETTING_END, ROULETTE_START, ROULETTE_END;
}
