package com.brisaro.common.interfaces;

/**
 * Told the reason given in a ReportChatDialog for the reported chat message.
 */
public interface ReportChatDialogListener {

    /**
     * chatId identifies the reported message, and message is the reason given.
     */
    void onReport(String chatId, String message);
}
