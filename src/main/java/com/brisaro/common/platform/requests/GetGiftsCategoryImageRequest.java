/*
 * Fetches the image for one gift category and subcategory as a Bitmap, sized for the device's
 * screen density. The constructor builds a path that ends with a density bucket name chosen by
 * getImageSizeName, then adds the caller's access code and the fixed game and API parameters.
 * getResponse reads the bitmap from the stored client.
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

public class GetGiftsCategoryImageRequest extends AbstractRequest<Bitmap> {

	private final RestClient client;

	/**
	 * Unlike most requests here, the access code comes from the caller rather than from the
	 * application's main response, so this request can be built before that response exists.
	 */
	public GetGiftsCategoryImageRequest(final RestServer restServer, String access_code, int category, int subcategory) {
		super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

		StringBuilder queryCollector = new StringBuilder();

		queryCollector.append(RestResource._URL_PREFIX.getResource());
		queryCollector.append(restServer.getUrl());
		queryCollector.append("/");
		queryCollector.append(RestResource.VIRTUAL_GIFTS.getResource());
		queryCollector.append("/");
		queryCollector.append(RestResource.VIRTUAL_GIFTS_CATEGORY.getResource());
		queryCollector.append("/");
		queryCollector.append(category);
		queryCollector.append("/");
		queryCollector.append(subcategory);
		queryCollector.append("/");
		// The last path segment is the density bucket. Devices with different densities therefore
		// request different files for the same category.
		queryCollector.append(getImageSizeName());

		query = queryCollector.toString();

		RestClient _client = new RestClient(query);
		_client.AddParam(Parameter.ACCESS_CODE.toString(), access_code);
		_client.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
		_client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
		_client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
		_client.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
		_client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
		_client.AddParam(Parameter.GAME_PACKAGE.toString(), Constants.GAME_PACKAGE);
		_client.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
		_client.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);

		this.client = _client;
	}

	/**
	 * Maps densityDpi to a bucket name borrowed from GetAdBannerRequest.Size. LOW shares MDPI, and
	 * TV (213) is served the larger XHDPI. Any density not listed, such as 420 dpi, falls to HDPI.
	 * For example, a 480 dpi device matches DENSITY_XXHIGH and gets XXHDPI.
	 */
	private String getImageSizeName() {
		// The density is read from the application's display metrics at the moment the request is
		// built.
		switch (CommonApplication.getInstance().getDisplayMetrics().densityDpi) {
			case DisplayMetrics.DENSITY_LOW: {
				return GetAdBannerRequest.Size.MDPI.toString();
			}
			case DisplayMetrics.DENSITY_MEDIUM: {
				return GetAdBannerRequest.Size.MDPI.toString();
			}
			case DisplayMetrics.DENSITY_HIGH: {
				return GetAdBannerRequest.Size.HDPI.toString();
			}
			case DisplayMetrics.DENSITY_TV: {	//	213
				return GetAdBannerRequest.Size.XHDPI.toString();
			}
			case DisplayMetrics.DENSITY_XHIGH: {
				return GetAdBannerRequest.Size.XHDPI.toString();
			}
			case DisplayMetrics.DENSITY_XXHIGH: {
				return GetAdBannerRequest.Size.XXHDPI.toString();
			}
			default: {
				return GetAdBannerRequest.Size.HDPI.toString();
			}
		}
	}

	@Override
	public RestClient getClient() {
		return this.client;
	}

	@Override
	public Bitmap getResponse() {
		return this.client.getBitmap();
	}

	/**
	 * Uses the default server from Constants.
	 */
	public GetGiftsCategoryImageRequest(String access_code, int category, int subcategory) {
		this(Constants.REST_SERVER, access_code, category, subcategory);
	}
}
