/*
 * Builds a GET for one accessory's image at "/accessories/image/" followed by the decimal id, with
 * no access code, and hands back the raw body text unparsed.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;

/**
 * Fetches the picture text of one accessory (read by PictureReader).
 */
public class GetAccessoryImageRequest extends AbstractRequest<String> {

    private final RestClient client;

    public GetAccessoryImageRequest(long accessoryId) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);
        // accessoryId 12 gives a path ending in "/accessories/image/12".
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/accessories/image/" + accessoryId;
        client = new RestClient(query);
        addStandardParams(client, null);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public String getResponse() {
        // Returns the body string as is, with no Gson step.
        return client.getResponse();
    }
}
