package com.brisaro.platform.requests;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient.RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;
import com.brisaro.platform.responses.FriendshipStatusResponse;
import com.google.gson.Gson;

public class RejectFriendRequest extends AbstractRequest<FriendshipStatusResponse> {

	private final RestClient restClient;
	private final Gson gson;

	public RejectFriendRequest(final RestServer restServer, final String accessCode, final long fUid) {
		super(RequestMethod.POST, 7000);

		final String url = "http://" + restServer.getUrl() + "/" + RestResource.GENERAL.getResource() + "/reject_friend_request/" + String.valueOf(fUid);

		restClient = new RestClient(url);
		restClient.AddParam(Parameter.ACCESS_CODE.toString(), accessCode);
		restClient.AddParam(Parameter.UDID.toString(), Constants.UDID);
		restClient.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
		restClient.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
		restClient.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
		restClient.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
		restClient.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
		restClient.AddParam(Parameter.GAME_PACKAGE.toString(), "com.brisaro.roulette");
		restClient.AddParam(Parameter.API_VERSION_NAME.toString(), "1.0");
		restClient.AddParam(Parameter.API_VERSION_NUMBER.toString(), "1");

		gson = new Gson();
	}

	public RejectFriendRequest(String accessCode, final long fUid) {
		this(Constants.REST_SERVER, accessCode, fUid);
	}

	@Override
	public FriendshipStatusResponse getResponse() {
		final String response = restClient.getResponse();
		return gson.fromJson(response, FriendshipStatusResponse.class);
	}

	@Override
	public RestClient getClient() {
		return restClient;
	}
}
