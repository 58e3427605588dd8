/*
 * Loads a user's profile statistics by POST to the general resource. The same call can carry one
 * favorite or friend action, chosen by the request type and sent alongside the lookup. The
 * constructor turns the type into at most one action parameter, appends the fixed parameter set
 * and stores the client. getResponse then deserialises the client's body into a
 * GeneralUserProfile_2_Response.
 */
package com.brisaro.platform.requests;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient$RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;
import com.brisaro.platform.responses.GeneralUserProfile_2_Response;
import com.google.gson.Gson;

public class GetGeneralUserProfileStatisticsAllRequest extends AbstractRequest<GeneralUserProfile_2_Response> {

	private final RestClient client;
	private final Gson gson;
	
	public GetGeneralUserProfileStatisticsAllRequest(final RestServer server, 
			final String accessCode, final GetGeneralUserProfileStatisticsAllRequest$RequestType type, final long generalUserId) {
		super(RestClient$RequestMethod.POST, 7000);
		// The id is appended as decimal text, e.g. 42 gives
		// ".../general_user_profile_statistics/42".
		final String url = "http://" + server.getUrl() + "/" + RestResource.ROULETTE_GENERAL.getResource() + "/general_user_profile_statistics/" + String.valueOf(generalUserId);
		final RestClient internalClient = new RestClient(url);
		// Switching on a null type throws NullPointerException before any parameter is added.
		switch (type) {
		// DO_NOTHING sends neither action parameter, so the call is a plain lookup.
		case DO_NOTHING:
			break;
		case ADD_FAVORITE:
			// Both action parameters use the same codes: 1 adds and 2 removes.
			internalClient.AddParam(Parameter.ADD_REMOVE_FAVORITE_ACTION.toString(), String.valueOf(1));
			break;
		case REMOVE_FAVORITE:
			internalClient.AddParam(Parameter.ADD_REMOVE_FAVORITE_ACTION.toString(), String.valueOf(2));
			break;
		case ADD_FRIEND:
			// Friend actions use their own parameter, and each case adds only one, so a favorite
			// action and a friend action never appear in the same request.
			internalClient.AddParam(Parameter.ADD_REMOVE_FRIEND_ACTION.toString(), String.valueOf(1));
			break;
		case REMOVE_FRIEND:
			internalClient.AddParam(Parameter.ADD_REMOVE_FRIEND_ACTION.toString(), String.valueOf(2));
			break;
		// Any constant not listed above adds nothing, the same as DO_NOTHING.
		default:
			break;
		}
		// The fixed set comes after the action parameter and matches the other request classes in
		// this package.
		internalClient.AddParam(Parameter.ACCESS_CODE.toString(), accessCode);
		internalClient.AddParam(Parameter.UDID.toString(), Constants.UDID);
		internalClient.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
		internalClient.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
		internalClient.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
		internalClient.AddParam(Parameter.GAME_VERSION_NAME.toString(), com.brisaro.platform.Constants.GAME_VERSION_NAME);
		internalClient.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), com.brisaro.platform.Constants.GAME_VERSION_NUMBER);
		internalClient.AddParam(Parameter.GAME_PACKAGE.toString(), "com.brisaro.roulette");
		internalClient.AddParam(Parameter.API_VERSION_NAME.toString(), "1.0");
		internalClient.AddParam(Parameter.API_VERSION_NUMBER.toString(), "1");
		this.client = internalClient;
		this.gson = new Gson();
	}
	public GetGeneralUserProfileStatisticsAllRequest(final String accessCode, 
			final GetGeneralUserProfileStatisticsAllRequest$RequestType type, final long generalUserId) {
		// Uses Constants.REST_SERVER.
		this(Constants.REST_SERVER, accessCode, type, generalUserId);
	}
	
	@Override
	public GeneralUserProfile_2_Response getResponse() {
		return gson.fromJson(client.getResponse(), GeneralUserProfile_2_Response.class);
	}

	@Override
	public RestClient getClient() {
		return client;
	}
	

}
