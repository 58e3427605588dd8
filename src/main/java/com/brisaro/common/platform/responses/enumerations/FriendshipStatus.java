package com.brisaro.common.platform.responses.enumerations;

/** How a shown user stands to the player as a friend. */
public enum FriendshipStatus {
	FRIENDS, NO_FRIENDS, FACEBOOK_FRIENDS, FACEBOOK_NOT_VALID_TOKEN, FRIEND_REQUEST_PEDDING, MYSELF, NOT_COMPUTED,
	/**
	 * The two TOO_MANY cases tell which side hit the friend limit.
	 */
	RECEIVER_TOO_MANY_FRIENDS, SENDER_TOO_MANY_FRIENDS
}
