package com.brisaro.common.platform.requests;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestServer;

/**
 * Fetches a game icon by appending a pixel size to the given URL; restServer is not used in
 * building the address.
 */
public class GetPalsGameIconRequest extends AbstractRequest<Bitmap> {

	private static final int[] SIZES = { 72, 108, 144, 192 };
	private final RestClient client;

	public GetPalsGameIconRequest(final RestServer restServer, final String url, int size) {
		super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

		StringBuilder queryCollector = new StringBuilder();

		queryCollector.append(url);
		// The size is appended directly with no separator, so url must already end where the
		// number belongs, as in ".../icon_" giving ".../icon_144".
		queryCollector.append(String.valueOf(size));

		query = queryCollector.toString();

		this.client = new RestClient(query);
	}

	/**
	 * Medium maps to 72, high to 108, xhigh to 144 and xxhigh to 192; any other density, low
	 * included, gets 144.
	 */
	private static int findApppropriateSize(int densityDpi) {
		switch (densityDpi) {
		case DisplayMetrics.DENSITY_HIGH: {
			return SIZES[1];
		}
		case DisplayMetrics.DENSITY_MEDIUM: {
			return SIZES[0];
		}
		case DisplayMetrics.DENSITY_XHIGH: {
			return SIZES[2];
		}
		case DisplayMetrics.DENSITY_XXHIGH: {
			return SIZES[3];
		}
		default: {
			return SIZES[2];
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
	 *
	 * @param url - link to the image. This request will append the density size
	 *            of the device to the url.
	 * @param densityDpi - should be the DensityDpi of the device.
	 */
	public GetPalsGameIconRequest(String url, int densityDpi) {
		this(Constants.REST_SERVER, url, findApppropriateSize(densityDpi));
	}

	/**
	 * This request will find the density size of the device and append it to
	 * the url.
	 * 
	 * @param url
	 *            - link to the image
	 */
	public GetPalsGameIconRequest(String url) {
		this(Constants.REST_SERVER, url, findApppropriateSize(CommonApplication.getInstance().getDisplayMetrics().densityDpi));
	}
}
