/*
 * Callbacks from a user list, each given the tapped user's full profile: open it, add or remove a
 * friend, or send a message.
 */
package com.brisaro.common.interfaces;

import com.brisaro.common.platform.responses.GeneralUserProfileResponse;

public interface GeneralUserListAdapterListener {
	void onUserClicked(GeneralUserProfileResponse user);
	void onAddFriend(GeneralUserProfileResponse user);
	void onRemoveFriend(GeneralUserProfileResponse user);
	void onMessageUser(GeneralUserProfileResponse user);
}
