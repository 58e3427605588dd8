/*
 * Fetches the seasonal particles image for one item as a Bitmap, choosing the density bucket
 * closest to the device. The constructor assembles the GET path from server, resources segment,
 * item id and bucket name. It also attaches the platform, game and API identification parameters
 * to the RestClient it stores. getClient exposes that client for execution, and getResponse
 * returns the Bitmap the client decoded.
 */
package com.brisaro.common.platform.requests;

import android.graphics.Bitmap;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class GetSeasonalParticlesImageRequest extends AbstractRequest<Bitmap> {

    private final RestClient client;

    public GetSeasonalParticlesImageRequest(RestServer server, final long itemId) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);
        // getSize can read sizes here because instance initializers have already run after the
        // super() call.
        query = RestResource._URL_PREFIX.getResource() + server.getUrl() + "/" +
                RestResource.REST_RESOURCE_RSOURCES.getResource() + "/seasonal_particles_image/" + String.valueOf(itemId) +
                "/" + getSize();
        RestClient client = new RestClient(query);
        client.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
        client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
        client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
        client.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
        client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
        client.AddParam(Parameter.GAME_PACKAGE.toString(), Constants.GAME_PACKAGE);
        client.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
        client.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);
        this.client = client;

    }

    /**
     * Picks the bucket whose dpi is nearest the screen's densityDpi by sorting the keys by
     * distance and taking the first. For example, 420 dpi is 260, 180, 100 and 60 away from the
     * four keys, so the result is "xxhdpi". When two keys are equally near, the stable sort leaves
     * them in the order the key set produced.
     */
    private String getSize() {
        final int density = CommonApplication.getInstance().getDisplayMetrics().densityDpi;
        ArrayList<Integer> keys = new ArrayList<Integer>(sizes.keySet());
        Collections.sort(keys, new SizeComparator(density));
        return sizes.get(keys.get(0));

    }

    /**
     * Density in dpi mapped to the bucket name sent in the URL. The map is never empty, so getSize
     * never indexes an empty list.
     */
    private Map<Integer, String> sizes = new HashMap<Integer, String>();

    {
        sizes.put(160, "mdpi");
        sizes.put(240, "hdpi");
        sizes.put(320, "xhdpi");
        sizes.put(480, "xxhdpi");
    }

    /**
     * Compares two densities by how far each lies from the target dpi; the closer one sorts first.
     */
    public class SizeComparator implements Comparator<Integer> {
        private final int size;

        public SizeComparator(int size) {
            this.size = size;
        }

        @Override
        public int compare(Integer lhs, Integer rhs) {
            return ((Integer)Math.abs(lhs - size)).compareTo(Math.abs(rhs - size));
        }
    }


    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public Bitmap getResponse() {
        return client.getBitmap();
    }

    public GetSeasonalParticlesImageRequest(final long itemId) {
        this(Constants.REST_SERVER, itemId);
    }
}
