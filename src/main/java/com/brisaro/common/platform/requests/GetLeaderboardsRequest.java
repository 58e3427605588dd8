/*
 * Builds a POST to the leaderboard resource's "/weekly" endpoint with offset, batch, week and
 * tournament parameters and parses the reply into a LeaderboardResponse. The short constructor
 * delegates to the long one, so both forms send the same four parameters.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.LeaderboardResponse;
import com.google.gson.Gson;

/**
 * A weekly leaderboard, normal or tournament: this week's, or a page of an earlier week's.
 */
public class GetLeaderboardsRequest extends AbstractRequest<LeaderboardResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    /** This week's leaderboard. */
    public GetLeaderboardsRequest(String accessCode, boolean tournaments) {
        // The fixed values are offset 0, batch 50 and weeksBack 0, which asks for the first 50
        // entries of week 0.
        this(accessCode, 0, 50, 0, tournaments);
    }

    /** batch entries from offset, of the leaderboard weeksBack weeks ago. */
    public GetLeaderboardsRequest(String accessCode, int offset, int batch, int weeksBack, boolean tournaments) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.LEADERBOARD.getResource()
                + "/weekly";
        client = new RestClient(query);
        // The numbers are sent as decimal text: offset 100, batch 50 and weeksBack 2 send "100",
        // "50" and "2". No bounds or negatives are checked here.
        client.AddParam(Parameter.OFFSET.toString(), String.valueOf(offset));
        client.AddParam(Parameter.BATCH.toString(), String.valueOf(batch));
        client.AddParam(Parameter.WEEK.toString(), String.valueOf(weeksBack));
        // true sends "1" and false sends "0".
        client.AddParam(Parameter.TOURNAMENT.toString(), tournaments ? "1" : "0");
        addStandardParams(client, accessCode);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public LeaderboardResponse getResponse() {
        return gson.fromJson(client.getResponse(), LeaderboardResponse.class);
    }
}
