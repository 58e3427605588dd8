package com.brisaro.common.platform.responses;

/** The ids of the season's pictures and sound (0: none). */
public class SeasonalResourcesResponse {

	public int seasonalResourcesId;
	/**
	 * These ids are int here, but SeasonalPreferences stores them as long.
	 */
	public int menu_image;
	public int particles_image;
	public int purchases_image;
	public int sound;
}
