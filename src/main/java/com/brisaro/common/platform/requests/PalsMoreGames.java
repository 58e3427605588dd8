/*
 * Requests the list of the user's other apps for this game from the pals endpoint and turns the
 * JSON array reply into a list of PalsUserAppResponse. The constructor puts the access code, game
 * id, platform and sub id into the URL path. It also adds the same four values to the RestClient
 * as parameters.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.PalsUserAppResponse;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class PalsMoreGames extends AbstractRequest<List<PalsUserAppResponse>> {
     private final RestClient client;
    private final Gson gson;

    public  PalsMoreGames() {
        this(Constants.REST_SERVER);
    }

    public PalsMoreGames(RestServer server) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        // POST /pals/getUserApps/{access_code}/{gameId}/{platform}/{gameSubId}
        query = RestResource._URL_PREFIX.getResource() + server.getUrl() + "/pals/getUserApps/" + CommonApplication.getInstance().getMainResponse().access_code + "/" + Constants.GAME_ID.getId() + "/" + Constants.PLATFORM.getId()+"/"+Constants.GAME_SUB_ID.getId();
        // The path order is game id, then platform, then sub id. The purchase streak request uses
        // a different order, so these segments can't be reordered to match it.
        RestClient restClient = new RestClient(this.query);
        restClient.AddParam(Parameter.ACCESS_CODE.toString(), CommonApplication.getInstance().getMainResponse().access_code);
        restClient.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
        restClient.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
        restClient.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());

        this.client = restClient;
        this.gson = new Gson();
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public List<PalsUserAppResponse> getResponse() {
        // Gson parses into an array first. Arrays.asList wraps that array in a fixed-size list, so
        // callers can't add or remove entries.
        return Arrays.asList(gson.fromJson(client.getResponse(), PalsUserAppResponse[].class));
    }
}
