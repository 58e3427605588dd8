package com.brisaro.roulette.interfaces;

import com.brisaro.roulette.engine.structures.GameRouletteType;

/**
 * Callbacks from the table browser: join a table, find a seat, or go back.
 */
public interface ExploreTablesDialogListener {

    /**
     * shouldPlayLowStakes is passed along with the chosen table and seat.
     */
    void onTableJoin(GameRouletteType gameRouletteType, long tableId, int chosenSeatId, boolean shouldPlayLowStakes);

    void onFindSeat();

    void onBackRequested();
}
