/*
 * Posts a single social_gifts_send call for a whole set of friend ids and parses the outcome as a
 * GeneralResponse. All parameters are attached in the constructor. The caller then runs the client
 * from getClient and reads getResponse.
 */
package com.brisaro.common.platform.requests;

import android.text.TextUtils;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.google.gson.Gson;

import java.util.Set;

/**
 * Sends a social gift to each of the given friends (user or Facebook ids).
 */
public class SendGiftsToFriendsGeneric extends AbstractRequest<GeneralResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    public SendGiftsToFriendsGeneric(Set<String> friendIds, boolean resend, String accessCode, boolean invite, String accessToken) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.GENERAL.getResource() + "/social_gifts_send";
        client = new RestClient(query);
        // Ids are joined with commas in the set's iteration order, so {"12", "34"} may become
        // "12,34" or "34,12". An empty set sends an empty string.
        client.AddParam(Parameter.FRIENDS_GUIDS.toString(), TextUtils.join(",", friendIds));
        // Flags travel as "1" or "0", not as true or false.
        client.AddParam(Parameter.RESEND.toString(), resend ? "1" : "0");
        client.AddParam(Parameter.INVITE.toString(), invite ? "1" : "0");
        // When the token is null, the parameter is left out entirely rather than sent empty.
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
    public GeneralResponse getResponse() {
        return gson.fromJson(client.getResponse(), GeneralResponse.class);
    }
}
