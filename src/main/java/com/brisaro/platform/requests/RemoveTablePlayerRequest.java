/*
 * Removes one player from a roulette table by POSTing to the table player resource's remove path.
 * Both ids go in the URL, only the API version parameters are attached, and the JSON reply is
 * parsed into a GeneralResponse.
 */
package com.brisaro.platform.requests;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient.RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;
import com.brisaro.platform.responses.GeneralResponse;
import com.google.gson.Gson;

public class RemoveTablePlayerRequest extends AbstractRequest<GeneralResponse> {

	private final RestClient restClient;
	private final Gson gson;

	public RemoveTablePlayerRequest(RestServer restServer, long tableId, long playerId) {
		super(RequestMethod.POST, 7000);

		// The table id comes before the player id in the path, so table 5 and player 9 give a URL
		// ending in /remove/5/9, and swapping the arguments targets a different pair.
		final String url = "http://" + restServer.getUrl() + "/" + RestResource.ROULETTE_TABLE_PLAYER.getResource() + "/remove/" + String.valueOf(tableId) + "/" + String.valueOf(playerId);

		restClient = new RestClient(url);
		restClient.AddParam(Parameter.API_VERSION_NAME.toString(), "1.0");
		restClient.AddParam(Parameter.API_VERSION_NUMBER.toString(), "1");

		gson = new Gson();
	}

	public RemoveTablePlayerRequest(long tableId, long playerId) {
		this(Constants.REST_SERVER, tableId, playerId);
	}

	@Override
	public GeneralResponse getResponse() {
		final String response = restClient.getResponse();
		return gson.fromJson(response, GeneralResponse.class);
	}

	@Override
	public RestClient getClient() {
		return restClient;
	}
}
