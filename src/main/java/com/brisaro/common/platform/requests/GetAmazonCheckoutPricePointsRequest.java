/*
 * Requests the Amazon checkout price points for one virtual good type with a POST to the Amazon
 * checkout resource's price_points_list path. It sends the access code and the type, and parses
 * the JSON reply into an AmazonCheckoutPricePointsResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestClient.RequestMethod;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.AmazonCheckoutPricePointsResponse;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.google.gson.Gson;

public class GetAmazonCheckoutPricePointsRequest extends AbstractRequest<AmazonCheckoutPricePointsResponse> {
	private final RestClient client;
	private final Gson gson;
	
	public GetAmazonCheckoutPricePointsRequest(RestServer server,String accessCode, VirtualGoodType vgType) {
		super (RequestMethod.POST,7000);
		String url="http://"+server.getUrl()+"/"+RestResource.AMAZON_CHECKOUT.getResource()+"/price_points_list";	
		RestClient client=new RestClient(url);
		client.AddParam(Parameter.ACCESS_CODE.toString(), accessCode);
		// The type is sent as its enum ordinal, so reordering or inserting VirtualGoodType
		// constants changes the number the server receives; the first constant is sent as 0. A
		// null vgType throws NullPointerException here.
		client.AddParam(Parameter.VIRTUAL_GOOD_TYPE.toString(), String.valueOf(vgType.ordinal()));
		addStandardParams(client, null);
		this.client=client;
		gson=new Gson();		
    }

	public GetAmazonCheckoutPricePointsRequest(String accessCode, VirtualGoodType vgType) {
		this(Constants.REST_SERVER,accessCode,vgType);
	}
	
	/**
	 * The price points of vgType; the store opens on shownType, which the list does not depend on.
	 */
	public GetAmazonCheckoutPricePointsRequest(String accessCode, VirtualGoodType vgType, VirtualGoodType shownType) {
		// shownType is accepted but not forwarded, so this builds exactly the same request as the
		// two-argument constructor.
		this(Constants.REST_SERVER, accessCode, vgType);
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
