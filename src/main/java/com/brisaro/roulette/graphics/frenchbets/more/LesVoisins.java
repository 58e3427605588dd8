/*
 * A bet covering five wheel neighbours: the pocket at the given index plus the two pockets on each
 * side of it. Each one is mapped to a position through the FrenchBetsTools tables.
 */
package com.brisaro.roulette.graphics.frenchbets.more;

import com.brisaro.roulette.graphics.frenchbets.FrenchBetsTools;

public class LesVoisins implements FrenchBet
{
	private final int[] betPositions = new int[5];
	
	public LesVoisins(int index)
	{
		// The offset is i - 5/2, which runs from -2 to 2 because of integer division, so the
		// centre pocket sits in the middle slot.
		for (int i = 0; i < betPositions.length; i++)
			betPositions[i] = positionAtIndex(getIndex(index, i - betPositions.length /2));
	}

	public static int getIndex(int index, int indexOffset)
	{
		// Adding 37 keeps the sum non-negative for any offset down to -37, so % 37 wraps around
		// the wheel. For example, a wheel index of 0 with offset -2 gives 35.
		int realIndex = FrenchBetsTools.INDEXES_EU[index] + 37 + indexOffset;
		
		return realIndex % 37;
	}

	private int positionAtIndex(int index)
	{
		// The index is first turned into a number through the wheel sequence, and that number is
		// then turned into a position.
		int number = FrenchBetsTools.ROULETTE_SEQUENCE_EU[index];
		
		return FrenchBetsTools.POSITIONS_ON_WHEEL_EU[number];
	}

	@Override
	public int[] betPositions()
	{
		return betPositions;
	}

}
