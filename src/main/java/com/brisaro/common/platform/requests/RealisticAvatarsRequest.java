/*
 * Lists the realistic avatars available to the user with a GET on a path that holds the game name
 * and access code, asking for images of one supported size. The requested size is snapped to the
 * validSizes table before it becomes the size parameter. The JSON array reply becomes a list of
 * RealisticAvatarResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.RealisticAvatarResponse;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import unnamed.BitmapLoader;

public class RealisticAvatarsRequest extends AbstractRequest<List<RealisticAvatarResponse>> {
    /**
     * Only these pixel sizes are ever requested; any other size is mapped onto one of them by
     * BitmapLoader.getClosestSize.
     */
    private int [] validSizes={30,35, 48, 50 ,75 ,100 ,150 ,300 ,400 ,500 ,600 ,800 ,1000 };
    private final RestClient client;
    private final Gson gson;

    /**
     * Size is the caller's desired pixel size and need not be one of validSizes.
     */
    public  RealisticAvatarsRequest(int Size ) {
        this(Constants.REST_SERVER , Size);
    }

    private RealisticAvatarsRequest(RestServer server , int Size ) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);
        // GET /realisticAvatar/list/{gameName}/{access_code} 
        query = RestResource._URL_PREFIX.getResource() + server.getUrl() + "/realisticAvatar/list/"+Constants.GAME_ID.getGameNameForRequests()+"/"+CommonApplication.getInstance().getMainResponse().access_code;
        RestClient restClient = new RestClient(this.query);
        // Snapping happens once, here, so the size sent stays fixed for the life of the request.
        restClient.AddParam(Parameter.SIZE.toString(), String.valueOf(BitmapLoader.getClosestSize(validSizes, Size)));

        this.client = restClient;
        this.gson = new Gson();
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public List<RealisticAvatarResponse> getResponse() {
        // The result is a fixed-size list view over the parsed array, so entries can't be added or
        // removed.
        return Arrays.asList(gson.fromJson(client.getResponse(), RealisticAvatarResponse[].class));
    }
}
