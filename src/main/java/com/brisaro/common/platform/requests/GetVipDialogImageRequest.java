/*
 * Downloads a VIP dialog picture as a Bitmap from the images host instead of the REST path. The
 * file name is built from the given type and level plus a size name chosen from the screen
 * density. The access code and the platform, game and API identifiers are sent as parameters. The
 * client built in the constructor is handed out by getClient and read back by getResponse.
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

public class GetVipDialogImageRequest extends AbstractRequest<Bitmap> {

    private final RestClient client;

	public GetVipDialogImageRequest(RestServer server, String accessCode,
									String type, String level) {
		super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);
        // String.replace changes every "rest" in the server URL to "images", not only the first.
        // For type "gold" and level "2", the file becomes vip_dialog_gold_2_ followed by the size
        // name and ".png".
        query = RestResource._URL_PREFIX.getResource() + server.getUrl().replace("rest", "images") + "/vip_dialog" +
                "/vip_dialog_" +type +"_"+ level+"_" + getImageSizeName() + ".png";
        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), accessCode);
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
	 * Matches only the exact Android density constants: DENSITY_LOW (120) and DENSITY_MEDIUM (160)
	 * both give MDPI, DENSITY_TV (213) gives XHDPI, and high, xhigh and xxhigh map to their own
	 * buckets. Any other dpi, such as 400 or 560, falls to the default HDPI. The name returned is
	 * that Size constant's toString.
	 */
	private String getImageSizeName() {
		final int density = CommonApplication.getInstance().getDisplayMetrics().densityDpi;
		// Every branch, including default, assigns size, so the toString call below never sees
		// null.
		GetAdBannerRequest.Size size = null;

		switch (density) {
			case DisplayMetrics.DENSITY_LOW:
				size = GetAdBannerRequest.Size.MDPI;
				break;

			case DisplayMetrics.DENSITY_TV:
				size = GetAdBannerRequest.Size.XHDPI;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				size = GetAdBannerRequest.Size.MDPI;
				break;

			case DisplayMetrics.DENSITY_HIGH:
				size = GetAdBannerRequest.Size.HDPI;
				break;

			case DisplayMetrics.DENSITY_XHIGH:
				size = GetAdBannerRequest.Size.XHDPI;
				break;

			case DisplayMetrics.DENSITY_XXHIGH:
				size = GetAdBannerRequest.Size.XXHDPI;
				break;

			default:
				size = GetAdBannerRequest.Size.HDPI;

		}
		return size.toString();
	}

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public Bitmap getResponse() {
        return client.getBitmap();
    }

	public GetVipDialogImageRequest(String accessCode, String type, String level) {
		this(Constants.REST_SERVER, accessCode, type, level);
	}
}
