package unnamed;

/**
 * Told what the player asks for in an InboxDialog: inbox and thread pages, sending, deleting.
 */
public interface SocialDialogListener {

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
