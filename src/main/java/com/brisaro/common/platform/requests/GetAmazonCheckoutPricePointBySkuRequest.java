/*
 * Builds a POST to the Amazon checkout resource's "/price_point_by_sku" with the sku as a
 * parameter, followed by the standard parameters for the access code. It parses the reply into an
 * AmazonCheckoutPricePointsResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.AmazonCheckoutPricePointsResponse;
import com.google.gson.Gson;

/**
 * Looks up the price point a store sku stands for.
 */
public class GetAmazonCheckoutPricePointBySkuRequest extends AbstractRequest<AmazonCheckoutPricePointsResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    public GetAmazonCheckoutPricePointBySkuRequest(String accessCode, String sku) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        // The path has the same shape as in GetGoogleCheckoutPricePointBySkuRequest, differing
        // only in the resource segment.
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.AMAZON_CHECKOUT.getResource() + "/price_point_by_sku";
        client = new RestClient(query);
        // The sku is sent unchanged, so a null or blank sku reaches AddParam as is.
        client.AddParam(Parameter.SKU.toString(), sku);
        addStandardParams(client, accessCode);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public AmazonCheckoutPricePointsResponse getResponse() {
        // Gson gives null for a null or empty body.
        return gson.fromJson(client.getResponse(), AmazonCheckoutPricePointsResponse.class);
    }
}
