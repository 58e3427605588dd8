/*
 * Reports account kinds as int flags plus one boolean; its code maps to SUCCESS only for 200, and
 * every other value is UNRECOGNIZED.
 */
package com.brisaro.common.platform.responses;

/** Which kinds of account the device already has. */
public class SpyAccountsResponse {

	public int code;
	public int is_facebook;
	public int is_abzorba;
	public int is_guest;
	public int is_new_user;
	public boolean androidMigrated;

	public enum SpyAccountsResponseCode {

		SUCCESS,
		UNRECOGNIZED;

		public static SpyAccountsResponseCode valueOf(int code) {
			switch (code) {
				case 200:
					return SUCCESS;
				default:
					return UNRECOGNIZED;
			}
		}
	}
}
