package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.GameStats;

/** The account a Facebook login would join, with its standing in each game (code 404: none). */
public class ExtGeneralUserLightResponse {

	public int code;
	public long id;
	public String fname;
	public String inapp_name;
	public long diamonds;
	/**
	 * Boxed, so a missing level stays null instead of reading as level 0.
	 */
	public Integer loyaltyLevel;
	public GameStats pokerStats;
	public GameStats rouletteStats;
	public GameStats baccaratStats;
	public GameStats blackjackStats;
}
