/*
 * Roulette wheel variants a game configuration can select: European or American.
 */
package com.brisaro.roulette.engine.structures;

public enum GameRouletteType
{
    EUROPEAN, AMERICAN
}
