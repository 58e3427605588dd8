/*
 * Builds a GET for an avatar set's preview image and returns it as a Bitmap from the RestClient,
 * with no JSON parsing. The set id, the key and the application's screen density bucket go into
 * the URL path. The platform, game, version and API identifiers are added as parameters.
 */
package com.brisaro.common.platform.requests;

import android.graphics.Bitmap;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;

public class GetAvatarSetPreviewImageRequest extends AbstractRequest<Bitmap> {

    private final RestClient client;


    /**
     * Uses the default REST server and passes id and key through unchanged.
     */
    public GetAvatarSetPreviewImageRequest(long id, String key) {
        this(Constants.REST_SERVER, id, key);
    }

    public GetAvatarSetPreviewImageRequest(RestServer server, long id, String key) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        // id and key are concatenated into the path as given. The density bucket is read from the
        // application while the constructor runs, and the trailing "1" is a fixed path segment.
        query = RestResource._URL_PREFIX.getResource() +
                server.getUrl() +
                "/accessories/avatar_set_preview/" +
                String.valueOf(id) +
                "/" + key +
                "/" + CommonApplication.getInstance().getDensityBucket() +
                "/1";


        RestClient restClient = new RestClient(query);
        restClient.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
        restClient.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
        restClient.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
        restClient.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
        restClient.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
        restClient.AddParam(Parameter.GAME_PACKAGE.toString(), Constants.GAME_PACKAGE);
        restClient.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
        restClient.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);

        client = restClient;
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public Bitmap getResponse() {
        return client.getBitmap();
    }
}
