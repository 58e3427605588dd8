/*
 * Carries a status code, a list of extended user profiles and a total_rankings count.
 */
package com.brisaro.roulette.responses;

import java.util.List;

public class RankingResponse_2 {

	public int code;
	public List<GeneralUserProfileResponse_2> generalUserProfilesResponse;
	public int total_rankings;

}
