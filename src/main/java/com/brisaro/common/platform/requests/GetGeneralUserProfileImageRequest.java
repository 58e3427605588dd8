/*
 * Builds a GET request for a general user's profile photo and returns the reply as a Bitmap. The
 * constructor builds the path from the server URL, the user id, the game name and the current
 * access code. It then adds size and redirect parameters to a RestClient that it keeps for the
 * life of the request. getResponse reads the bitmap from that same client. The shorter
 * constructors fill in the default server and, in the one-argument form, the signed-in user's id.
 */
package com.brisaro.common.platform.requests;

import android.graphics.Bitmap;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;

import unnamed.BitmapLoader;

public class GetGeneralUserProfileImageRequest extends AbstractRequest<Bitmap> {

	/**
	 * Candidate sizes handed to BitmapLoader.getClosestSize, so the size that is sent comes from
	 * this list rather than being the caller's number unchanged.
	 */
	private int[] validSizes = new int[] { 30, 35, 48, 50, 75, 100, 150, 300 };

	private final RestClient client;

	public GetGeneralUserProfileImageRequest(final RestServer restServer, final long general_uid, int size) {
		super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

		StringBuilder queryCollector = new StringBuilder();

		queryCollector.append(RestResource._URL_PREFIX.getResource());
		queryCollector.append(restServer.getUrl());
		queryCollector.append("/");
		queryCollector.append(RestResource.GENERAL_USER.getResource());
		queryCollector.append("/photoUrl");
		queryCollector.append("/");
		queryCollector.append(general_uid);
		queryCollector.append("/");
		queryCollector.append(Constants.GAME_ID.getGameNameForRequests());
		queryCollector.append("/");
		// The access code is read from the main response at construction time, so that response
		// must already be loaded, and a later change of access code does not reach a request that
		// already exists.
		queryCollector.append(CommonApplication.getInstance().getMainResponse().access_code);

		query = queryCollector.toString();

		RestClient _client = new RestClient(query);
		// The caller's size is reduced to one value picked by getClosestSize from validSizes
		// before it becomes the SIZE parameter.
		_client.AddParam(Parameter.SIZE.toString(), String.valueOf(BitmapLoader.getClosestSize(validSizes, size)));
		_client.AddParam(Parameter.REDIRECT.toString(), String.valueOf(true));
		this.client = _client;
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
	 * @param general_uid - The unique general user id.
	 * @param size - The dimension of the user's profile picture.
	 * 					* 30, 35, 48, 50, 75, 100, 150, 300
	 */
	public GetGeneralUserProfileImageRequest(long general_uid, int size) {
		this(Constants.REST_SERVER, general_uid, size);
	}

	/**
	 *
	 * @param size - The dimension of the user's profile pictures.
	 * 					* 30, 35, 48, 50, 75, 100, 150, 300
	 */
	public GetGeneralUserProfileImageRequest(int size) {
		// The user id comes from the current main response, so this form fetches the signed-in
		// user's own photo.
		this(Constants.REST_SERVER, CommonApplication.getInstance().getMainResponse().general_uid, size);
	}
}
