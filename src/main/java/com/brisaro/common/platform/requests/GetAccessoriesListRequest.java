/*
 * Builds a POST to "/accessories/list" with the standard parameters for the access code and parses
 * the reply into an AccessoryTypesResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.AccessoryTypesResponse;
import com.google.gson.Gson;

/**
 * Lists every avatar accessory by type and the accessory sets.
 */
public class GetAccessoriesListRequest extends AbstractRequest<AccessoryTypesResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    public GetAccessoriesListRequest(String accessCode) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        // The path is the literal "/accessories/list" after the server URL, with no RestResource
        // segment, unlike most requests here.
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/accessories/list";
        client = new RestClient(query);
        addStandardParams(client, accessCode);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public AccessoryTypesResponse getResponse() {
        // Gson gives null for a null or empty body and throws on malformed JSON.
        return gson.fromJson(client.getResponse(), AccessoryTypesResponse.class);
    }
}
