package com.brisaro.common.interfaces;

/**
 * Told the contact the player entered in a VipPopupDialog, with the reward amount shown.
 */
public interface VipPopupDialogListener {

    /**
     * amount is the reward the popup showed, passed along with the input.
     */
    void onInputSubmitted(String input, long amount);
}
