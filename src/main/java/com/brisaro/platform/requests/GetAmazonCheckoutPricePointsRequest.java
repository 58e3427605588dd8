package com.brisaro.platform.requests;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient.RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;
import com.brisaro.platform.responses.AmazonCheckoutPricePointsResponse;
import com.brisaro.platform.responses.enumerations.VirtualGoodType;
import com.google.gson.Gson;

public class GetAmazonCheckoutPricePointsRequest extends AbstractRequest<AmazonCheckoutPricePointsResponse> {
	private final RestClient client;
	private final Gson gson;
	
	public GetAmazonCheckoutPricePointsRequest(RestServer server,String accessCode, VirtualGoodType vgType) {
		super (RequestMethod.POST,7000);
		String url="http://"+server.getUrl()+"/"+RestResource.AMAZON_CHECKOUT.getResource()+"/price_points_list";	
		RestClient client=new RestClient(url);
		client.AddParam(Parameter.ACCESS_CODE.toString(), accessCode);
		client.AddParam(Parameter.VIRTUAL_GOOD_TYPE.toString(), String.valueOf(vgType==VirtualGoodType.CHIPS ? 0 : 1));
		client.AddParam(Parameter.UDID.toString(), Constants.UDID);
		client.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
		client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
		client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
		client.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
		client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
		client.AddParam(Parameter.GAME_PACKAGE.toString(), "com.brisaro.roulette");
		client.AddParam(Parameter.API_VERSION_NAME.toString(), "1.0");
		client.AddParam(Parameter.API_VERSION_NUMBER.toString(), "1");		
		this.client=client;
		gson=new Gson();		
    }

	public GetAmazonCheckoutPricePointsRequest(String accessCode, VirtualGoodType vgType) {
		this(Constants.REST_SERVER,accessCode,vgType);
	}
	
	@Override
	public AmazonCheckoutPricePointsResponse getResponse() {
		return gson.fromJson(client.getResponse(), AmazonCheckoutPricePointsResponse.class);
	}

	@Override
	public RestClient getClient() {
		return client;
	}
}
