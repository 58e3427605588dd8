package com.brisaro.common.interfaces;

/**
 * Callbacks from the message thread list.
 */
public interface ThreadListAdapterListener {
	public void onThreadClicked(long position);

	public void onThreadFilterChanged(String userName);
}
