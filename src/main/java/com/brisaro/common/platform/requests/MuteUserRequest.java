/*
 * Builds a POST that sets, clears or checks a block on another user, picked by guid, and parses
 * the server's JSON reply into a GeneralResponse. The BLOCKTYPE text becomes the last path
 * segment. The target guid, the session access code and fixed device and game identifiers travel
 * as parameters. The constructor fully prepares the RestClient and URL, so callers only fetch the
 * client to run it and then call getResponse.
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

public class MuteUserRequest extends AbstractRequest<GeneralResponse> {
    private final RestClient client;
    private final Gson gson;

    /**
     * Each constant holds the exact lowercase path segment the server expects, so toString is
     * overridden instead of returning the uppercase enum name.
     */
    public enum BLOCKTYPE {
        SET("set"), UNSET("unset"), CHECK("check");
        private final String blocktype;

        BLOCKTYPE(String s) {
            blocktype = s;
        }

        public String toString() {
            return this.blocktype;
        }
    }

    public MuteUserRequest(long guid, BLOCKTYPE type) {
        this(Constants.REST_SERVER, guid, type);
    }

    public MuteUserRequest(RestServer server, long guid, BLOCKTYPE type) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        // Example: CHECK on a server whose URL is u gives the prefix, then u, then
        // "/blockUser/check".
        query = (RestResource._URL_PREFIX.getResource() + server.getUrl() + "/blockUser/" + type.toString());
        RestClient restClient = new RestClient(this.query);
        restClient.AddParam(Parameter.TO_GUID.toString(), String.valueOf(guid));
        // The session's access code is read when the request is built. The application must
        // already hold a main response, because its field is dereferenced here.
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
