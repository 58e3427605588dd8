/*
 * Extends OnlineFriendsResponse itself to serve as a single friend entry carrying
 * OnlineUserInfo_2_Response details.
 */
package com.brisaro.roulette.responses;

import com.brisaro.common.platform.responses.OnlineFriendsResponse;

public class OnlineFriends_2 extends OnlineFriendsResponse {

	public OnlineUserInfo_2_Response onlineUserInfoResponse;

	public OnlineFriends_2() {

	}

}
