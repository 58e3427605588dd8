/*
 * Builds a POST to the general user resource's "/balance" with the standard parameters for the
 * access code and parses the reply into a UserBalanceResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.UserBalanceResponse;
import com.google.gson.Gson;

/**
 * The player's chips and diamonds.
 */
public class GetUserBalanceRequest extends AbstractRequest<UserBalanceResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    public GetUserBalanceRequest(String accessCode) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        // No parameter other than the standard ones is sent, so the access code alone selects the
        // player.
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.GENERAL_USER.getResource() + "/balance";
        client = new RestClient(query);
        addStandardParams(client, accessCode);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public UserBalanceResponse getResponse() {
        // Gson gives null for a null or empty body and throws on malformed JSON.
        return gson.fromJson(client.getResponse(), UserBalanceResponse.class);
    }
}
