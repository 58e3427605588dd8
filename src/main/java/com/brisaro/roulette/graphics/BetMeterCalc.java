package com.brisaro.roulette.graphics;

import java.util.ArrayList;
import java.util.List;

/**
 * What one pocket pays: for each chip that covers it, the multiplier it pays and the chip's value.
 * A pocket that any chip covers counts as bet on.
 */
public class BetMeterCalc {

	/**
	 * Parallel lists: index i in multip and in bet describe the same chip, so both must grow
	 * together.
	 */
	private final ArrayList<Integer> multip = new ArrayList<Integer>();
	private final List<Long> bet = new ArrayList<Long>();
	private int sqNumber;
	public boolean isBeted;

	public void addMultip(int multiplier, long value) {
		this.multip.add(multiplier);
		this.bet.add(value);
		// Nothing in this class clears it.
		this.isBeted = true;
	}

	/** The betting position of the chip added last. */
	public void setSqNumber(int sqNumber) {
		this.sqNumber = sqNumber;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<Integer> getMultip() {
		return this.multip;
	}

	public List<Long> getBet() {
		return this.bet;
	}
}
