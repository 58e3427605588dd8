/*
 * Extends the platform profile response with roulette statistics and extended online user info.
 */
package com.brisaro.roulette.responses;

import com.brisaro.common.platform.responses.GeneralUserProfileResponse;

public class GeneralUserProfileResponse_2 extends GeneralUserProfileResponse {

	/**
	 * Marked transient, so serializers that honour the modifier skip it.
	 */
	public transient StatisticsResponse_2 statisticsResponse;
	public OnlineUserInfo_2_Response onlineUserInfoResponse;

}
