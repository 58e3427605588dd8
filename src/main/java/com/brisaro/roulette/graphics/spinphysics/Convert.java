package com.brisaro.roulette.graphics.spinphysics;

public class Convert
{
	private Convert()
	{
		// make sure nothing ever creates this class
	}

	/**
	 * The product is computed in long so it cannot overflow before the modulo is taken.
	 */
	public static int multiplyAndMod(int value1, int value2, int modulo)
	{
		return (int) (((long) value1 * value2) % modulo);
	}
} // Convert class
