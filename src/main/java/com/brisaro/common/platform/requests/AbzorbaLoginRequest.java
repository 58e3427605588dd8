/*
 * Builds a POST to the account resource's login path carrying username, password and the standard
 * parameters without an access code, and parses the reply as a LoginResponse when call() runs it.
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

public class AbzorbaLoginRequest extends AbstractRequest<LoginResponse> {
	private final RestClient client;
	private final Gson gson;

	public AbzorbaLoginRequest(RestServer restServer, String username, String password) {
		// 7 * 1000 gives 7000, the timeout that call() hands to Execute.
		super(RequestMethod.POST, 7 * 1000);

		// init url path
		String url = "http://" + restServer.getUrl() + "/" + RestResource.ACCOUNT.getResource() + "/abzorba_login";

		// init client and req. params
		RestClient client = new RestClient(url);
		client.AddParam(Parameter.USERNAME.toString(), username);
		client.AddParam(Parameter.PASSWORD.toString(), password);
		addStandardParams(client, null);

		this.client = client;
		this.gson = new Gson();
	}
	
	/**
	 * Targets the default server from Constants.
	 */
	public AbzorbaLoginRequest(String username, String password) {
		this(Constants.REST_SERVER, username, password);
	}

	@Override
	public LoginResponse getResponse() {
		// Reads the body that Execute stored on the client, so it only yields data after call()
		// has executed the request.
		return gson.fromJson(client.getResponse(), LoginResponse.class);
	}
	
	@Override
	public RestClient getClient() {
		return client;
	}
}
