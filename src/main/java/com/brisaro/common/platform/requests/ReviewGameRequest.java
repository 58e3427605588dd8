/*
 * Posts a game review with a star rating, optional selections and an optional comment, plus the
 * access code and fixed game identifiers, and parses the reply into a GeneralResponse. The short
 * constructor takes the access code from the current session, while the long one accepts any
 * server and any access code.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.google.gson.Gson;

public class ReviewGameRequest extends AbstractRequest<GeneralResponse> {
     private final RestClient client;
    private final Gson gson;

    public  ReviewGameRequest(int stars ,String selections , String comment) {
        this(Constants.REST_SERVER, CommonApplication.getInstance().getMainResponse().access_code ,stars, selections , comment);
    }

    /**
     * selections and comment must not be null, because their length is read. An empty string
     * leaves the matching parameter out of the request.
     */
    public ReviewGameRequest(RestServer server, String accessCode , int stars ,String selections ,String comment ) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        // /{account}/reviewGame
        query = RestResource._URL_PREFIX.getResource() + server.getUrl() + "/"+RestResource.ACCOUNT.getResource()+"/reviewGame";
        RestClient restClient = new RestClient(this.query);
        // Stars are sent as decimal text, so 4 becomes "4". The value is not range-checked here.
        restClient.AddParam(Parameter.STARS.toString(), String.valueOf(stars));
        // When selections is empty, no SELECTIONS key is sent at all, rather than a blank value.
        if(selections.length()>0)
        {
            restClient.AddParam(Parameter.SELECTIONS.toString(), selections);
        }
        if(comment.length()>0)
        {
            restClient.AddParam(Parameter.COMMENT.toString(), comment);
        }
        // The access code passed in is used here, not the session's. A caller of the long
        // constructor therefore decides which account the review is sent under.
        restClient.AddParam(Parameter.ACCESS_CODE.toString(), accessCode);
        restClient.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
        restClient.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
        restClient.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
        restClient.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
        restClient.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
        restClient.AddParam(Parameter.GAME_PACKAGE.toString(), Constants.GAME_PACKAGE);
        restClient.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
        restClient.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);
        this.client = restClient;
        this.gson = new Gson();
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
