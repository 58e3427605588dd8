/*
 * Contract for a view with start and stop calls and an integer id.
 */
package com.brisaro.common.views;

/**
 *  Seasonal View
 */
public interface SeasonalView {

    void start();

    void stop();

    int getId();
}
