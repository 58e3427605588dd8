/*
 * Single callback telling the listener the chat dialog closed.
 */
package com.brisaro.roulette.interfaces;

public interface ChatDialogListener {
    void onChatClosed();
}
