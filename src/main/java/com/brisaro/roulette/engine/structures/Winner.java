/*
 * Immutable record of a round's winner: player id, seat index and amount won. The constructor sets
 * them once, and they are read through public final fields, matching getters, or the one-line
 * summary from toString.
 */
package com.brisaro.roulette.engine.structures;

public class Winner implements Cloneable
{
    public final long winnerId;
    public final int winnerSeat;
    public final long wonAmount;
    
    public Winner(long winnerId, int winnerSeat, long wonAmount,
			long remainingBalance, int cardDeckCount, boolean[] playedCards)
	{
        this.winnerId = winnerId;
        this.winnerSeat = winnerSeat;
        this.wonAmount = wonAmount;
    }

    public long getWinnerId()
    {
        return winnerId;
    }

    public int getWinnerSeat()
    {
        return winnerSeat;
    }

    public long getWonAmount()
    {
        return wonAmount;
    }
    
    @Override
    public String toString()
    {
        return "Winner [winnerId=" + winnerId + ", winnerSeat=" + getWinnerSeat() + ", wonAmount=" + wonAmount + "]";
    }
    
    
}
