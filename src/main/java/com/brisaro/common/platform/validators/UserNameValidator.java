package com.brisaro.common.platform.validators;

/** A user name: 3 to 20 letters, digits, '_', '.' or '-'. */
public class UserNameValidator {

	public static boolean isValid(String userName) {
		// ASCII only, so "José" fails, and "ab" fails at two characters.
		return userName != null && userName.matches("[A-Za-z0-9_.-]{3,20}");
	}
}
