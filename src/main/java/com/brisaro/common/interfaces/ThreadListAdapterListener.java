/*
 * Callbacks from a message thread list: reply to a message by id, or act on its text.
 */
package com.brisaro.common.interfaces;

public interface ThreadListAdapterListener {
	public void onReplyClicked(long messageId);

	public void onMessageTextClicked(String message);
}
