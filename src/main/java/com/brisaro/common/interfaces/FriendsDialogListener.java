package com.brisaro.common.interfaces;

/**
 * Callbacks from the friends dialog, keyed by game user id or friend id.
 */
public interface FriendsDialogListener {
    void onInviteClicked();

    void onRefresh();

    void onInviteMore();

    void onClose();

    void onFriendSelected(long gameUserId, String userName);

    void onFriendRemoved(long friendId);

    void onFriendAccepted(long friendId);

    void onFriendRejected(long friendId);
}
