/*
 * Builds a GET for a game's icon image and returns it as a Bitmap from the RestClient. The URL
 * path carries the game id, the screen width and height, and an icon size chosen from the display
 * density. The two convenience constructors differ only in where the density comes from: an
 * explicit dpi argument or the application's display metrics. Both map the density to a size
 * before delegating to the full constructor.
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

public class GetGameIconRequest extends AbstractRequest<Bitmap> {

    private static final int SIZES[] = {72, 108, 144, 192}; //MDPI to XXHDPI

    /**
     * Matches exact density constants: 160 dpi gives 72, 240 gives 108, 320 gives 144 and 480
     * gives 192. Any other value, for example 213 or 640, falls back to 144.
     */
    private static int findApppropriateSize(int density) {
        switch (density) {
            case DisplayMetrics.DENSITY_MEDIUM:
                return SIZES[0];
            case DisplayMetrics.DENSITY_HIGH:
                return SIZES[1];
            case DisplayMetrics.DENSITY_XHIGH:
                return SIZES[2];
            case DisplayMetrics.DENSITY_XXHIGH:
                return SIZES[3];
            default:
                return SIZES[2];
        }
    }

    private final RestClient client;

    public GetGameIconRequest(int gameId, int screenW, int screenH, int densityDpi) {
        this(Constants.REST_SERVER, gameId, screenW, screenH, findApppropriateSize(densityDpi));
    }

    /**
     * Reads densityDpi from the application's display metrics while the constructor runs.
     */
    public GetGameIconRequest(int gameId, int screenW, int screenH) {
        this(Constants.REST_SERVER, gameId, screenW, screenH,
                findApppropriateSize(CommonApplication.getInstance().getDisplayMetrics().densityDpi));
    }

    /**
     * size is placed in the path as given, so this constructor skips the density lookup.
     */
    public GetGameIconRequest(RestServer server, int gameId, int screenW, int screenH, int size) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);
        // For example, game 12 on a 1080x1920 screen at 480 dpi ends the path with
        // "/game_icon/12/1080/1920/192".
        query = RestResource._URL_PREFIX.getResource() +
                server.getUrl() +
                "/" + RestResource.GENERAL.getResource() +
                "/game_icon/" +
                String.valueOf(gameId) +
                "/" + String.valueOf(screenW) +
                "/" + String.valueOf(screenH) +
                "/" + String.valueOf(size);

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
