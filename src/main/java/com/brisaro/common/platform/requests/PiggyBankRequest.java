/*
 * Fetches the user's piggy bank details with a GET whose only inputs are the access code and game
 * id in the path, and parses the JSON reply into UserPiggyBankDetails.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.UserPiggyBankDetails;
import com.google.gson.Gson;

public class PiggyBankRequest extends AbstractRequest<UserPiggyBankDetails> {
   
    private final RestClient client;
    private final Gson gson;
 
    public PiggyBankRequest() {
        this(Constants.REST_SERVER);
    }

    /**
     * This constructor is private, so every instance targets Constants.REST_SERVER through the
     * no-argument constructor.
     */
    private PiggyBankRequest(RestServer server) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);
        // BASE_URL + "/piggyBank/{access_code}/{gameId}";
        query = RestResource._URL_PREFIX.getResource() + server.getUrl() + "/piggyBank/" + CommonApplication.getInstance().getMainResponse().access_code + "/" + Constants.GAME_ID.getId();
        // No parameters are added, because everything the server needs is already in the URL.
        this.client = new RestClient(this.query);
        this.gson = new Gson();
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public UserPiggyBankDetails getResponse() {
        return gson.fromJson(client.getResponse(), UserPiggyBankDetails.class);
    }
}
