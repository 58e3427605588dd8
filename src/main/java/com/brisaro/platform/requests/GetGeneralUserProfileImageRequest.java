/*
 * Fetches a user's profile image with a GET whose path carries the user id and a size. The result
 * is a Bitmap read straight from the client instead of parsed JSON, which is why there is no Gson
 * field. The two-argument constructor snaps the requested size to the nearest entry in a fixed
 * table before delegating.
 */
package com.brisaro.platform.requests;

import android.graphics.Bitmap;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient$RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;

public class GetGeneralUserProfileImageRequest extends AbstractRequest<Bitmap> {

	private final RestClient client;
	
	/**
	 * size goes into the path exactly as given; only the two-argument constructor rounds it.
	 */
	public GetGeneralUserProfileImageRequest(final RestServer server, final long generalUserId, final int size) {
		super(RestClient$RequestMethod.GET, 7000);
		// For example, user 42 at size 50 gives ".../42/image/50" under the general user resource.
		final String url = "http://" + server.getUrl() + "/" + RestResource.GENERAL_USER.getResource() + "/" + generalUserId + "/image/" + size;
		final RestClient internalClient = new RestClient(url);
		// No access code or UDID is sent, only the platform, game and version parameters.
		internalClient.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
		internalClient.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
		internalClient.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
		internalClient.AddParam(Parameter.GAME_VERSION_NAME.toString(), com.brisaro.platform.Constants.GAME_VERSION_NAME);
		internalClient.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), com.brisaro.platform.Constants.GAME_VERSION_NUMBER);
		internalClient.AddParam(Parameter.GAME_PACKAGE.toString(), "com.brisaro.roulette");
		internalClient.AddParam(Parameter.API_VERSION_NAME.toString(), "1.0");
		internalClient.AddParam(Parameter.API_VERSION_NUMBER.toString(), "1");
		this.client = internalClient;
	}
	public GetGeneralUserProfileImageRequest(final long generalUserId, final int size) {
		this(Constants.REST_SERVER, generalUserId, closestSize(size));
	}
	
	/**
	 * The table must stay ascending for ties to round down, because closestSize keeps the first of
	 * two equal distances.
	 */
	private static final int[] sizes = new int[]{ 20, 25, 30, 35, 48, 50, 75, 100, 150 };
	private static int closestSize(final int size) {
		int closest = -1;
		// Starting at Integer.MAX_VALUE means the first entry always wins the first comparison, so
		// -1 is never returned while the table is non-empty.
		int min = Integer.MAX_VALUE;
		for(final int s : sizes){
			final int difference = Math.abs(s - size);
			// Strict < keeps the earlier entry on a tie. 49 is 1 away from both 48 and 50 and
			// yields 48; 40 yields 35 (5 away, against 8 for 48); anything above 150 yields 150.
			if(difference < min){
				min = difference;
				closest = s;
			}
		}
		return closest;
	}
	
	@Override
	public Bitmap getResponse() {
		return client.getBitmap();
	}

	@Override
	public RestClient getClient() {
		return client;
	}
}
