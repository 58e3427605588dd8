package com.brisaro.common.interfaces;

/**
 * Told which footer button of a GeneralMessageDialog was tapped, by its index.
 */
public interface GeneralMessageDialogListener {

    /**
     * id is the button's index in the footer, not a view id.
     */
    void onButtonClick(int id);
}
