/*
 * Builds a POST that asks for daily bonus claim status and parses the JSON reply into a
 * DailyBonusStatusResponse. It sends the ids of installed games and of newly installed games as
 * comma-separated lists, alongside the access code and the usual device, game and API identifiers.
 * The two id sets are handled differently when null: a null installed set still sends an empty
 * list, while a null new-games set leaves its parameter out entirely.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.DailyBonusStatusResponse;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.Set;

public class GetDailyBonusStatusDetails extends AbstractRequest<DailyBonusStatusResponse> {

    private final RestClient client;
    private final Gson gson;

    /**
     * Uses the default REST server. Either set may be null.
     */
    public GetDailyBonusStatusDetails(Set<Integer> installedGames, Set<Integer> newGames) {
        this(Constants.REST_SERVER, installedGames, newGames);
    }

    public GetDailyBonusStatusDetails(RestServer server, Set<Integer> installedGames, Set<Integer> newGames) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        query = RestResource._URL_PREFIX.getResource() +
                server.getUrl() +
                "/" + RestResource.BONUS.getResource() +
                "/daily_claim_status";

        RestClient restClient = new RestClient(query);

        // Joins ids with commas and no spaces, in the set's iteration order. For example, ids 3
        // and 7 become "3,7" or "7,3" depending on the set, and a single id 5 becomes "5".
        String str = "";
        if (installedGames != null) {
            for (Iterator<Integer> idIterator = installedGames.iterator(); idIterator.hasNext();) {
                Integer id = idIterator.next();
                str += id;
                if (idIterator.hasNext()) {
                    str += ",";
                }
            }
        }

        // This parameter is sent even when installedGames is null or empty, as an empty string.
        restClient.AddParam(Parameter.INSTALLED_GAMES.toString(), str);

        str = "";
        // Unlike the installed list, this parameter is present only when newGames is non-null. An
        // empty set sends an empty string.
        if (newGames != null) {
            if (!newGames.isEmpty()) {
                for (Iterator<Integer> idIterator = newGames.iterator(); idIterator.hasNext();) {
                    Integer id = idIterator.next();
                    str += id;
                    if (idIterator.hasNext()) {
                        str += ",";
                    }
                }
            }
            restClient.AddParam(Parameter.INSTALLED_NEW_GAMES.toString(), str);
        }

        // The access code comes from the app's main response, which must be loaded before
        // construction.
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
    public DailyBonusStatusResponse getResponse() {
        String responseString = client.getResponse();
        DailyBonusStatusResponse dailyBonusStatusResponse = gson.fromJson(responseString, DailyBonusStatusResponse.class);
        return dailyBonusStatusResponse;
    }
}
