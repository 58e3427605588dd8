/*
 * Logs in against the account resource's ppy_login endpoint. It POSTs the given id alongside fixed
 * values that describe the client, then parses the JSON reply into a LoginResponse. All parameters
 * are attached in the constructor, so the RestClient returned by getClient is fully prepared
 * before any caller touches it. getResponse reads the body of that same client.
 */
package com.brisaro.platform.requests;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient.RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;
import com.brisaro.platform.responses.LoginResponse;
import com.google.gson.Gson;

public class PapayaLoginRequest extends AbstractRequest<LoginResponse> {

	private final RestClient restClient;
	private final Gson gson;

	public PapayaLoginRequest(final RestServer restServer, final String papayaUdid) {
		super(RequestMethod.POST, 7000);

		final String url = "http://" + restServer.getUrl() + "/" + RestResource.ACCOUNT.getResource() + "/ppy_login";

		restClient = new RestClient(url);
		// The caller's id goes under PAPAYA_UID, while UDID carries the app-wide Constants.UDID,
		// so the two identifiers are separate values.
		restClient.AddParam(Parameter.PAPAYA_UID.toString(), papayaUdid);
		restClient.AddParam(Parameter.UDID.toString(), Constants.UDID);
		restClient.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
		restClient.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
		restClient.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
		restClient.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
		restClient.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
		// The package name and API version are literals rather than Constants, so changing them
		// means editing each request class here that repeats them.
		restClient.AddParam(Parameter.GAME_PACKAGE.toString(), "com.brisaro.roulette");
		restClient.AddParam(Parameter.API_VERSION_NAME.toString(), "1.0");
		restClient.AddParam(Parameter.API_VERSION_NUMBER.toString(), "1");

		gson = new Gson();
	}

	public PapayaLoginRequest(String papayaUdid) {
		this(Constants.REST_SERVER, papayaUdid);
	}

	@Override
	public LoginResponse getResponse() {
		final String response = restClient.getResponse();
		final LoginResponse loginResponse = gson.fromJson(response, LoginResponse.class);
		return loginResponse;
	}

	@Override
	public RestClient getClient() {
		return restClient;
	}
}
