/*
 * Builds a POST to the general resource's "/social_gifts" with an optional access token and the
 * standard parameters for the access code, and parses the reply into a SocialGiftsResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.SocialGiftsResponse;
import com.google.gson.Gson;

/**
 * The social gifts friends sent the player.
 */
public class GetSocialGiftsListRequest extends AbstractRequest<SocialGiftsResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    public GetSocialGiftsListRequest(String accessCode, String accessToken) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.GENERAL.getResource() + "/social_gifts";
        client = new RestClient(query);
        // When accessToken is null the token parameter is left out entirely rather than sent
        // empty; an empty string is still sent.
        if (accessToken != null) {
            client.AddParam(Parameter.ACCESS_TOKEN.toString(), accessToken);
        }
        addStandardParams(client, accessCode);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public SocialGiftsResponse getResponse() {
        // Gson gives null for a null or empty body.
        return gson.fromJson(client.getResponse(), SocialGiftsResponse.class);
    }
}
