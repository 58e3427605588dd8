/*
 * Immutable record of one user account with a result code. It holds identity and contact fields,
 * registration and last-login dates, user and avatar type, status fields, country, diamond balance
 * and platform. The constructor copies its twenty-one arguments into public final fields, and
 * GeneralUserResponseCode maps the code to a named outcome.
 */
package com.brisaro.platform.responses;

import com.brisaro.platform.responses.enumerations.AvatarType;
import com.brisaro.platform.responses.enumerations.Platform;
import com.brisaro.platform.responses.enumerations.Sex;
import com.brisaro.platform.responses.enumerations.Status;
import com.brisaro.platform.responses.enumerations.UserType;

import java.util.Date;

public class GeneralUserResponse {
	
	final public int code;
	final public long id;
	final public String fname;
	final public String lname;
	final public String inapp_name;
	final public Sex sex;
	/**
	 * birthdate is kept as raw text, while date_reg and date_last_time_login are Date objects, so
	 * comparing them means parsing birthdate first.
	 */
	final public String birthdate;
	final public String email;
	final public Date date_reg;
	final public long location_id;
	final public String mobile;
	final public UserType user_type;
	final public AvatarType avatar_type;
	final public String pic_profile;
	final public Date date_last_time_login;
	final public Status status;
	/**
	 * This String is separate from the Status enum field above, and the two are set independently.
	 */
	final public String user_status;
	final public String user_description;
	final public long country_id;
	final public long diamonds;
	final public Platform platform;
	
	/**
	 * Arguments are stored without checks or copies. The Date objects are mutable, so changes the
	 * caller makes to them later show through this response.
	 */
	public GeneralUserResponse(int code, long id, String fname, String lname, String inapp_name, Sex sex, String birthdate,
		String email, Date date_reg, long location_id, String mobile, UserType user_type, AvatarType avatar_type,
		String pic_profile, Date date_last_time_login, Status status, String user_status, String user_description,
		long country_id, long diamonds, Platform platform) {
		super();
		this.code = code;
		this.id = id;
		this.fname = fname;
		this.lname = lname;
		this.inapp_name = inapp_name;
		this.sex = sex;
		this.birthdate = birthdate;
		this.email = email;
		this.date_reg = date_reg;
		this.location_id = location_id;
		this.mobile = mobile;
		this.user_type = user_type;
		this.avatar_type = avatar_type;
		this.pic_profile = pic_profile;
		this.date_last_time_login = date_last_time_login;
		this.status = status;
		this.user_status = user_status;
		this.user_description = user_description;
		this.country_id = country_id;
		this.diamonds = diamonds;
		this.platform = platform;
	}	

	public enum GeneralUserResponseCode {
		
		SUCCESS,
		GENERAL_USER_IS_NOT_FOUND,
		MISSING_FIELDS,
		UNRECOGNIZED;
		
		/**
		 * 101 maps to GENERAL_USER_IS_NOT_FOUND, while 200, 201 and the default branch follow the
		 * same pattern as the other response enums.
		 */
		public static GeneralUserResponseCode valueOf(int code) {
			switch (code) {
				case 200:
					return SUCCESS;
				case 101:
					return GENERAL_USER_IS_NOT_FOUND;
				case 201:
					return MISSING_FIELDS;
				default:
					return UNRECOGNIZED;
			}		
		}
		
	}

}
