/*
 * Holds one set of play statistics, fixed at construction: round counts, bet amounts and how often
 * each kind of bet was placed. It includes both a zero and a double-zero counter. Every field is a
 * long except timesNumbersPlayed, which is a String array. Its layout is identical to
 * StatisticsAmericanResponse.
 */
package com.brisaro.roulette.responses;

public class StatisticsEuropeanResponse {

	/**
	 * The round and amount counters are stored independently, so no total is derived from the
	 * others or checked against them here.
	 */
	public final long roundsPlayed;
	public final long roundsWon;
	public final long roundsLost;
	public final long totalAmountBetted;
	public final long totalAmountWon;
	public final long totalAmountLost;
	/**
	 * Kept by reference, so the caller's later writes to the array remain visible through this
	 * final field.
	 */
	public final String[] timesNumbersPlayed;
	public final long timesRedPlayed;
	public final long timesBlackPlayed;
	public final long timesOddPlayed;
	public final long timesEvenPlayed;
	public final long timesFirstDouzinPlayed;
	public final long timesSecondDouzinPlayed;
	public final long timesThirdDouzinPlayed;
	public final long timesFirstHalfPlayed;
	public final long timesSecondHalfPlayed;
	public final long timesFirstRowPlayed;
	public final long timesSecondRowPlayed;
	public final long timesThirdRowPlayed;
	public final long timesZeroPlayed;
	public final long timesDoubleZeroPlayed;

	/**
	 * Takes all 21 values positionally, in field order. Because most share the long type, a
	 * swapped pair compiles without error, so argument order at call sites is the only safeguard.
	 */
	public StatisticsEuropeanResponse(long roundsPlayed, long roundsWon,
			long roundsLost, long totalAmountBetted, long totalAmountWon,
			long totalAmountLost, String[] timesNumbersPlayed,
			long timesRedPlayed, long timesBlackPlayed, long timesOddPlayed,
			long timesEvenPlayed, long timesFirstDouzinPlayed,
			long timesSecondDouzinPlayed, long timesThirdDouzinPlayed,
			long timesFirstHalfPlayed, long timesSecondHalfPlayed,
			long timesFirstRowPlayed, long timesSecondRowPlayed,
			long timesThirdRowPlayed, long timesZeroPlayed,
			long timesDoubleZeroPlayed) {
		super();
		// Plain one-to-one assignments, with no validation; negative or inconsistent values pass
		// straight through.
		this.roundsPlayed = roundsPlayed;
		this.roundsWon = roundsWon;
		this.roundsLost = roundsLost;
		this.totalAmountBetted = totalAmountBetted;
		this.totalAmountWon = totalAmountWon;
		this.totalAmountLost = totalAmountLost;
		this.timesNumbersPlayed = timesNumbersPlayed;
		this.timesRedPlayed = timesRedPlayed;
		this.timesBlackPlayed = timesBlackPlayed;
		this.timesOddPlayed = timesOddPlayed;
		this.timesEvenPlayed = timesEvenPlayed;
		this.timesFirstDouzinPlayed = timesFirstDouzinPlayed;
		this.timesSecondDouzinPlayed = timesSecondDouzinPlayed;
		this.timesThirdDouzinPlayed = timesThirdDouzinPlayed;
		this.timesFirstHalfPlayed = timesFirstHalfPlayed;
		this.timesSecondHalfPlayed = timesSecondHalfPlayed;
		this.timesFirstRowPlayed = timesFirstRowPlayed;
		this.timesSecondRowPlayed = timesSecondRowPlayed;
		this.timesThirdRowPlayed = timesThirdRowPlayed;
		this.timesZeroPlayed = timesZeroPlayed;
		this.timesDoubleZeroPlayed = timesDoubleZeroPlayed;
	}
}
