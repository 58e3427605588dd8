package com.brisaro.common.platform.responses.enumerations;

/** How a user signed up; the profile carries it as user_type_int (the id). */
public enum UserType {

	/**
	 * Ids start at 0 here, so IS_FACEBOOK is 0, unlike the other id enums.
	 */
	IS_FACEBOOK(0), IS_GUEST(1), IS_ABZORBA(2);

	private final int id;

	UserType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/** The type with this id, or null. */
	public static UserType fromId(int id) {
		for (UserType type : values()) {
			if (type.id == id) {
				return type;
			}
		}
		return null;
	}

	/** The name of the type with this id, or the id itself when none has it. */
	public static String stringValueOf(int id) {
		UserType type = fromId(id);
		// For example, 2 gives "IS_ABZORBA" and 7 gives "7".
		return type != null ? type.name() : String.valueOf(id);
	}
}
