/*
 * Builds a POST to the account resource's signup path with username, password, email and the
 * standard parameters, without an access code, and parses the reply as a LoginResponse, the same
 * type the login request returns.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestClient.RequestMethod;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.LoginResponse;
import com.google.gson.Gson;

public class AbzorbaSignupRequest extends AbstractRequest<LoginResponse> {
	private final RestClient client;
	private final Gson gson;

	public AbzorbaSignupRequest(RestServer restServer, String username, String password, String email) {
		super(RequestMethod.POST, 7 * 1000);

		// init url path
		String url = "http://" + restServer.getUrl() + "/" + RestResource.ACCOUNT.getResource() + "/abzorba_signup";

		// init client and req. params
		RestClient client = new RestClient(url);
		client.AddParam(Parameter.USERNAME.toString(), username);
		client.AddParam(Parameter.PASSWORD.toString(), password);
		client.AddParam(Parameter.EMAIL.toString(), email);
		// Added after the account fields; passing null omits the access code.
		addStandardParams(client, null);

		this.client = client;
		this.gson = new Gson();
	}
	
	/**
	 * Delegates with Constants.REST_SERVER as the host.
	 */
	public AbzorbaSignupRequest(String username, String password, String email) {
		this(Constants.REST_SERVER, username, password, email);
	}

	@Override
	public LoginResponse getResponse() {
		// Only meaningful once call() has run Execute and seen a 200 status.
		return gson.fromJson(client.getResponse(), LoginResponse.class);
	}

	@Override
	public RestClient getClient() {
		return client;
	}
}
