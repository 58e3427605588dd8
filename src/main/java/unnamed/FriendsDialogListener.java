package unnamed;

/**
 * Told what the player asks for in a FriendsDialog: its requests, friends and favorites.
 */
public interface FriendsDialogListener {

    void onFriendsClosed();

    void onMessageFriend(long receiverAccountId, String message);

    void onFriendProfileClicked(long account_id);

    void onSocialFavoritesClicked();

    void onFriendsRefresh();

    void onRejectFriend(long requesterAccountId);

    void onAcceptFriend(long requesterAccountId);

    void onGiftsClicked();
}
