/*
 * Converts a numeric table-listing result code into a named outcome. Codes 200, 201 and 101 map to
 * constants, and anything else, such as 102, maps to UNRECOGNIZED.
 */
package com.brisaro.platform.responses;

public enum TablesResponse_2$TablesResponse_2Code
{
	SUCCESS,
	GENERAL_USER_IS_NOT_FOUND, //101
	MISSING_FIELDS, //201
	UNRECOGNIZED;
	
	public static TablesResponse_2$TablesResponse_2Code valueOf(int v){
		switch (v){
			
		case 200:
			return TablesResponse_2$TablesResponse_2Code.SUCCESS;
		case 201:
			return TablesResponse_2$TablesResponse_2Code.MISSING_FIELDS;
		case 101:
			return TablesResponse_2$TablesResponse_2Code.GENERAL_USER_IS_NOT_FOUND;
		}
		return TablesResponse_2$TablesResponse_2Code.UNRECOGNIZED;
	}
}
