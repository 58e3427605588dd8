/*
 * Holds a user profile as a result code, four status enums, and three nested responses for online
 * info, light user data and statistics. All fields are public and final and are set once by the
 * constructor. The nested enum maps the integer code to a named outcome.
 */
package com.brisaro.platform.responses;

import com.brisaro.platform.responses.enumerations.FavoriteStatus;
import com.brisaro.platform.responses.enumerations.FriendshipStatus;
import com.brisaro.platform.responses.enumerations.GoldMemberStatus;
import com.brisaro.platform.responses.enumerations.OnlineOfflineStatus;

public class GeneralUserProfile_2_Response {

	final public int code;
	final public GoldMemberStatus gold_member_status;
	final public FavoriteStatus favorite_status;
	final public FriendshipStatus friendship_status;
	final public OnlineOfflineStatus onlineOfflineStatus;
	final public OnlineUserInfo_2_Response onlineUserInfoResponse;
	final public GeneralUserLightResponse generalUserLightResponse;	
	final public StatisticsResponse_2 statisticsResponse_2;
	
	
	/**
	 * Stores each argument as given, with no checks and no copies, so the nested response objects
	 * stay shared with the caller.
	 */
	public GeneralUserProfile_2_Response(int code, GoldMemberStatus gold_member_status, FavoriteStatus favorite_status, FriendshipStatus friendship_status, OnlineOfflineStatus onlineOfflineStatus, OnlineUserInfo_2_Response onlineUserInfoResponse, GeneralUserLightResponse generalUserLightResponse, StatisticsResponse_2 statisticsResponse_2) {
		super();
		this.code = code;
		this.gold_member_status = gold_member_status;
		this.favorite_status = favorite_status;
		this.friendship_status = friendship_status;
		this.onlineOfflineStatus = onlineOfflineStatus;
		this.onlineUserInfoResponse = onlineUserInfoResponse;
		this.generalUserLightResponse = generalUserLightResponse;
		this.statisticsResponse_2 = statisticsResponse_2;
	}	

	public enum GeneralUserProfile_2_ResponseCode {
		
		SUCCESS,
		NO_STATISTICS,
		MISSING_FIELDS,
		UNRECOGNIZED;
		
		/**
		 * Here 101 means NO_STATISTICS rather than a not-found error. Codes 200 and 201 keep the
		 * meaning used in the other response enums, and unknown codes give UNRECOGNIZED.
		 */
		public static GeneralUserProfile_2_ResponseCode valueOf(int code) {
			switch (code) {
				case 200:
					return SUCCESS;
				case 101:
					return NO_STATISTICS;
				case 201:
					return MISSING_FIELDS;
				default:
					return UNRECOGNIZED;
			}		
		}
	}

}
