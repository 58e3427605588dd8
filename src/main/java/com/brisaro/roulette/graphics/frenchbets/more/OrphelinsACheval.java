/*
 * A fixed bet whose positions are a constant table that every instance shares.
 */
package com.brisaro.roulette.graphics.frenchbets.more;

public final class OrphelinsACheval implements FrenchBet
{
	private static final int[] betPositions = new int[] { 6, 38, 73, 85, 141 };
	
	@Override
	public int[] betPositions()
	{
		// Returns the static array itself, not a copy.
		return betPositions;
	}
}
