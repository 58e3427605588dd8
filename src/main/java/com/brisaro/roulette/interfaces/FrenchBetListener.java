package com.brisaro.roulette.interfaces;

/**
 * Reports a French bet being placed or removed.
 */
public interface FrenchBetListener {

    /**
     * The array describes the bet and is the same one passed to removal.
     */
    void onBetPlaced(int[] frenchBetDefinition);

    void onBetRemoved(int[] frenchBetDefinition);

}
