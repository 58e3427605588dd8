/*
 * Builds a POST under the ranking resource for the user's friend list, with the delayed timeout.
 * It returns the parsed RankingResponse paired with the text of the reply. The ME flag is the only
 * parameter that varies between calls. The rest are the access code, the device id, and the game
 * and API identifiers.
 */
package com.brisaro.common.platform.requests;

import android.util.Pair;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.RankingResponse;
import com.google.gson.Gson;

public class GetFriendsRequest extends AbstractRequest<Pair<RankingResponse, String>> {

    private final RestClient client;
    private final Gson gson;


    /**
     * Uses the default REST server and passes the me flag through unchanged.
     */
    public GetFriendsRequest(boolean me) {
        this(Constants.REST_SERVER, me);
    }

    public GetFriendsRequest(RestServer server, boolean me) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_DELAYED_TIME_OUT);

        query = RestResource._URL_PREFIX.getResource() +
                server.getUrl() +
                "/" + RestResource.$_RANKING.getResource() +
                "/friends";

        RestClient restClient = new RestClient(query);
        // The boolean is reduced to an integer string: true becomes "1" and false becomes "0".
        restClient.AddParam(Parameter.ME.toString(), String.valueOf(me ? 1 : 0));
        // Reads the access code from the app's main response, so that response must be loaded
        // before construction.
        restClient.AddParam(Parameter.ACCESS_CODE.toString(), CommonApplication.getInstance().getMainResponse().access_code);
        restClient.AddParam(Parameter.UDID.toString(), Constants.UDID);
        restClient.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
        restClient.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
        restClient.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
        restClient.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
        restClient.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
        restClient.AddParam(Parameter.GAME_PACKAGE.toString(), Constants.GAME_PACKAGE);
        restClient.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
        restClient.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);

        client = restClient;
        gson = new Gson();
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public Pair<RankingResponse, String> getResponse() {
        String responseString = client.getResponse();
        RankingResponse rankingResponse = gson.fromJson(responseString, RankingResponse.class);
        // The second element is taken from a separate call to client.getResponse(), not from
        // responseString.
        return new Pair<RankingResponse, String>(rankingResponse, client.getResponse());
    }
}
