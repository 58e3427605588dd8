/*
 * Immutable pair of a seat number and an amount, both fixed at construction and read through
 * getters.
 */
package com.brisaro.roulette.server.communication.client2server;

public class JoinCurrentTable {
	private final int seat;
	private final long amount;

	public JoinCurrentTable(int seat, long amount) {
		this.seat = seat;
		this.amount = amount;
	}

	public long getAmount() {
		return amount;
	}

	public int getSeat() {
		return seat;
	}
}
