package com.brisaro.common.platform.responses.enumerations;

/** The kind of picture a user shows; the user carries it as avatar_type_int (the id). */
public enum AvatarType {

	ABZORBA_PERSONALIZED_AVATAR(1);

	private final int id;

	AvatarType(int id) {
		this.id = id;
	}

	/** The type with this id, or null (a plain or Facebook picture). */
	public static AvatarType fromId(int id) {
		// A linear scan over values(). With the one constant, any id but 1 gives null.
		for (AvatarType type : values()) {
			if (type.id == id) {
				return type;
			}
		}
		return null;
	}
}
