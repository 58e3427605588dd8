/*
 * Builds a POST to the general resource's reject_friend_request path with the friend's id
 * appended, and parses the server's JSON reply into a FriendshipStatusResponse. The constructor
 * fills one RestClient, which getClient exposes and getResponse later reads from.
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

public class RejectFriendRequest extends AbstractRequest<FriendshipStatusResponse> {

	private final RestClient restClient;
	private final Gson gson;

	public RejectFriendRequest(final RestServer restServer, final String accessCode, final long fUid) {
		super(RequestMethod.POST, 7000);

		// The id is appended as decimal text, so an fUid of 42 gives a path ending in
		// /reject_friend_request/42.
		final String url = "http://" + restServer.getUrl() + "/" + RestResource.GENERAL.getResource() + "/reject_friend_request/" + String.valueOf(fUid);

		restClient = new RestClient(url);
		// Every parameter except the id comes from the base-class helper, which receives the
		// access code.
		addStandardParams(restClient, accessCode);

		gson = new Gson();
	}

	public RejectFriendRequest(String accessCode, final long fUid) {
		this(Constants.REST_SERVER, accessCode, fUid);
	}

	@Override
	public FriendshipStatusResponse getResponse() {
		final String response = restClient.getResponse();
		// Gson returns null when the body is null or empty, and throws when the JSON is malformed.
		return gson.fromJson(response, FriendshipStatusResponse.class);
	}

	@Override
	public RestClient getClient() {
		return restClient;
	}
}
