/*
 * Named, unmodifiable sets of PlayerState values for membership checks; calling add or remove on
 * them throws UnsupportedOperationException.
 */
package com.brisaro.roulette.engine.structures;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public class PlayerStateGroups
{
    public static final Set<PlayerState> NORMAL = Collections.unmodifiableSet(EnumSet.of(PlayerState.PLAYING));
    /**
     * Built as the complement of EMPTY, so it holds WAITING, PLAYING and WINNER and picks up any
     * state added to the enum.
     */
    public static final Set<PlayerState> NOT_EMPTY = Collections.unmodifiableSet(EnumSet.complementOf(EnumSet.of(PlayerState.EMPTY))); 
    public static final Set<PlayerState> EMPTY_OR_WAITING = Collections.unmodifiableSet(EnumSet.of(PlayerState.EMPTY, PlayerState.WAITING)); 
}
