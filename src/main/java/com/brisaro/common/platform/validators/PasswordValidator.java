package com.brisaro.common.platform.validators;

/** A password: 4 to 20 characters, none of them white space. */
public class PasswordValidator {

	public static boolean isValid(String password) {
		// matches() needs the whole string to fit, so "abc" and "a b c d" both fail.
		return password != null && password.matches("\\S{4,20}");
	}
}
