/*
 * A fixed bet whose constant position table contains repeats (10 and 112 each appear twice), and
 * every instance shares it.
 */
package com.brisaro.roulette.graphics.frenchbets.more;

public final class VoisinsDuZero implements FrenchBet
{
	private static final int[] betPositions = new int[] { 10,10, 33, 62, 86, 93, 112, 112, 145 };
	
	@Override
	public int[] betPositions()
	{
		// Returns the static array itself, so the repeated entries reach callers unchanged.
		return betPositions;
	}

}
