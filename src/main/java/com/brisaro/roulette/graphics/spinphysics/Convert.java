package com.brisaro.roulette.graphics.spinphysics;

public class Convert
{
	private Convert()
	{
		// make sure nothing ever creates this class
	}

	/**
	 * The product is computed in int and can overflow before the modulo, so large inputs give a
	 * wrapped and possibly negative result.
	 */
	public static int multiplyAndMod(int value1, int value2, int modulo)
	{
		return (value1 * value2) % modulo;
	}
} // Convert class
