/*
 * Builds a POST to the lucky wheel resource's "/winning_points" that carries only the standard
 * parameters for the access code, and parses the reply into a LuckyWheelWinningPointsResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.LuckyWheelWinningPointsResponse;
import com.google.gson.Gson;

/**
 * The largest prizes of the lucky wheel.
 */
public class GetLuckyWheelWinningPoints extends AbstractRequest<LuckyWheelWinningPointsResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    public GetLuckyWheelWinningPoints(String accessCode) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        // The endpoint name is fixed, and no parameter narrows the result.
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.LUCKY_WHEEL.getResource() + "/winning_points";
        client = new RestClient(query);
        addStandardParams(client, accessCode);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public LuckyWheelWinningPointsResponse getResponse() {
        // Gson gives null for a null or empty body and throws on malformed JSON.
        return gson.fromJson(client.getResponse(), LuckyWheelWinningPointsResponse.class);
    }
}
