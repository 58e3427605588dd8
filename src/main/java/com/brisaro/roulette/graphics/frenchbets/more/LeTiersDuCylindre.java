/*
 * A fixed bet whose positions are a constant table that every instance shares.
 */
package com.brisaro.roulette.graphics.frenchbets.more;

public final class LeTiersDuCylindre implements FrenchBet
{
	private static final int[] betPositions = new int[] { 37, 41, 69, 95, 122, 146 };
	
	@Override
	public int[] betPositions()
	{
		// Returns the static array itself rather than a copy, so all instances hand out the same
		// array.
		return betPositions;
	}

}
