/*
 * Polls the roulette table player resource for one player by POSTing to its poll path, then parses
 * the JSON reply into a TablePlayerPollResponse. Only the two API version parameters are sent; no
 * access code or device data is attached.
 */
package com.brisaro.platform.requests;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient.RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;
import com.brisaro.platform.responses.TablePlayerPollResponse;
import com.google.gson.Gson;

public class PollTablePlayerRequest extends AbstractRequest<TablePlayerPollResponse> {

	private final RestClient restClient;
	private final Gson gson;

	public PollTablePlayerRequest(final RestServer restServer, final long tableId, final long playerId) {
		super(RequestMethod.POST, 7000);

		// playerId becomes the last path segment, so 7 gives a URL ending in /poll/7.
		final String url = "http://" + restServer.getUrl() + "/" + RestResource.ROULETTE_TABLE_PLAYER.getResource() + "/poll/" + String.valueOf(playerId);

		restClient = new RestClient(url);
		restClient.AddParam(Parameter.API_VERSION_NAME.toString(), "1.0");
		restClient.AddParam(Parameter.API_VERSION_NUMBER.toString(), "1");

		gson = new Gson();
	}

	public PollTablePlayerRequest(long tableId, long playerId) {
		this(Constants.REST_SERVER, tableId, playerId);
	}

	@Override
	public TablePlayerPollResponse getResponse() {
		// The body is parsed as it comes; a null or empty body makes Gson return null.
		final String response = restClient.getResponse();
		return gson.fromJson(response, TablePlayerPollResponse.class);
	}

	@Override
	public RestClient getClient() {
		return restClient;
	}
}
