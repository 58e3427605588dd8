/*
 * Bundles a strategy's name, its bet responses and a multiplier in final fields; the list is the
 * caller's own reference, not a copy.
 */
package com.brisaro.roulette.graphics;

import com.brisaro.roulette.responses.StrategyBetResponse;

import java.util.List;

public class PlayStrategyDetails {

    final String strategyName;
    final List<StrategyBetResponse> strategyBetsResponse;
    final long multiplier;

    public PlayStrategyDetails(final String strategyName, final List<StrategyBetResponse> strategyBetsResponse, final long multiplier){
        this.strategyName = strategyName;
        this.strategyBetsResponse = strategyBetsResponse;
        this.multiplier = multiplier;
    }
}
