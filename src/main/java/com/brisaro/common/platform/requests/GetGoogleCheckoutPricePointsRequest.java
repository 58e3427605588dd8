/*
 * Builds a POST to the checkout resource's "/price_points_list" path for one virtual good type and
 * parses the JSON reply into a GoogleCheckoutPricePointsResponse. Each constructor ends in the
 * first one, which sets the URL and parameters on a private RestClient. getResponse then
 * deserialises whatever body that client holds, and getClient exposes the same client.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestClient.RequestMethod;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.GoogleCheckoutPricePointsResponse;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.google.gson.Gson;

public class GetGoogleCheckoutPricePointsRequest extends AbstractRequest<GoogleCheckoutPricePointsResponse> {

	private final RestClient client;
	private final Gson gson;
	
	public GetGoogleCheckoutPricePointsRequest(final RestServer server, final String accessCode, final VirtualGoodType type) {
		super(RestClient.RequestMethod.POST, 7000);
		final String url = "http://" + server.getUrl() + "/" + RestResource.GOOGLE_CHECKOUT.getResource() + "/price_points_list";
		final RestClient internalClient = new RestClient(url);
		// The access code is added here directly, so addStandardParams below receives null instead
		// of the code.
		internalClient.AddParam(Parameter.ACCESS_CODE.toString(), accessCode);
		// The type is sent as its enum ordinal, e.g. the third constant is sent as "2", so
		// reordering VirtualGoodType changes what the server receives.
		internalClient.AddParam(Parameter.VIRTUAL_GOOD_TYPE.toString(), String.valueOf(type.ordinal()));
		
		addStandardParams(internalClient, null);
		this.client = internalClient;
		this.gson = new Gson();
	}
    /**
     * Targets Constants.REST_SERVER.
     */
    public GetGoogleCheckoutPricePointsRequest(final String accessCode, final VirtualGoodType type) {
        this(Constants.REST_SERVER, accessCode, type);
    }
	
	/**
	 * The price points of vgType; the store opens on shownType, which the list does not depend on.
	 */
	public GetGoogleCheckoutPricePointsRequest(String accessCode, VirtualGoodType vgType, VirtualGoodType shownType) {
		// shownType is not passed on, so two calls that differ only in shownType build the same
		// request.
		this(Constants.REST_SERVER, accessCode, vgType);
	}

	@Override
	public GoogleCheckoutPricePointsResponse getResponse() {
		return gson.fromJson(client.getResponse(), GoogleCheckoutPricePointsResponse.class);
	}

	@Override
	public RestClient getClient() {
		return client;
	}

}
