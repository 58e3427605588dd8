/*
 * Maps a numeric result code to a named outcome with a static valueOf(int) beside the built-in
 * valueOf(String). Codes 200, 201 and 101 get their own constants, and any other value, such as
 * 404, falls past the switch to UNRECOGNIZED without throwing.
 */
package com.brisaro.platform.responses;

public enum MainResponse_2$MainResponse_2Code
{
	SUCCESS,
	MISSING_FIELDS,
	GENERAL_USER_NOT_FOUND,
	UNRECOGNIZED;
	
	public static MainResponse_2$MainResponse_2Code valueOf(int v){
		switch (v){
			
		case 200:
			return MainResponse_2$MainResponse_2Code.SUCCESS;
		case 201:
			return MainResponse_2$MainResponse_2Code.MISSING_FIELDS;
		case 101:
			return MainResponse_2$MainResponse_2Code.GENERAL_USER_NOT_FOUND;
		}
		return MainResponse_2$MainResponse_2Code.UNRECOGNIZED;
	}

}
