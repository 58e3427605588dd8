/*
 * Posts the push registration switch to the push notification resource's register_edit path on the
 * given server. The shorter constructor picks the configured server; getResponse keeps only the
 * code of the parsed GeneralResponse.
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

/** Turns push notifications on or off; the answer is the JSON code. */
public class AndroidC2DMSetRequest extends AbstractRequest<Integer> {
	private final RestClient client;
	private final Gson gson;

	public AndroidC2DMSetRequest(RestServer restServer, boolean register) {
		// A 10 second timeout rather than the default of 7000 ms.
		super(RequestMethod.POST, 10 * 1000);
		
		// init url path
		String url = "http://" + restServer.getUrl() + "/" + RestResource.ANDROID_C2DM.getResource() + "/register_edit";
		
		// init client and req. params
		RestClient client = new RestClient(url);
		// "1" turns notifications on, "0" turns them off.
		client.AddParam(Parameter.REGISTER.toString(), register ? "1" : "0");
		// No access code is passed with the standard parameters.
		addStandardParams(client, null);
		
		this.client = client;
		this.gson = new Gson();
	}
	
	public AndroidC2DMSetRequest(boolean register) {
		// Uses the server configured at the moment of construction.
		this(Constants.REST_SERVER, register);
	}
	
	@Override
	public Integer getResponse() {
		// Everything but the code is dropped.
		return this.gson.fromJson(this.client.getResponse(), GeneralResponse.class).code;
	}
	
	@Override
	public RestClient getClient() {
		return client;
	}
}
