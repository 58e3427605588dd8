package com.brisaro.roulette.interfaces;

/**
 * Reports a French bet under the finger on the French-bets wheel and the one placed when it
 * lifts.
 */
public interface FrenchBetListener {

    /**
     * The array describes the bet: the table positions that get a chip each.
     */
    void onBetPlaced(int[] frenchBetDefinition);

    void onBetHovered(int[] frenchBetDefinition);

}
