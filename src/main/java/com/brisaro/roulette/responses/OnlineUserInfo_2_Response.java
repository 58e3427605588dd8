/*
 * Adds small bet, big bet and table id values to the platform's online user info.
 */
package com.brisaro.roulette.responses;

import com.brisaro.common.platform.responses.OnlineUserInfoResponse;

public class OnlineUserInfo_2_Response extends OnlineUserInfoResponse {

	public long smallBet;
	public long bigBet;
	public long table_id;

}
