package com.brisaro.platform.requests;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient.RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;
import com.brisaro.platform.responses.FriendshipStatusResponse;
import com.google.gson.Gson;

public class AcceptFriendRequest extends AbstractRequest<FriendshipStatusResponse> {
	private final RestClient client;
	private final Gson gson;

	public AcceptFriendRequest(RestServer restServer, String accessCode, long friendId) {
		super(RequestMethod.POST, 7 * 1000);

		// init url path
		String url = "http://" + restServer.getUrl() + "/" + RestResource.GENERAL.getResource() + "/accept_friend_request/" + String.valueOf(friendId);

		// init client and req. params
		RestClient client = new RestClient(url);
		client.AddParam(Parameter.ACCESS_CODE.toString(), accessCode);
		client.AddParam(Parameter.UDID.toString(), Constants.UDID);
		client.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
		client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
		client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
		client.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
		client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
		client.AddParam(Parameter.GAME_PACKAGE.toString(), "com.brisaro.roulette");
		client.AddParam(Parameter.API_VERSION_NAME.toString(), "1.0");
		client.AddParam(Parameter.API_VERSION_NUMBER.toString(), "1");

		this.client = client;
		this.gson = new Gson();
	}
	
	public AcceptFriendRequest(String accessCode, long friendId) {
		this(Constants.REST_SERVER, accessCode, friendId);
	}

	@Override
	public FriendshipStatusResponse getResponse() {
		return this.gson.fromJson(this.client.getResponse(), FriendshipStatusResponse.class);
	}

	@Override
	public RestClient getClient() {
		return client;
	}
}
