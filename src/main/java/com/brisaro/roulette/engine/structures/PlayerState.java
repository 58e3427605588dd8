package com.brisaro.roulette.engine.structures;

/**
 * Define los estados posibles de un player en una mesa.
 *
 */
public enum PlayerState
{
    /**
     * EMPTY marks an unoccupied seat, and PlayerStateGroups builds its sets on that.
     */
    EMPTY, WAITING, PLAYING, WINNER;
    
    
}
