/*
 * Builds a GET request for a roulette strategy preview image and returns the response as a Bitmap.
 * The constructor assembles the URL and creates the RestClient from it. It then attaches the
 * access code plus platform, game and API identification parameters. getClient and getResponse
 * both work through that single client.
 */
package unnamed;

import android.graphics.Bitmap;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbstractRequest;

public class RoulettePreviewRequest extends AbstractRequest {

    public final RestClient client;

    public RoulettePreviewRequest(RestServer restServer, int strategyId, String accessCode) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        // query is inherited and must be set before the RestClient is created from it. For
        // strategyId 7 the path ends in "/7/preview/", then the device density bucket and "/1".
        query = RestResource._URL_PREFIX.getResource()
                + restServer.getUrl()
                + "/"
                + RestResource.ROULETTE_STRATEGY.getResource()
                + "/"
                + strategyId
                + "/preview/"
                + CommonApplication.getInstance().getDensityBucket()
                + "/1";

        client = new RestClient(query);

        // Parameters are added after construction, so every request carries the same fixed
        // identification values from Constants alongside the caller's access code.
        client.AddParam(Parameter.ACCESS_CODE.toString(), accessCode);
        client.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
        client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
        client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
        client.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
        client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
        client.AddParam(Parameter.GAME_PACKAGE.toString(), Constants.GAME_PACKAGE);
        client.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
        client.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);
    }

    /**
     * Uses the default server from Constants.REST_SERVER.
     */
    public RoulettePreviewRequest(int strategyId, String accessCode) {
        this(Constants.REST_SERVER, strategyId, accessCode);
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
