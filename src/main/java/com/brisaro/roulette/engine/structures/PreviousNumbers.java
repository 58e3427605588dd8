package com.brisaro.roulette.engine.structures;

public class PreviousNumbers {

	public int numberHistory[];
	public int cursor;

	public PreviousNumbers() {
		// The history holds seven entries, oldest first, and -1 marks a slot not yet filled.
		numberHistory = new int[] { -1, -1, -1, -1, -1, -1, -1 };
		cursor = numberHistory.length - 1;
	}

	public void addNumber(int number) {
		// we should remove the oldest number and add a new one
		for (int i = 0; i <= numberHistory.length - 2; i++) {
			numberHistory[i] = numberHistory[i + 1];
		}
		// After any add the cursor always ends on the last index, 6.
		cursor = numberHistory.length - 1;
		numberHistory[numberHistory.length - 1] = number;
	}

	public int[] getNumbers() {
		// Returns the live array, so changes by the caller alter the history.
		return numberHistory;
	}
}
