/*
 * Fetches the preview image of one roulette strategy with a GET call and returns it as an Android
 * Bitmap rather than parsed JSON. The constructor builds the address and the parameters on one
 * RestClient, getClient exposes it, and getResponse asks that same client for the decoded image.
 */
package com.brisaro.roulette.requests;

import android.graphics.Bitmap;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbstractRequest;

public class GetStrategyPreviewImageRequest extends AbstractRequest<Bitmap> {

	public final RestClient restClient;

	public GetStrategyPreviewImageRequest(RestServer restServer, int strategyId, String token) {
		super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);
		// The path carries the strategy id, "/preview", the density bucket reported by the running
		// CommonApplication, and a fixed "/1". Strategy 12 on bucket B therefore ends in
		// "/12/preview/B/1", so each screen density gets its own image.
		query = RestResource._URL_PREFIX.getResource()  + restServer.getUrl() + "/" + RestResource.ROULETTE_STRATEGY.getResource() + "/" + strategyId + "/preview" + "/" + CommonApplication.getInstance().getDensityBucket() + "/1" ; 
		restClient = new RestClient(query);
		// Unlike the JSON requests, this one sends no UDID parameter, only the token plus the
		// platform, game and API identifiers.
		restClient.AddParam(Parameter.ACCESS_CODE.toString(), token);
		restClient.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
		restClient.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
		restClient.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
		restClient.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
		restClient.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
		restClient.AddParam(Parameter.GAME_PACKAGE.toString(), Constants.GAME_PACKAGE);
		restClient.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
		restClient.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);
	}

	/**
	 * Targets the default Constants.REST_SERVER.
	 */
	public GetStrategyPreviewImageRequest(int strategyId, String token) {
		this(Constants.REST_SERVER, strategyId, token);
	}

	@Override
	public RestClient getClient() {
		return restClient;
	}
	
	@Override
	public Bitmap getResponse() {
		// No Gson is involved; the client itself turns the reply into a Bitmap, so the result is
		// whatever getBitmap returns.
		return restClient.getBitmap();
	}
}
