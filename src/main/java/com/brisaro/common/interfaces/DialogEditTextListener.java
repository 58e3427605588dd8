package com.brisaro.common.interfaces;

/**
 * Told the text of a DialogEditText when the keyboard's done or enter key is pressed.
 */
public interface DialogEditTextListener {

    /**
     * text is the field's content when the key is pressed.
     */
    void onTextEntered(String text);
}
