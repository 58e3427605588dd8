/*
 * Downloads a virtual gift image as a Bitmap. The pixel size requested from the server comes
 * either from the screen density or from the height of the view it will fill. Both constructors
 * that take a server build the same GET path of gift id and size and add the same identification
 * parameters. The shorter constructors only supply the default server. getClient returns the
 * stored client, and getResponse reads the Bitmap from it.
 */
package com.brisaro.common.platform.requests;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;

public class GetVirtualGiftImageRequest extends AbstractRequest<Bitmap> {

    private final RestClient client;

    public GetVirtualGiftImageRequest(RestServer server, final int giftId) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);
        // The final segment is an integer pixel size from getSize, not a bucket name.
        query = RestResource._URL_PREFIX.getResource() + server.getUrl() + "/" +
                RestResource.VIRTUAL_GIFTS.getResource() + "/gift_image/" + String.valueOf(giftId) +
                "/" + String.valueOf(getSize());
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
     * Converts an exact Android density constant to a pixel size: 120 dpi gives 40, 160 gives 50,
     * 240 gives 70, 320 gives 100 and 480 gives 200. Any other dpi, such as 213 or 640, falls back
     * to 100.
     */
    private static int getSize() {
        final int density = CommonApplication.getInstance().getDisplayMetrics().densityDpi;
        int size;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                size = 40;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                size = 50;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                size = 70;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                size = 100;
                break;

            case DisplayMetrics.DENSITY_XXHIGH:
                size = 200	;
                break;
            default:
                size = 100;

        }
        return size;

    }



    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public Bitmap getResponse() {
        return client.getBitmap();
    }

    /**
     * Uses the same path and parameters as the density-based constructor; only the final size
     * segment differs, coming from the view height through getSizeFromViewHeight.
     */
    public GetVirtualGiftImageRequest(RestServer server, final int giftId, final int height) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);
        query = RestResource._URL_PREFIX.getResource() + server.getUrl() + "/" +
                RestResource.VIRTUAL_GIFTS.getResource() + "/gift_image/" + String.valueOf(giftId) +
                "/" + String.valueOf(getSizeFromViewHeight(height));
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
     * Height-based request on the default server.
     */
    public GetVirtualGiftImageRequest(final int giftId, final int height) {
        this(Constants.REST_SERVER, giftId, height);
    }


    /**
     * Density-based request on the default server.
     */
    public GetVirtualGiftImageRequest(final int giftId) {
        this(Constants.REST_SERVER, giftId);
    }

    /**
     * Buckets a view height into a requested size: 1–40 gives 40, 41–50 gives 50, 51–70 gives 70,
     * 71–160 gives 100, 161–280 gives 200, and above 280 gives 300. For example, a height of 120
     * lands in the 71–160 range and returns 100. Zero or negative heights match no branch and also
     * get 100.
     */
    private static int getSizeFromViewHeight(int height) {
        if (height > 0 && height <= 40) {
            return 40;
        }
        else if (height > 40 && height <= 50) {
            return 50;
        }
        else if (height > 50 && height <= 70) {
            return 70;
        }
        else if (height > 70 && height <= 160) {
            return 100;
        }
        else if (height > 160 && height <= 280) {
            return 200;
        }
        else if (height > 280) {
            return 300;
        }

        return 100;
    }

    /**
     * Density bucket names. The gift URL itself always carries the integer sizes from getSize or
     * getSizeFromViewHeight.
     */
    public static enum Size {
        LDPI, MDPI, HDPI, XHDPI, XXHDPI
    }
}
