/*
 * Builds every random draw from the single abstract nextByte. nextBit hands out one buffered byte
 * lowest bit first. nextInt(high) assembles bounded values from those bits. nextInt() and
 * nextDouble() join whole bytes, and the shuffles and extraction are built on nextInt(high).
 * bitBuffer and numBitsInBuffer are state shared with subclasses, so mixing calls changes which
 * bits later draws get.
 */
package com.brisaro.roulette.graphics.spinphysics;

import java.util.Vector;

public abstract class RandomBase
{

	protected int bitBuffer = 0;

	protected int numBitsInBuffer = 0;

	/**
	 * Returns null for a null or empty vector. Otherwise it removes the chosen element, and a
	 * non-null outIndexList gets one {size, index} record appended.
	 */
	public Object extractRandomElement(Vector vec, Vector outIndexList)
	{
		Object result = null;
		if ((vec != null) && (vec.size() > 0))
		{
			int index = nextInt(vec.size(), outIndexList);
			result = vec.elementAt(index);
			vec.removeElementAt(index);
		}
		return result;
	}

	public void mix(Vector vec)
	{
		int len = vec.size();

		Object a;
		Object b;
		// A Fisher–Yates shuffle: each slot i swaps with a uniformly chosen slot in [i, len).
		// Vectors of fewer than two elements draw nothing.
		for (int i = 0; i < len - 1; i++)
		{
			final int j = i + nextInt(len - i);
			if (i != j)
			{
				a = vec.elementAt(i);
				b = vec.elementAt(j);
				vec.setElementAt(a, j);
				vec.setElementAt(b, i);
			}
		}
	} // mix

	public void mixArray(int[] intArray)
	{
		final int len = intArray.length;
		int a;
		int b;

		for (int i = 0; i < len - 1; i++)
		{
			final int j = i + nextInt(len - i);
			if (i != j)
			{
				a = intArray[i];
				b = intArray[j];
				intArray[j] = a;
				intArray[i] = b;
			}
		}
	} // mixArray

	/**
	 * A new byte is fetched only when all 8 bits have been used, so one nextByte call serves eight
	 * nextBit calls.
	 */
	public int nextBit()
	{
		if (numBitsInBuffer <= 0)
		{
			bitBuffer = nextByte() & 0xff;
			numBitsInBuffer = 8;
		}
		int senddata = bitBuffer;
		bitBuffer >>= 1;
		numBitsInBuffer--;
		return senddata & 1;
	} // nextBit

	public boolean nextBool(double p)
	{
		boolean result;
		// Only p exactly 0.5 takes the one-bit path. Any other p uses 32 bits through nextDouble.
		if (p == 0.5d)
		// use bit buffering for efficiency
		{
			result = (nextBit() == 1);
		}
		else
		{
			result = (nextDouble() < p);
		}
		return result;
	} // nextBool

	/**
	 * Base defaults for these three hooks; subclasses can override them.
	 */
	public boolean canDisableGamePlay()
	{
		return false;
	}

	public boolean hasAtLeastXBytes(final int x)
	{
		return true;
	}

	public boolean hasRandomBufferUnderrun()
	{
		return false;
	}
	public abstract byte nextByte();

	public double nextDouble()
	{
		// Keeps the low 31 bits and divides by 2^31, so the result lies in [0, 1).
		return (nextInt() & 0x7FFFFFFF) / 2147483648.0; // 31 bits
	}

	public int nextInt()
	{
		int newInt = 0;
		for (int i = 0; i < 4; i++)
		{
			// & binds tighter than |, so each byte is masked before it is joined. The first byte
			// drawn becomes the most significant.
			newInt = (newInt << 8) | nextByte() & 0xff; // concatenate 4 bytes
		}
		return newInt;
	}

	public int nextInt(int high)
	{
		// Returns 0 without using any bits when high is 1 or less.
		if (high <= 1)
			return 0;

		int rval = nextBit(); // get first bits
		int rbits = 2; // number of bits available

		while (true)
		{
			// Draws bits until the span rbits covers high, and rval is uniform over [0, rbits).
			while (rbits < high)
			{ // now get
				if (nextBit() == 1)
					rval += rbits; // more random bits, if not enough available
				rbits *= 2;
			} // 2**n loop

			if (rval < high)
				return rval;

			// value out of range: fold it back and draw further bits
			rval -= high;
			rbits -= high;
		}
	}

	public int nextInt(int high, Vector outIndexList)
	{
		// A non-null list gets one {high, result} entry per call, which records the draws.
		final int result = nextInt(high);
		if (outIndexList != null)
			outIndexList.addElement(new int[] { high, result });
		return result;
	}
}
