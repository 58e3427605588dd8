package com.brisaro.common.interfaces;

/**
 * Told the reason given in a ReportUserDialog for the reported player.
 */
public interface ReportUserDialogListener {

    /**
     * message is the reason given; the parameter order differs from ReportChatDialogListener.
     */
    void onReport(String message, long userId);
}
