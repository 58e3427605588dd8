/*
 * Describes each platform call as data: the resource, the HTTP method, the set of required
 * parameters and a tail string. Every constant goes through the four-argument constructor. That
 * constructor fills in DEVELOPMENT_PLATFORM_SERVER and an empty optional set, so every request
 * carries that server, while Constants.REST_SERVER is chosen separately. All fields are final, so
 * the shape of a request is fixed once the enum loads.
 */
package com.brisaro.platform;

import java.util.EnumSet;

public enum RestRequest {
	/**
	 * The only request that needs username, password and email together. The login below drops the
	 * email.
	 */
	ABZORBA_SIGNUP(RestResource.ACCOUNT, Method.POST, EnumSet.of(Parameter.USERNAME ,Parameter.PASSWORD, Parameter.EMAIL, Parameter.UDID, Parameter.PLATFORM, Parameter.GAME_ID, 
			Parameter.GAME_SUB_ID,Parameter.GAME_VERSION_NAME,Parameter.GAME_VERSION_NUMBER, Parameter.GAME_PACKAGE, Parameter.API_VERSION_NAME, Parameter.API_VERSION_NUMBER), "abzorba_signup"),
	
	ABZORBA_LOGIN(RestResource.ACCOUNT, Method.POST, EnumSet.of(Parameter.USERNAME ,Parameter.PASSWORD, Parameter.UDID, Parameter.PLATFORM, Parameter.GAME_ID, 
			Parameter.GAME_SUB_ID,Parameter.GAME_VERSION_NAME,Parameter.GAME_VERSION_NUMBER, Parameter.GAME_PACKAGE, Parameter.API_VERSION_NAME, Parameter.API_VERSION_NUMBER), "abzorba_login"),
	
	/**
	 * Needs no credentials, only the device and game identity parameters that the account requests
	 * share.
	 */
	GUEST_LOGIN(RestResource.ACCOUNT, Method.POST, EnumSet.of(Parameter.UDID, Parameter.PLATFORM, Parameter.GAME_ID, 
			Parameter.GAME_SUB_ID,Parameter.GAME_VERSION_NAME,Parameter.GAME_VERSION_NUMBER, Parameter.GAME_PACKAGE, Parameter.API_VERSION_NAME, Parameter.API_VERSION_NUMBER), "guest_login"),
	
	/**
	 * Logs in with ACCESS_TOKEN in place of a username and password.
	 */
	FACEBOOK_LOGIN(RestResource.ACCOUNT, Method.POST, EnumSet.of(Parameter.ACCESS_TOKEN, Parameter.UDID, Parameter.PLATFORM, Parameter.GAME_ID, 
			Parameter.GAME_SUB_ID,Parameter.GAME_VERSION_NAME,Parameter.GAME_VERSION_NUMBER, Parameter.GAME_PACKAGE, Parameter.API_VERSION_NAME, Parameter.API_VERSION_NUMBER), "facebook_login"),
	
	/**
	 * Uses PAPAYA_UID as the credential, with the same identity parameters as the other logins.
	 */
	PAPAYA_LOGIN(RestResource.ACCOUNT, Method.POST, EnumSet.of(Parameter.PAPAYA_UID, Parameter.UDID, Parameter.PLATFORM, Parameter.GAME_ID, 
			Parameter.GAME_SUB_ID,Parameter.GAME_VERSION_NAME,Parameter.GAME_VERSION_NUMBER, Parameter.GAME_PACKAGE, Parameter.API_VERSION_NAME, Parameter.API_VERSION_NUMBER), "ppy_login"),
	
	ABZORBA_RECOVER_PASSWORD(RestResource.ACCOUNT, Method.POST, EnumSet.of(Parameter.EMAIL, Parameter.UDID, Parameter.PLATFORM, Parameter.GAME_ID, 
			Parameter.GAME_SUB_ID,Parameter.GAME_VERSION_NAME,Parameter.GAME_VERSION_NUMBER, Parameter.GAME_PACKAGE, Parameter.API_VERSION_NAME, Parameter.API_VERSION_NUMBER), "abzorba_recover_password"),
	
	SPY_ACCOUNTS(RestResource.ACCOUNT, Method.GET, EnumSet.of(Parameter.UDID, Parameter.PLATFORM, Parameter.GAME_ID, 
			Parameter.GAME_SUB_ID,Parameter.GAME_VERSION_NAME,Parameter.GAME_VERSION_NUMBER, Parameter.GAME_PACKAGE, Parameter.API_VERSION_NAME, Parameter.API_VERSION_NUMBER), "abzorba_recover_password"),
	
	/**
	 * Takes just three parameters and none of the game identity set.
	 */
	GET_GENERAL_USER(RestResource.ACCOUNT, Method.GET, EnumSet.of(Parameter.UDID, Parameter.API_VERSION_NAME, Parameter.API_VERSION_NUMBER), "abzorba_recover_password");
	
	private final RestServer server;
	private final RestResource resource;
	private final Method method;
	/**
	 * An EnumSet iterates in the declaration order of Parameter, not in the order written above,
	 * and holds each parameter once.
	 */
	private final EnumSet <Parameter>requiredParameters;
	private final EnumSet <Parameter>optionalParameters;
	private final String tail;
	
	private RestRequest(final RestServer server, final RestResource resource, final Method method, final EnumSet <Parameter>requiredParameters, final EnumSet <Parameter>optionalParameters, final String tail) {
		
		this.server = server;
		this.resource = resource;
		this.method = method;
		this.requiredParameters = requiredParameters;
		this.optionalParameters = optionalParameters;
		this.tail = tail;
	}
	
	private RestRequest(final RestResource resource, final Method method, final EnumSet <Parameter>requiredParameters, final String tail) {
		
		this(RestServer.DEVELOPMENT_PLATFORM_SERVER, resource, method, requiredParameters, EnumSet.noneOf(Parameter.class), tail);
	}
}
