package com.brisaro.platform.responses;

/**
 * American-wheel statistics for one user. Fields and constructor parameters follow the same order
 * as StatisticsEuropeanResponse. Every counter is a long.
 */
public class StatisticsAmericanResponse
{
	
	//Statistics
	public final long roundsPlayed; //Total rounds played
	/**
	 * Nothing here checks that roundsWon plus roundsLost equals roundsPlayed.
	 */
	public final long roundsWon;    //Total rounds won
	public final long roundsLost;   //Total rounds lost
	  
	public final long totalAmountBetted; //total amount betted by this user
	/**
	 * The net result is totalAmountWon minus totalAmountLost. For example, 500 won and 300 lost
	 * give +200. The constructor does not compute or check this.
	 */
	public final long totalAmountWon; //total amount won by this user
	public final long totalAmountLost; //total amount lost by this user
	
	
	//Numbers 	
	public final String[] timesNumbersPlayed; //Statistic of the numbers
	
	
	//Inner Bets and also individual Bets mined by the user
	public final long timesRedPlayed;   //number of times the red was played
	public final long timesBlackPlayed; //number of times the black was played
	public final long timesOddPlayed;   //number of times the odd was played
	public final long timesEvenPlayed;  //number of times the even was played
	public final long timesFirstDouzinPlayed;  //number of times the first douzin was played
	public final long timesSecondDouzinPlayed; //number of times the second douzin was played
	public final long timesThirdDouzinPlayed;  //number of times the third douzin was played
	public final long timesFirstHalfPlayed;  //number of times the first half was played
	public final long timesSecondHalfPlayed; //number of times the second half was played
	public final long timesFirstRowPlayed;  //number of times the first row was played
	public final long timesSecondRowPlayed; //number of times the second row was played
	public final long timesThirdRowPlayed;  //number of times the third row was played
	
	public final long timesZeroPlayed;          //number of times the zero 0 was played
	/**
	 * The 00 pocket exists on the American wheel, so this counter applies here alongside
	 * timesZeroPlayed.
	 */
	public final long timesDoubleZeroPlayed;    //number of times the zero 00 was played
	
	
	
	
	/**
	 * There are twenty-two positional parameters, mostly consecutive longs. Swapping two of them
	 * compiles without error, so callers must keep exactly this order.
	 */
	public StatisticsAmericanResponse(
			long roundsPlayed,
			long roundsWon,
			long roundsLost,
			  
			long totalAmountBetted,
			long totalAmountWon,
			long totalAmountLost,
					
			String[] timesNumbersPlayed,
			
			long timesRedPlayed,
			long timesBlackPlayed,
			long timesOddPlayed,
			long timesEvenPlayed,
			long timesFirstDouzinPlayed,
			long timesSecondDouzinPlayed,
			long timesThirdDouzinPlayed,
			long timesFirstHalfPlayed,
			long timesSecondHalfPlayed,
			long timesFirstRowPlayed,
			long timesSecondRowPlayed,
			long timesThirdRowPlayed,
			
			long timesZeroPlayed,
			long timesDoubleZeroPlayed
			
	) {
		this.roundsPlayed = roundsPlayed;
		this.roundsWon = roundsWon;
		this.roundsLost = roundsLost;
		
		this.totalAmountBetted = totalAmountBetted;
		this.totalAmountWon = totalAmountWon;
		this.totalAmountLost = totalAmountLost;
		
		// The counts arrive as strings, and the array length is not checked. The array reference
		// is kept as passed.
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
