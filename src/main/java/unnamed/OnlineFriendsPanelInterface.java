package unnamed;

import com.brisaro.common.platform.responses.OnlineUser;

/**
 * Told which friend the player picked in the OnlineFriendsPanel.
 */
public interface OnlineFriendsPanelInterface {

    /**
     * Receives the chosen friend as the server's OnlineUser record.
     */
    void onOnlineUserSelected(OnlineUser onlineUser);
}
