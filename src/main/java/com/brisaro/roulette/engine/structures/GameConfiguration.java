/*
 * Holds the fixed settings of one roulette table: wheel type, small and big bet amounts, seat
 * count, tournament flag, a timeout, and the durations of several animations for rounded text,
 * seat winners, betting, gifts and chat fading. Every field is public and final and is set once by
 * the single constructor, so an instance cannot change after creation. The getters return the same
 * values for code that prefers accessor calls.
 */
package com.brisaro.roulette.engine.structures;

public class GameConfiguration
{
    public final long									smallBet;
    public final long									bigBet;
    
    public final long timeOut;
    
    public final long bettingAnimationDuration;
    
    
    public final GameRouletteType gameType;
    public final int numberOfSeats;
    
    public final boolean tournament;
    
    public final long roundedTextAnimationDuration;
    
    public final long seatWinnerAnimationDuration;
    
    public final long giftAnimationDuration;

    /**
     * Chat fading takes three separate timings: fade in, fade out, and the delay before the fade
     * out starts.
     */
    public final long chatFadeInAnimationDuration;
    public final long chatFadeOutAnimationDuration;
    public final long chatFadeOutDelayAnimationDuration;



    /**
     * The parameters do not follow the field order. gameType comes first and timeout comes last
     * and is stored in timeOut, so positional callers must follow this signature rather than the
     * field list.
     */
    public GameConfiguration(GameRouletteType gameType, long smallBet, long bigBet, int numberOfSeats, boolean tournament,
            long roundedTextAnimationDuration, long seatWinnerAnimationDuration,
            long bettingAnimationDuration, long giftAnimationDuration, long chatFadeInAnimationDuration,
            long chatFadeOutAnimationDuration, long chatFadeOutDelayAnimationDuration, long timeout)
    {
        this.gameType  = gameType;
        this.smallBet = smallBet;
        this.bigBet = bigBet;
        this.numberOfSeats = numberOfSeats;
        this.tournament = tournament;
        this.roundedTextAnimationDuration = roundedTextAnimationDuration;
        this.seatWinnerAnimationDuration = seatWinnerAnimationDuration;
        this.bettingAnimationDuration   = bettingAnimationDuration;
        this.giftAnimationDuration = giftAnimationDuration;
        this.chatFadeInAnimationDuration = chatFadeInAnimationDuration;
        this.chatFadeOutAnimationDuration = chatFadeOutAnimationDuration;
        this.chatFadeOutDelayAnimationDuration = chatFadeOutDelayAnimationDuration;
        this.timeOut        = timeout;
    }

    public long getBigBet()
    {
        return bigBet;
    }

    public long getChatFadeInAnimationDuration()
    {
        return chatFadeInAnimationDuration;
    }

    public long getChatFadeOutAnimationDuration()
    {
        return chatFadeOutAnimationDuration;
    }

    public long getChatFadeOutDelayAnimationDuration()
    {
        return chatFadeOutDelayAnimationDuration;
    }

    public GameRouletteType getGameType() {
        return gameType;
    }

    public long getGiftAnimationDuration()
    {
        return giftAnimationDuration;
    }

    public int getNumberOfSeats()
    {
        return numberOfSeats;
    }

    public long getRoundedTextAnimationDuration() {
        return roundedTextAnimationDuration;
    }

    public long getSeatWinnerAnimationDuration() {
        return seatWinnerAnimationDuration;
    }
    
    public long getSmallBet()
    {
        return smallBet;
    }

    /**
     * The getter is spelled getTimeout while the field is timeOut; it returns the last constructor
     * argument.
     */
    public long getTimeout()
    {
        return timeOut;
    }
    
    public boolean isTournament()
    {
        return tournament;
    }

    
}
