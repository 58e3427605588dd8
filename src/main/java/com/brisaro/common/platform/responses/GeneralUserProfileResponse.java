/*
 * Holds another player's profile: the light user record, friendship and favorite status, block
 * flag, VIP level, platform games, trophy counts and ranking positions.
 */
package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.FavoriteStatus;
import com.brisaro.common.platform.responses.enumerations.FriendshipStatus;
import java.util.List;

/** A user's profile as another player sees it. */
public class GeneralUserProfileResponse {

	public int code;
	public GeneralUserLightResponse generalUserLightResponse;
	public FriendshipStatus friendship_status;
	public FavoriteStatus favorite_status;
	public int blocked;
	/**
	 * This field is boxed, so null means no level was set, where a primitive would read 0.
	 */
	public Integer loyaltyLevel;
	public List<PalsUserAppResponse> palsUserApps;
	public int goldTrophies;
	public int silverTrophies;
	public int bronzeTrophies;
	public int leaderboardPosition;
	public int hallOfFamePosition;

	public enum GeneralUserProfileResponseCode {

		SUCCESS,
		NO_STATISTICS,
		MISSING_FIELDS,
		UNRECOGNIZED;

		/**
		 * Here 101 maps to NO_STATISTICS, not to a missing user as in other responses. Unlisted
		 * codes give UNRECOGNIZED.
		 */
		public static GeneralUserProfileResponseCode valueOf(int code) {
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
