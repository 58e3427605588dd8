/*
 * Fetches the user's purchase streak with a GET whose access code, game id, sub id and platform
 * are all path segments, and parses the JSON reply into PurchaseStreakDetails.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.PurchaseStreakDetails;
import com.google.gson.Gson;

public class PurchaseStreakRequest extends AbstractRequest<PurchaseStreakDetails> {
   
    private final RestClient client;
    private final Gson gson;
 
    public PurchaseStreakRequest() {
        this(Constants.REST_SERVER);
    }

    /**
     * This constructor is private, so the public no-argument constructor always supplies
     * Constants.REST_SERVER.
     */
    private PurchaseStreakRequest(RestServer server) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);
        // BASE_URL + "/purchaseStreak/{access_code}/{gameId}/{gameSubId}/{platform}";
        query = RestResource._URL_PREFIX.getResource() + server.getUrl() + "/purchaseStreak/" + CommonApplication.getInstance().getMainResponse().access_code + "/" + Constants.GAME_ID.getId() + "/" + Constants.GAME_SUB_ID.getId() + "/" + Constants.PLATFORM.getId();
        // In this path the sub id comes before the platform, the reverse of the pals request. No
        // query parameters are added.
        this.client = new RestClient(this.query);
        this.gson = new Gson();
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public PurchaseStreakDetails getResponse() {
        // If the client holds a null body, Gson returns null here instead of an empty object.
        return gson.fromJson(client.getResponse(), PurchaseStreakDetails.class);
    }
}
