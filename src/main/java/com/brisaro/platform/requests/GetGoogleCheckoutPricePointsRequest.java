package com.brisaro.platform.requests;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient$RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;
import com.brisaro.platform.responses.GoogleCheckoutPricePointsResponse;
import com.brisaro.platform.responses.enumerations.VirtualGoodType;
import com.google.gson.Gson;

public class GetGoogleCheckoutPricePointsRequest extends AbstractRequest<GoogleCheckoutPricePointsResponse> {

	private final RestClient client;
	private final Gson gson;
	
	public GetGoogleCheckoutPricePointsRequest(final RestServer server, final String accessCode, final VirtualGoodType type) {
		super(RestClient$RequestMethod.POST, 7000);
		final String url = "http://" + server.getUrl() + "/" + RestResource.GOOGLE_CHECKOUT.getResource() + "/price_points_list";
		final RestClient internalClient = new RestClient(url);
		internalClient.AddParam(Parameter.ACCESS_CODE.toString(), accessCode);
		internalClient.AddParam(Parameter.VIRTUAL_GOOD_TYPE.toString(), String.valueOf(type == VirtualGoodType.CHIPS ? 0 : 1));
		
		internalClient.AddParam(Parameter.UDID.toString(), Constants.UDID);
		internalClient.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
		internalClient.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
		internalClient.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
		internalClient.AddParam(Parameter.GAME_VERSION_NAME.toString(), com.brisaro.platform.Constants.GAME_VERSION_NAME);
		internalClient.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), com.brisaro.platform.Constants.GAME_VERSION_NUMBER);
		internalClient.AddParam(Parameter.GAME_PACKAGE.toString(), "com.brisaro.roulette");
		internalClient.AddParam(Parameter.API_VERSION_NAME.toString(), "1.0");
		internalClient.AddParam(Parameter.API_VERSION_NUMBER.toString(), "1");
		this.client = internalClient;
		this.gson = new Gson();
	}
    public GetGoogleCheckoutPricePointsRequest(final String accessCode, final VirtualGoodType type) {
        this(Constants.REST_SERVER, accessCode, type);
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
