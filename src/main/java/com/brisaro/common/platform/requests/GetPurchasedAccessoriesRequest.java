/*
 * Builds a POST to "/accessories/purchased" with the standard parameters for the access code and
 * parses the reply into an AccessoriesPurchasedResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.AccessoriesPurchasedResponse;
import com.google.gson.Gson;

/**
 * Lists the accessories the player owns.
 */
public class GetPurchasedAccessoriesRequest extends AbstractRequest<AccessoriesPurchasedResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    public GetPurchasedAccessoriesRequest(String accessCode) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        // The path is literal, with no RestResource segment, matching the other accessory
        // requests.
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/accessories/purchased";
        client = new RestClient(query);
        addStandardParams(client, accessCode);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public AccessoriesPurchasedResponse getResponse() {
        // Gson gives null for a null or empty body and throws on malformed JSON.
        return gson.fromJson(client.getResponse(), AccessoriesPurchasedResponse.class);
    }
}
