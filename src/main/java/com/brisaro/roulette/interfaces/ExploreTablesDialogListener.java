package com.brisaro.roulette.interfaces;

import com.brisaro.roulette.engine.structures.GameRouletteType;

/**
 * Callbacks from the table browser: join a table, or the reason a table can't be joined.
 */
public interface ExploreTablesDialogListener {

    /**
     * autoSit asks the game server to seat the player on arrival.
     */
    void onJoinTable(GameRouletteType gameRouletteType, long tableId, int gameServerId, boolean autoSit);

    void onInsufficientChips();

    void onNoFreeSeats();
}
