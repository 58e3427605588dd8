/*
 * Maps a numeric result code to a named ranking outcome. Codes 200, 201, 102 and 107 each have a
 * constant, and the default branch sends any other value to UNRECOGNIZED, including 101, which
 * other result enums treat as a user not being found.
 */
package com.brisaro.platform.responses;

public enum RankingResponse_2$RankingResponse_2Code
{
	SUCCESS,
	MISSING_FIELDS,
	AUTHENTICATION_FAILED,
	NOT_VALID_FACEBOOK_TOKEN,
	UNRECOGNIZED;
	
	public static RankingResponse_2$RankingResponse_2Code valueOf(int v){
		switch (v){
			
		case 200:
			return RankingResponse_2$RankingResponse_2Code.SUCCESS;
		case 201:
			return RankingResponse_2$RankingResponse_2Code.MISSING_FIELDS;
		case 102:
			return RankingResponse_2$RankingResponse_2Code.AUTHENTICATION_FAILED;
		case 107:
			return RankingResponse_2$RankingResponse_2Code.NOT_VALID_FACEBOOK_TOKEN;
		default:
			return RankingResponse_2$RankingResponse_2Code.UNRECOGNIZED;
		}
	}
	
}
