/*
 * A seeded byte generator behind RandomBase. Each byte comes from a multiply-by-16807 modulo
 * 2147483647 step followed by an increment of the seed. The getters and setBitBuffer let a caller
 * save and restore the whole state, seed plus buffered bits, so a sequence can be replayed.
 */
package com.brisaro.roulette.graphics.spinphysics;

public class PseudoRandom extends RandomBase
{
	private int seed;
	private int currentSeed;

	public PseudoRandom(int startSeed)
	{
		// Clearing the sign bit keeps the starting seed non-negative.
		currentSeed = seed = (startSeed & 0x7FFFFFFF);
	}

	public int getBitBuffer()
	{
		return bitBuffer;
	}

	public int getCurrentSeed()
	{
		return currentSeed;
	}

	public int getNumBitsInBuffer()
	{
		return numBitsInBuffer;
	}

	public int getStartSeed()
	{
		return seed;
	}

	@Override
	public byte nextByte()
	{
		// uses the Minimal Standard (STD) random number generator algorithm
		currentSeed = Convert.multiplyAndMod(currentSeed, 16807, 2147483647);
		currentSeed++;
		return (byte) (currentSeed & 0xFF);
	} // nextByteSTDRand

	public void setBitBuffer(int bitBuffer, int numBitsInBuffer)
	{
		this.bitBuffer = bitBuffer;
		this.numBitsInBuffer = numBitsInBuffer;
	}

	public void setSeed(int seed)
	{
		// Unlike the constructor, this stores the seed as given. Clearing the bit buffer makes the
		// next nextBit start on a fresh byte, so the same seed always replays the same draws.
		this.seed = seed;
		currentSeed = seed;
		bitBuffer = 0;
		numBitsInBuffer = 0;
	}
}
