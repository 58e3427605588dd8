/*
 * Fetches the list of physical store items with a GET request and parses the JSON array reply into
 * a List. Only the access code and the game id are sent as parameters, so the reply depends on
 * those two values and the server.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.PhysicalStoreItem;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class GetPhysicalStoreItemsRequest extends AbstractRequest<List<PhysicalStoreItem>> {

	private final RestClient client;
	private final Gson gson;

	/**
	 * Private, so the no-argument constructor is the only entry point, and it always uses
	 * Constants.REST_SERVER.
	 */
	private GetPhysicalStoreItemsRequest(final RestServer restServer) {
		super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

		StringBuilder queryCollector = new StringBuilder();

		queryCollector.append(RestResource._URL_PREFIX.getResource());
		queryCollector.append(restServer.getUrl());
		queryCollector.append("/");
		queryCollector.append(RestResource.GENERAL.getResource());
		queryCollector.append("/");
		queryCollector.append("physicalStoreItems");

		this.query = queryCollector.toString();

		RestClient _client = new RestClient(this.query);
		// The access code comes from the current main response, so that response must already be
		// loaded when this is built.
		_client.AddParam(Parameter.ACCESS_CODE.toString(), CommonApplication.getInstance().getMainResponse().access_code);
		_client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());

		this.client = _client;
		this.gson = new Gson();
	}

	@Override
	public RestClient getClient() {
		return this.client;
	}

	@Override
	public List<PhysicalStoreItem> getResponse() {
		// The reply must be a JSON array. Arrays.asList wraps the parsed array in a fixed-size
		// list, so add or remove on the result throws UnsupportedOperationException.
		return Arrays.asList((PhysicalStoreItem[]) this.gson.fromJson(this.client.getResponse(), PhysicalStoreItem[].class));
	}

	public GetPhysicalStoreItemsRequest() {
		this(Constants.REST_SERVER);
	}
}
