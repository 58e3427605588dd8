package com.brisaro.common.luckywheel;

/**
 * The two spins of the lucky wheel: a free one from the player's balance, or a super one paid in
 * diamonds.
 */
public enum LuckyWheelType {
    /**
     * The ordinals match LuckyWheelView's spinType: 0 is a free spin and 1 a super spin.
     */
    FREE_SPIN,
    SUPER_SPIN
}
