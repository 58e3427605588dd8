package com.brisaro.common.platform.responses.enumerations;

/** Whether a shown user is among the player's favorites. */
public enum FavoriteStatus {
	/**
	 * NOT_COMPUTED is not NO_FAVORITE: it means the status was never worked out.
	 */
	FAVORITE, NO_FAVORITE, MYSELF, NOT_COMPUTED
}
