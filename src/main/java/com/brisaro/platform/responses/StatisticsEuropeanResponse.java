package com.brisaro.platform.responses;

/**
 * European-wheel statistics for one user. Its fields and constructor order match
 * StatisticsAmericanResponse one for one, so a counter added to one class belongs in the other at
 * the same position.
 */
public class StatisticsEuropeanResponse 
{
	
	  //Statistics
	  public final long roundsPlayed; //Total rounds played
	  /**
	   * Won and lost rounds are taken as given. Nothing checks that they add up to roundsPlayed.
	   */
	  public final long roundsWon;    //Total rounds won
	  public final long roundsLost;   //Total rounds lost
	  
	  public final long totalAmountBetted; //total amount betted by this user
	  /**
	   * The net result is totalAmountWon minus totalAmountLost. For example, 1000 won and 1200
	   * lost give -200.
	   */
	  public final long totalAmountWon; //total amount won by this user
	  public final long totalAmountLost; //total amount lost by this user
		
	  //Numbers 	
	  public final String[] timesNumbersPlayed; //Statistic of the numbers 0 up to 36
		
		
	  //Inner Bets and also individual Bets mined by the user
	  public final long timesRedPlayed;   //number of times the red/red was played
	  public final long timesBlackPlayed; //number of times the black/black was played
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
	  public final long timesDoubleZeroPlayed;    //number of times the zero 00 was played
	

	/**
	 * The existing comment gives numbers 0 to 36, which is 37 entries. However, the constructor
	 * accepts a timesNumbersPlayed array of any length, including null, and keeps the reference as
	 * passed. The long parameters are positional, so a swapped pair still compiles.
	 */
	public StatisticsEuropeanResponse(
			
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
		
		  //Statistics
		  this.roundsPlayed = roundsPlayed;
		  this.roundsWon =  roundsWon;
		  this.roundsLost = roundsLost;
					  
		  this.totalAmountBetted = totalAmountBetted;
		  this.totalAmountWon = totalAmountWon;
		  this.totalAmountLost =  totalAmountLost;
						
		  //Numbers 	
		  this.timesNumbersPlayed = timesNumbersPlayed;	
		  
		  //Inner Bets and also individual Bets mined by the user//number of times the red/red was played
		  this.timesRedPlayed  =  timesRedPlayed;
		  this.timesBlackPlayed = timesBlackPlayed; //number of times the black/black was played
		  this.timesOddPlayed = timesOddPlayed;   //number of times the odd was played
		  this.timesEvenPlayed = timesEvenPlayed; //number of times the even was played
		  this.timesFirstDouzinPlayed = timesFirstDouzinPlayed;  //number of times the first douzin was played
		  this.timesSecondDouzinPlayed = timesSecondDouzinPlayed; //number of times the second douzin was played
		  this.timesThirdDouzinPlayed = timesThirdDouzinPlayed;  //number of times the third douzin was played
		  this.timesFirstHalfPlayed = timesFirstHalfPlayed;  //number of times the first half was played
		  this.timesSecondHalfPlayed = timesSecondHalfPlayed; //number of times the second half was played
		  this.timesFirstRowPlayed = timesFirstRowPlayed;  //number of times the first row was played
		  this.timesSecondRowPlayed = timesSecondRowPlayed; //number of times the second row was played
		  this.timesThirdRowPlayed = timesThirdRowPlayed;  //number of times the third row was played
			
		  this.timesZeroPlayed = timesZeroPlayed;          //number of times the zero 0 was played
		  this.timesDoubleZeroPlayed = timesDoubleZeroPlayed;    //number of times the zero 00 was played
		
		 
	}
	
}
