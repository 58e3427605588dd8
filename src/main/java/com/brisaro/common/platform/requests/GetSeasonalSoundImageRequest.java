/*
 * Builds a GET for a seasonal sound at "/seasonal_sound/" followed by the id, with no access code,
 * and wraps the body text in an in-memory InputStream.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Fetches the season's sound.
 */
public class GetSeasonalSoundImageRequest extends AbstractRequest<InputStream> {

    private final RestClient client;

    public GetSeasonalSoundImageRequest(int seasonalResourcesId) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.REST_RESOURCE_RSOURCES.getResource() + "/seasonal_sound/" + seasonalResourcesId;
        client = new RestClient(query);
        addStandardParams(client, null);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public InputStream getResponse() {
        // ISO-8859-1 maps each char from U+0000 to U+00FF to one byte of the same value, so a
        // 3-char body gives a 3-byte stream. Chars above that range become '?', and a null body
        // throws here.
        return new ByteArrayInputStream(client.getResponse().getBytes(StandardCharsets.ISO_8859_1));
    }
}
