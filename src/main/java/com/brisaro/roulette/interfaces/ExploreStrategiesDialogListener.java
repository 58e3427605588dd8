package com.brisaro.roulette.interfaces;

/**
 * Callbacks for picking a strategy and acting on one.
 */
public interface ExploreStrategiesDialogListener {

    void onStrategySelected(long strategyId, int chosenSeatId);

    /**
     * The type of the action object depends on ActionId.
     */
    void onStrategyAction(int ActionId, Object action);

}
