package com.brisaro.roulette.interfaces;

/**
 * Callbacks for picking a strategy and acting on one.
 */
public interface ExploreStrategiesDialogListener {

    void onStrategySelected(long strategyId, int price);

    /**
     * The type of the payload depends on messageCode.
     */
    void onStrategyAction(int messageCode, Object payload);

}
