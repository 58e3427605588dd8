/*
 * Builds a POST to the account resource's "/facebook_upgrade" that carries the Facebook token, the
 * terms value and a merge flag, followed by the standard parameters for the access code. It parses
 * the reply as a LoginResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.LoginResponse;
import com.google.gson.Gson;

/**
 * Joins a Facebook account to the guest or user-name account of this access code; with mergeAccounts, to the account that Facebook account already has.
 */
public class FacebookUpgradeRequest extends AbstractRequest<LoginResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    public FacebookUpgradeRequest(String accessToken, String accessCode, int termsAccepted, boolean mergeAccounts) {
        // Uses the delayed timeout instead of the normal one the other requests here use.
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_DELAYED_TIME_OUT);
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.ACCOUNT.getResource() + "/facebook_upgrade";
        client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_TOKEN.toString(), accessToken);
        // termsAccepted is sent as its decimal text, so 1 becomes "1"; no range is enforced here.
        client.AddParam(Parameter.TERMS.toString(), String.valueOf(termsAccepted));
        // true is encoded as "1" and false as "0", the same encoding GetLeaderboardsRequest uses
        // for its tournament flag.
        client.AddParam(Parameter.MERGE.toString(), mergeAccounts ? "1" : "0");
        addStandardParams(client, accessCode);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public LoginResponse getResponse() {
        return gson.fromJson(client.getResponse(), LoginResponse.class);
    }
}
