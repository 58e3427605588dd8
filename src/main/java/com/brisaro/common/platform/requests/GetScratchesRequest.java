/*
 * Builds a POST to the bonus resource's "/scratches" with the standard parameters for the access
 * code and parses the reply into a ScratchesResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.ScratchesResponse;
import com.google.gson.Gson;

/**
 * The player's scratch cards.
 */
public class GetScratchesRequest extends AbstractRequest<ScratchesResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    public GetScratchesRequest(String accessCode) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        // The endpoint shares the bonus resource segment with the daily and hourly claim requests.
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.BONUS.getResource() + "/scratches";
        client = new RestClient(query);
        addStandardParams(client, accessCode);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public ScratchesResponse getResponse() {
        // Gson gives null for a null or empty body and throws on malformed JSON.
        return gson.fromJson(client.getResponse(), ScratchesResponse.class);
    }
}
