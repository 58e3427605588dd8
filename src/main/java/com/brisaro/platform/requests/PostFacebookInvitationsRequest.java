/*
 * Sends invitations for a set of friend ids to the FACEBO0OK resource's invite path. The request
 * also carries the user's access code and token and the same client-description parameters the
 * other requests send. The ids are flattened into one comma-separated parameter before the client
 * is filled. getResponse parses the JSON reply into a GeneralResponse.
 */
package com.brisaro.platform.requests;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient.RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;
import com.brisaro.platform.responses.GeneralResponse;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.Set;

public class PostFacebookInvitationsRequest extends AbstractRequest<GeneralResponse> {

	private final RestClient restClient;
	private final Gson gson;

	public PostFacebookInvitationsRequest(final RestServer restServer, final String accessCode, final String accessToken, final Set<String> fIds) {
		super(RequestMethod.POST, 10000);

		final String url = "http://" + restServer.getUrl() + "/" + RestResource.FACEBO0OK.getResource() + "/invite";

		restClient = new RestClient(url);

		// Joins the ids in the set's iteration order, with a comma after every id that has a
		// successor. {"a","b","c"} gives "a,b,c", a single id gives just that id, and an empty set
		// gives "". A null set throws NullPointerException at iterator().
		String fIdsString = "";
		for (Iterator<String> it = fIds.iterator(); it.hasNext();) {
			final String fId = it.next();
			// Checking hasNext after next is what keeps a trailing comma off the last id.
			fIdsString += it.hasNext() ? fId + "," : fId;
		}

		restClient.AddParam(Parameter.F_UIDS.toString(), fIdsString);
		restClient.AddParam(Parameter.ACCESS_TOKEN.toString(), accessToken);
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

	public PostFacebookInvitationsRequest(String accessCode, String accessToken, final Set<String> fIds) {
		this(Constants.REST_SERVER, accessCode, accessToken, fIds);
	}

	@Override
	public GeneralResponse getResponse() {
		final String response = restClient.getResponse();
		return gson.fromJson(response, GeneralResponse.class);
	}

	@Override
	public RestClient getClient() {
		return restClient;
	}
}
