/*
 * Builds a POST to "/accessories/saved" with the standard parameters for the access code and
 * parses the reply into an AccessoriesSavedResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.AccessoriesSavedResponse;
import com.google.gson.Gson;

/**
 * Lists the accessories the player's avatars wear.
 */
public class GetSavedAccessoriesListRequest extends AbstractRequest<AccessoriesSavedResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    public GetSavedAccessoriesListRequest(String accessCode) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        // The path is literal, with no RestResource segment, matching the other accessory
        // requests.
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/accessories/saved";
        client = new RestClient(query);
        addStandardParams(client, accessCode);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public AccessoriesSavedResponse getResponse() {
        // Gson gives null for a null or empty body and throws on malformed JSON.
        return gson.fromJson(client.getResponse(), AccessoriesSavedResponse.class);
    }
}
