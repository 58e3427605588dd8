/*
 * Immutable ranking result holding a numeric code, a total count, and the user profiles it
 * carries.
 */
package com.brisaro.platform.responses;

import java.util.List;

public class RankingResponse_2
{
	public final int code;

	public final int total_rankings;

	
	public final List<GeneralUserProfile_2_Response> generalUserProfilesResponse;
	
	
	
	public RankingResponse_2(
			int code, 
			int total_rankings,
			List<GeneralUserProfile_2_Response> generalUserProfilesResponse) 
	{
		this.code = code;
		// Passed in separately and not derived from the size of the profile list.
		this.total_rankings = total_rankings;
		this.generalUserProfilesResponse = generalUserProfilesResponse;
	}	
	
}
