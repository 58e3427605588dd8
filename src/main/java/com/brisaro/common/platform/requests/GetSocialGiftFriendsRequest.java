package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.FriendsResponse;
import com.google.gson.Gson;

/**
 * The friends the player can send a social gift to.
 */
public class GetSocialGiftFriendsRequest extends AbstractRequest<FriendsResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    public GetSocialGiftFriendsRequest(String accessCode, String accessToken) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.GENERAL.getResource() + "/social_gift_friends";
        client = new RestClient(query);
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
    public FriendsResponse getResponse() {
        return gson.fromJson(client.getResponse(), FriendsResponse.class);
    }
}
