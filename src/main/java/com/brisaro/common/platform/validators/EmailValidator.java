package com.brisaro.common.platform.validators;

import android.util.Patterns;

/** An e-mail address as the sign-up, recover-password and e-mail login forms accept it. */
public class EmailValidator {

	public static boolean isValid(String email) {
		// A null address is invalid, not an error. Patterns needs the Android framework.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
