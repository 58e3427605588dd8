/*
 * Builds a display name from the in-app name, or from the first name when that is null, and cuts
 * it to at most 10 characters. A null name gives an empty string.
 */
package com.brisaro.common.util;

import com.brisaro.common.platform.responses.GeneralUserLightResponse;

public class UserName {
	public static String getDisplayName(GeneralUserLightResponse user) {
		String name = user.inapp_name == null ? user.fname : user.inapp_name;
		return truncateName(name);
	}

	public static String truncateName(String name) {
		if(name == null) return "";
		return name.substring(0, Math.min(10,name.length()));
	}
}
