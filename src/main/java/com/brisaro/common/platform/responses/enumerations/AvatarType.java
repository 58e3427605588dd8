package com.brisaro.common.platform.responses.enumerations;

/** The kind of picture a user shows; the user carries it as avatar_type_int (the id). */
public enum AvatarType {

	ABZORBA_AVATAR(0), ABZORBA_PERSONALIZED_AVATAR(1), FACEBOOK_AVATAR(2);

	private final int id;

	AvatarType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/** The type with this id, or null. */
	public static AvatarType fromId(int id) {
		for (AvatarType type : values()) {
			if (type.id == id) {
				return type;
			}
		}
		return null;
	}
}
