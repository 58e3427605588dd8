/*
 * Converts a numeric statistics result code into a named outcome. Codes 200, 201 and 101 map to
 * constants and any other value to UNRECOGNIZED. The mapping is done by the switch, so reordering
 * the constants would not change it.
 */
package com.brisaro.platform.responses;

public enum StatisticsResponse_2$StatisticsResponse_1Code {
	SUCCESS,
	STATISTICS_IS_NOT_FOUND, //101
	MISSING_FIELDS, //201
	UNRECOGNIZED;
	
	public static StatisticsResponse_2$StatisticsResponse_1Code valueOf(int v){
		switch (v){
			
		case 200:
			return StatisticsResponse_2$StatisticsResponse_1Code.SUCCESS;
		case 201:
			return StatisticsResponse_2$StatisticsResponse_1Code.MISSING_FIELDS;
		case 101:
			return StatisticsResponse_2$StatisticsResponse_1Code.STATISTICS_IS_NOT_FOUND;
		}
		return StatisticsResponse_2$StatisticsResponse_1Code.UNRECOGNIZED;
	}
}
