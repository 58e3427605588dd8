/*
 * Fetches one page of top trophy winners from the leaderboard service and parses the JSON array
 * into RegularLeaderboardEntry objects. The constructor puts the game name, the user's access
 * code, a start offset and the page size into the path, and adds no parameters to the client.
 * getResponse then decodes the text the client received.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.RegularLeaderboardEntry;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class GetTopTrophyWinnersRequest extends AbstractRequest<List<RegularLeaderboardEntry>> {

    private final Gson wGson;

    private final  RestClient wClient;

    public GetTopTrophyWinnersRequest(int page, int pageSize) {
        this(Constants.REST_SERVER, page, pageSize);
    }

    @Override
    public RestClient getClient() {
        return wClient;
    }

    private GetTopTrophyWinnersRequest(RestServer server, int page, int pageSize) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);
        // The access code is read during construction, so the main response must already be
        // loaded. Pages count from 1: page 3 with pageSize 20 gives offset 40, and page 1 gives
        // offset 0.
        query = RestResource._URL_PREFIX.getResource() + server.getUrl() + "/" + RestResource.LEADERBOARD.getResource() +
                "/getTopTrophyWinners" +
                "/" + Constants.GAME_ID.getGameNameForRequests() +
                "/" + CommonApplication.getInstance().getMainResponse().access_code +
                "/" + String.valueOf((page - 1) * pageSize) +
                "/" + String.valueOf(pageSize);

        wClient = new RestClient(query);
        wGson = new Gson();
    }

    @Override
    public List<RegularLeaderboardEntry> getResponse() {
        // Arrays.asList wraps the parsed array in a fixed-size list, so callers cannot add or
        // remove entries.
        return Arrays.asList(wGson.fromJson(wClient.getResponse(), RegularLeaderboardEntry[].class));
    }
}
