/*
 * Contract for a bet that reports the list of integer positions it covers.
 */
package com.brisaro.roulette.graphics.frenchbets.more;

public interface FrenchBet
{
	int[] betPositions();
}
