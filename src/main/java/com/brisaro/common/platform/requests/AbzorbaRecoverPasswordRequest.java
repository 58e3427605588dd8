/*
 * Builds a POST to the account resource's password-recovery path with the email and the standard
 * parameters, without an access code, and parses the reply as a GeneralResponse when call() runs
 * it.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestClient.RequestMethod;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.google.gson.Gson;

public class AbzorbaRecoverPasswordRequest extends AbstractRequest<GeneralResponse> {
	private final RestClient client;
	private final Gson gson;

	public AbzorbaRecoverPasswordRequest(RestServer restServer, String email) {
		super(RequestMethod.POST, 7 * 1000);

		// init url path
		String url = "http://" + restServer.getUrl() + "/" + RestResource.ACCOUNT.getResource() + "/abzorba_recover_password";

		// init client and req. params
		RestClient client = new RestClient(url);
		client.AddParam(Parameter.EMAIL.toString(), email);
		// Passing null leaves out the access code; the rest of the standard set is still sent.
		addStandardParams(client, null);

		this.client = client;
		this.gson = new Gson();
	}
	
	public AbzorbaRecoverPasswordRequest(String email) {
		this(Constants.REST_SERVER, email);
	}

	@Override
	public GeneralResponse getResponse() {
		// Gson maps the body text that Execute left on the client into a GeneralResponse; a body
		// that is not valid JSON throws, which call() reports as RESPONSE_ERROR.
		return this.gson.fromJson(this.client.getResponse(), GeneralResponse.class);
	}

	@Override
	public RestClient getClient() {
		return client;
	}
}
