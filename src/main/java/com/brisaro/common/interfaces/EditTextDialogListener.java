package com.brisaro.common.interfaces;

/**
 * Told the text entered in an EmailSubscribeDialog when it is submitted.
 */
public interface EditTextDialogListener {

    /**
     * text is what the dialog's field held when it was submitted.
     */
    void onTextEntered(String text);
}
