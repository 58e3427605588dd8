/*
 * POSTs to one user's profile-statistics resource and can also carry a favorite or friend action
 * in the same call. The constructor builds the path from the server URL and the user id. It adds
 * at most one action parameter, chosen by RequestType, followed by the access code and the fixed
 * device and game parameters. getResponse parses the client's JSON reply into a
 * GeneralUserProfileResponse and pairs it with the raw reply text.
 */
package com.brisaro.common.platform.requests;

import android.util.Pair;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.google.gson.Gson;

public class GetGeneralUserProfileStatisticsAllRequest extends AbstractRequest<Pair<GeneralUserProfileResponse, String>> {

	/**
	 * Each value except DO_NOTHING maps to one action parameter in the constructor's switch, and
	 * DO_NOTHING adds none.
	 */
	public enum RequestType {
		ADD_FAVORITE,
		REMOVE_FAVORITE,
		ADD_FRIEND,
		REMOVE_FRIEND,
		DO_NOTHING;
	}

	private final RestClient client;
	private final Gson gson;

	/**
	 *
	 * @param general_uid - The unique general user id.
	 */
	public GetGeneralUserProfileStatisticsAllRequest(RequestType type, long general_uid) {
		this(Constants.REST_SERVER, type, general_uid);
	}

	public GetGeneralUserProfileStatisticsAllRequest(final RestServer restServer, RequestType type, final long general_uid) {
		super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		StringBuilder queryCollector = new StringBuilder();

		queryCollector.append(RestResource._URL_PREFIX.getResource());
		queryCollector.append(restServer.getUrl());
		queryCollector.append("/");
		// The resource segment comes from RestResource.$ and is followed by a fixed
		// general_user_profile_statistics segment and the numeric user id.
		queryCollector.append(RestResource.$.getResource());
		queryCollector.append("/general_user_profile_statistics");
		queryCollector.append("/");
		queryCollector.append(String.valueOf(general_uid));
		query = queryCollector.toString();

		RestClient _client = new RestClient(query);
		// Both action parameters use the same codes: 1 adds and 2 removes. For example,
		// REMOVE_FRIEND sends ADD_REMOVE_FRIEND_ACTION=2. A null type throws NullPointerException
		// here, because Java switches on an enum by calling its ordinal.
		switch (type) {
		case ADD_FAVORITE:
			_client.AddParam(Parameter.ADD_REMOVE_FAVORITE_ACTION.toString(), String.valueOf(1));
			break;
		case REMOVE_FAVORITE:
			_client.AddParam(Parameter.ADD_REMOVE_FAVORITE_ACTION.toString(), String.valueOf(2));
			break;
		case ADD_FRIEND:
			_client.AddParam(Parameter.ADD_REMOVE_FRIEND_ACTION.toString(), String.valueOf(1));
			break;
		case REMOVE_FRIEND:
			_client.AddParam(Parameter.ADD_REMOVE_FRIEND_ACTION.toString(), String.valueOf(2));
			break;
		// Reached only by DO_NOTHING, so the request carries no action parameter.
		default:
			break;
		}
		// Like the other parameters, the access code is taken at construction time, so the main
		// response must already be loaded.
		_client.AddParam(Parameter.ACCESS_CODE.toString(), CommonApplication.getInstance().getMainResponse().access_code);
		_client.AddParam(Parameter.UDID.toString(), Constants.UDID);
		_client.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
		_client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
		_client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
		_client.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
		_client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
		_client.AddParam(Parameter.GAME_PACKAGE.toString(), Constants.GAME_PACKAGE);
		_client.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
		_client.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);

		this.client = _client;
		this.gson = new Gson();
	}

	@Override
	public RestClient getClient() {
		return this.client;
	}

	@Override
	public Pair<GeneralUserProfileResponse, String> getResponse() {
		// The first element is the Gson-parsed object. The second is the unparsed text from a
		// second call to client.getResponse(), which lets callers keep the raw JSON.
		return new Pair<GeneralUserProfileResponse, String>((GeneralUserProfileResponse) this.gson.fromJson(this.client.getResponse(), GeneralUserProfileResponse.class), this.client.getResponse());
	}
}
