/*
 * Callbacks from a social dialog covering tabs, search, profiles, gifts, friends and an inbox of
 * message threads. The nine methods with default bodies are empty, so an implementer must write
 * only the nine inbox and thread callbacks, from onInboxClosed to onInboxRefresh, and overrides a
 * default only to react to it.
 */
package com.brisaro.common.interfaces;

public interface SocialDialogListener {
	public default void onRefresh() {}
	public default void onTabSelected(int social) {}
	public default void onSearchQueryChanged(String query) {}
	public default void onProfileOpened(long friendId) {}
	public default void onGiftSelected(long gameUserId, int tab) {}
	public default void onMessageSent(long friendId, String msg) {}
	public default void onRemoveFriend(long friendId) {}
	public default void onAddFriend(long friendId) {}
	public default void onClose() {}

	void onInboxClosed();

	void onMessageFriend(long receiverAccountId, String message);

	void onInboxPageRequested(int page);

	void onDeleteThread(long threadId);

	void onThreadOpened(long threadId);

	void onDeleteMessage(long messageId);

	void onPrivateTableMessageClicked(String message);

	void onThreadPageRequested(long threadId, int page);

	void onInboxRefresh();
}
