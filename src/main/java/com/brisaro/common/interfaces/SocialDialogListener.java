package com.brisaro.common.interfaces;

/**
 * Callbacks from the social dialog; ids are game user ids.
 */
public interface SocialDialogListener {
	public void onRefresh();
	public void onTabSelected(int social);
	public void onSearchQueryChanged(String query);
	public void onProfileOpened(long friedId);
	public void onGiftSelected(long gameUserId, int tab);
	public void onMessageSent(long friendId, String msg);
	public void onRemoveFriend(long friendId);
	public void onAddFriend(long friendId);
	public void onClose();
}
