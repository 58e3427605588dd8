package com.brisaro.platform.requests;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient.RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;
import com.brisaro.platform.responses.GeneralResponse;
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
	
	public AbzorbaRecoverPasswordRequest(String email) {
		this(Constants.REST_SERVER, email);
	}

	@Override
	public GeneralResponse getResponse() {
		return this.gson.fromJson(this.client.getResponse(), GeneralResponse.class);
	}

	@Override
	public RestClient getClient() {
		return client;
	}
}
