/*
 * Snapshot of a roulette table as seen by one player: betting round, names, seats, bets, balances,
 * per-seat states, the player's own seat, betting timers, the winning number, recent numbers and
 * spin flags. It is built once through the constructor and then read through public final fields
 * or getters.
 */
package com.brisaro.roulette.engine.structures;

import java.util.Arrays;

/**
 * The game state as it is known by a player.
 *
 */
public class GameStateKnownByPlayer
{
    public final BettingRound bettingRound;
    public final String[] playerNames;
    public final PlayerState[] playersState;
    public final long[] seats;
    public final BetPosition[] bets;
    public final long[] balance;
    public final int seatOfPlayer;
    public final long globalBettingTime;
    public final long bettingTimeEnd;
    public final int winningNumber;
    public final PreviousNumbers previousNumbers;
    public final boolean[] spin;
    
    /**
     * The name, seat, bet, balance and state arrays are copied with clone, so later writes to the
     * caller's arrays do not show up here. The copy is shallow, so BetPosition elements stay
     * shared. A null for any of these five arrays throws NullPointerException. previousNumbers and
     * spin are kept by reference.
     */
    public GameStateKnownByPlayer(BettingRound bettingRound, String[] playerNames,
            long[] seats, BetPosition[] bets, long[] balance, PlayerState[] playersState, int seatOfPlayer, long globalBettingTime,
            long bettingTimeEnd, int winningNumber, PreviousNumbers previousNumbers, boolean[] spin)
    {
        this.bettingRound = bettingRound;
        this.playerNames = playerNames.clone();
        this.seats = seats.clone();
        this.bets = bets.clone();
        this.balance = balance.clone();
        this.playersState = playersState.clone();
        this.seatOfPlayer = seatOfPlayer;
        this.globalBettingTime = globalBettingTime;
        this.bettingTimeEnd = bettingTimeEnd;
        this.winningNumber = winningNumber;
        this.previousNumbers = previousNumbers;
        this.spin = spin;
    }

    /**
     * Like the other array getters, this returns the stored array itself, so a caller writing into
     * it changes this snapshot.
     */
    public BetPosition[] getBets()
    {
        return bets;
    }

    public BettingRound getBettingRound()
    {
        return bettingRound;
    }

    public long getBettingTimeEnd()
    {
        return bettingTimeEnd;
    }

    public long getGlobalBettingTime()
    {
        return globalBettingTime;
    }

    public String[] getPlayerNames()
    {
        return playerNames;
    }

    public PlayerState[] getPlayersState()
    {
        return playersState;
    }

    public PreviousNumbers getPreviousNumbers()
    {
        return previousNumbers;
    }

    public long[] getSeats()
    {
        return seats;
    }

    public boolean[] getSpin()
    {
        return spin;
    }

    public int getWinningNumber()
    {
        return winningNumber;
    }

    /**
     * Prints only the round, names, seats, bets, player states and the two betting times.
     */
    @Override
    public String toString()
    {
        return "GameStateKnownByPlayer [bettingRound=" + bettingRound + ", playerNames=" + Arrays.toString(playerNames) + ", seats="
                + Arrays.toString(seats) + ", bets=" + Arrays.toString(bets) + ", playersState=" + Arrays.toString(playersState) +
                ", globalBettingTime="
                + globalBettingTime + ", bettingTimeEnd=" + bettingTimeEnd + "]";
    }
}
