/*
 * Extends the online friends response with a list whose entries are OnlineFriends_2 records.
 */
package com.brisaro.roulette.responses;

import com.brisaro.common.platform.responses.OnlineFriendsResponse;

import java.util.List;

public class OnlineFriendsResponse_2 extends OnlineFriendsResponse {

	public List<OnlineFriends_2> onlineFriends;
}
