/*
 * An immutable carrier of one seat number and its minimum and maximum buy-in; the getters return
 * the public final fields unchanged.
 */
package com.brisaro.roulette.messages;

/**
 * Message sent when an empty seat is tapped: the seat and the buy-in range the dialog offers for
 * it, ten times the table's small and big bets.
 */
public class OpenDialogMessage {

	public final int seatNo;
	public final long minBuyIn;
	public final long maxBuyIn;

	public OpenDialogMessage(int seatNo, long minBuyIn, long maxBuyIn) {
		this.seatNo = seatNo;
		this.minBuyIn = minBuyIn;
		this.maxBuyIn = maxBuyIn;
	}

	public int getSeatNo() {
		return seatNo;
	}

	public long getMinBuyIn() {
		return minBuyIn;
	}

	public long getMaxBuyIn() {
		return maxBuyIn;
	}
}
