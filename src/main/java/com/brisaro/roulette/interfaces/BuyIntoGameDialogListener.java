/*
 * Callbacks from the buy-in dialog: buying in, and autoSit changes.
 */
package com.brisaro.roulette.interfaces;

public interface BuyIntoGameDialogListener {

    void onBuyIn(long amountOfChips, int chosenSeatId, boolean autoSit);

    void onAutoSitChanged(boolean autoSit);

}
