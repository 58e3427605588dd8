/*
 * Builds a POST that accepts a friend request, with the friend's id as the last URL path segment
 * and the standard parameters including the caller's access code, and parses the reply as a
 * FriendshipStatusResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestClient.RequestMethod;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.FriendshipStatusResponse;
import com.google.gson.Gson;

public class AcceptFriendRequest extends AbstractRequest<FriendshipStatusResponse> {
	private final RestClient client;
	private final Gson gson;

	public AcceptFriendRequest(RestServer restServer, String accessCode, long friendId) {
		// Uses the same 7 * 1000 timeout as the account requests.
		super(RequestMethod.POST, 7 * 1000);

		// init url path
		String url = "http://" + restServer.getUrl() + "/" + RestResource.GENERAL.getResource() + "/accept_friend_request/" + String.valueOf(friendId);

		// init client and req. params
		RestClient client = new RestClient(url);
		// The given access code is sent unless it is null, in which case addStandardParams omits
		// it.
		addStandardParams(client, accessCode);

		this.client = client;
		this.gson = new Gson();
	}
	
	public AcceptFriendRequest(String accessCode, long friendId) {
		this(Constants.REST_SERVER, accessCode, friendId);
	}

	@Override
	public FriendshipStatusResponse getResponse() {
		// Gson fills the status object from the body the client holds after Execute.
		return this.gson.fromJson(this.client.getResponse(), FriendshipStatusResponse.class);
	}

	@Override
	public RestClient getClient() {
		return client;
	}
}
