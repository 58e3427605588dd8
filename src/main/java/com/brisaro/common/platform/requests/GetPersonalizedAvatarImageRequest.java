/*
 * Builds a GET for a user's avatar image at the general user resource's "/personalized_avatar/"
 * followed by the user id, with a size parameter. The result is a Bitmap taken from the client
 * rather than parsed text.
 */
package com.brisaro.common.platform.requests;

import android.graphics.Bitmap;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;

/**
 * The picture of a user's personalized avatar; image loaders fetch getImgQuery().
 */
public class GetPersonalizedAvatarImageRequest extends AbstractRequest<Bitmap> {

    private final RestClient client;

    public GetPersonalizedAvatarImageRequest(long userId, int size) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.GENERAL_USER.getResource() + "/personalized_avatar/" + userId;
        client = new RestClient(query);
        // size is sent as decimal text, so 128 becomes "128"; no range is checked here.
        client.AddParam(Parameter.SIZE.toString(), String.valueOf(size));
        // No access code is passed; the user id in the path selects the image.
        addStandardParams(client, null);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public Bitmap getResponse() {
        // Reads the Bitmap from the client, so there is no Gson step in this request.
        return client.getBitmap();
    }
}
