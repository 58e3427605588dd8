package com.brisaro.common.interfaces;

/**
 * Told the message a SendPrivateMessageDialog sends and to whom.
 */
public interface SendPrivateMessageDialogListener {

    /**
     * recipientId is the player the message goes to.
     */
    void onSend(long recipientId, String message);
}
