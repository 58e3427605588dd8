package com.brisaro.common.platform.responses;

/** A game of the platform and whether the player has it. */
public class PalsUserAppResponse {

	public Integer gameId;
	public String palsAppId;
	public String title;
	public String description;
	public String iconUrl;
	public String linkUrl;
	public boolean gtcAccepted;
	/**
	 * installed and localInstalled are separate flags, and they can disagree.
	 */
	public boolean installed;
	public boolean localInstalled;
}
