/*
 * Callbacks from a friends dialog. The methods with default bodies do nothing unless overridden,
 * so an implementer must supply only the eight abstract ones, from onFriendsClosed through
 * onGiftsClicked.
 */
package com.brisaro.common.interfaces;

public interface FriendsDialogListener {
    default void onInviteClicked() {}

    default void onRefresh() {}

    default void onInviteMore() {}

    default void onClose() {}

    default void onFriendSelected(long gameUserId, String userName) {}

    default void onFriendRemoved(long friendId) {}

    default void onFriendAccepted(long friendId) {}

    default void onFriendRejected(long friendId) {}

    void onFriendsClosed();

    void onMessageFriend(long receiverAccountId, String message);

    void onFriendProfileClicked(long account_id);

    void onSocialFavoritesClicked();

    void onFriendsRefresh();

    void onRejectFriend(long requesterAccountId);

    void onAcceptFriend(long requesterAccountId);

    void onGiftsClicked();
}
