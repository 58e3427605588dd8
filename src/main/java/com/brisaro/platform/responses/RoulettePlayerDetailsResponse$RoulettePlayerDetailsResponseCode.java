/*
 * Converts a numeric result code into a named outcome for player-detail lookups. Codes 200, 201
 * and 101 map to their constants, and any other value falls past the switch to UNRECOGNIZED.
 */
package com.brisaro.platform.responses;

public enum RoulettePlayerDetailsResponse$RoulettePlayerDetailsResponseCode {
	SUCCESS,
	MISSING_FIELDS, //201
	GENERAL_USER_NOT_FOUND, //101
	UNRECOGNIZED;
	
	public static RoulettePlayerDetailsResponse$RoulettePlayerDetailsResponseCode valueOf(int v){
		switch (v){			
		case 200:
			return RoulettePlayerDetailsResponse$RoulettePlayerDetailsResponseCode.SUCCESS;
		case 201:
			return RoulettePlayerDetailsResponse$RoulettePlayerDetailsResponseCode.MISSING_FIELDS;
		case 101:
			return RoulettePlayerDetailsResponse$RoulettePlayerDetailsResponseCode.GENERAL_USER_NOT_FOUND;
		}
		return RoulettePlayerDetailsResponse$RoulettePlayerDetailsResponseCode.UNRECOGNIZED;
	}
}
