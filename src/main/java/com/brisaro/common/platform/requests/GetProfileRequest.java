/*
 * POSTs to the details resource to load the user's full or short profile and parses the reply as a
 * MainResponse. The constructor also reads several one-shot values from shared preferences, adds
 * them as parameters and then resets them, so just building the request uses them up, whether or
 * not it is ever sent. The remaining parameters describe the device, the locale and the game
 * build. getResponse returns the parsed object paired with the raw JSON.
 */
package com.brisaro.common.platform.requests;

import android.util.Pair;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.MainResponse;
import com.google.gson.Gson;

import unnamed.AppLog;
import unnamed.StringIds;

public class GetProfileRequest extends AbstractRequest<Pair<MainResponse, String>> {

	private final RestClient client;
	private final Gson gson;

	public GetProfileRequest(String access_code, boolean fullProfile, String referrer_code, boolean returnFromInGame, boolean notShowPopup) {
		this(Constants.REST_SERVER, access_code, fullProfile, referrer_code, returnFromInGame, notShowPopup);
	}

	/**
	 * fullProfile picks the last path segment and also affects the instant-offer logic below.
	 * notShowPopup may be turned on here from a stored flag.
	 */
	public GetProfileRequest(final RestServer restServer, String access_code, boolean fullProfile, String referrer_code, boolean returnFromInGame, boolean notShowPopup) {
		super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		StringBuilder queryCollector = new StringBuilder();

		queryCollector.append(RestResource._URL_PREFIX.getResource());
		queryCollector.append(restServer.getUrl());
		queryCollector.append("/");
		queryCollector.append(RestResource.$_DETAILS.getResource());
		queryCollector.append("/");
		// The URL ends in "full" or "short".
		if (fullProfile)
			queryCollector.append("full");
		else
			queryCollector.append("short");

		query = queryCollector.toString();

		RestClient _client = new RestClient(query);
		_client.AddParam(Parameter.ACCESS_CODE.toString(), access_code);

		// A null referrer_code leaves the parameter out entirely.
		if (referrer_code != null)
			_client.AddParam(Parameter.REFERRER_CODE.toString(), referrer_code);

		// Booleans are sent as 1 or 0.
		_client.AddParam(Parameter.RETURN_FROM_IN_GAME.toString(), String.valueOf(returnFromInGame ? 1 : 0));

		// A true argument wins outright. Otherwise a stored flag of 1 turns it on for this request
		// only, because the flag is reset to 0 just below.
		if (notShowPopup) {
		} else if (CommonApplication.getInstance().getPreferences().getInt(CommonApplication.getInstance().getString(StringIds.NOT_SHOW_POPUP_KEY), 0) == 1) {
			AppLog.log("debug", "GetProfileRequest: added NOT_SHOW_POPUP");

			// Resetting the flag to 0 makes the stored preference apply to a single request.
			CommonApplication.getInstance().putIntPreference(CommonApplication.getInstance().getString(StringIds.NOT_SHOW_POPUP_KEY), 0);
			notShowPopup = true;
		}
		// A short profile with a positive stored instant-offer count forces both flags to 1,
		// whatever notShowPopup is. This count is not reset here, so it keeps forcing the flags on
		// later short requests.
		if (!fullProfile && CommonApplication.getInstance().getPreferences().getInt(CommonApplication.getInstance().getString(StringIds.NOT_SHOW_INSTANT_OFFER_KEY), 0) > 0) {
			_client.AddParam(Parameter.NOT_SHOW_POPUP.toString(), String.valueOf(1));
			_client.AddParam(Parameter.NOT_SHOW_INSTANT_OFFER.toString(), String.valueOf(1));
		} else {
			_client.AddParam(Parameter.NOT_SHOW_POPUP.toString(), String.valueOf(notShowPopup ? 1 : 0));
			// Trace: if notShowPopup is true, the value is 1. Otherwise it is 0 when
			// checkOfflineInstantOffer(false) returns true, and 1 when that returns false.
			_client.AddParam(Parameter.NOT_SHOW_INSTANT_OFFER.toString(), String.valueOf(notShowPopup ? 1 : (CommonApplication.getInstance().checkOfflineInstantOffer(false)) ? 0 : 1));
		}

		// Logs only the local notShowPopup value, which can differ from the values sent in the
		// forced branch above.
		AppLog.log("GetProfileRequest", "GetProfileRequest: NOT_SHOW_POPUP && NOT_SHOW_INSTANT_OFFER to: " + (notShowPopup ? 1 : 0));

		// -1 marks "nothing stored". The value is sent and reset only when there is a non-empty
		// access code, so with an empty code it stays stored for a later request.
		if (CommonApplication.getInstance().getPreferences().getLong(CommonApplication.getInstance().getString(StringIds.OM_ACTION_KEY), -1) != -1 && access_code != null && !access_code.equals("")) {
			_client.AddParam(Parameter.OM_ACTION.toString(), String.valueOf(CommonApplication.getInstance().getPreferences().getLong(CommonApplication.getInstance().getString(StringIds.OM_ACTION_KEY), -1)));
			CommonApplication.getInstance().putLongPreference(CommonApplication.getInstance().getString(StringIds.OM_ACTION_KEY), -1);
		}

		// An empty string marks "nothing stored". As with OM_ACTION, the value is sent and cleared
		// only with a non-empty access code.
		if (!CommonApplication.getInstance().getPreferences().getString(CommonApplication.getInstance().getString(StringIds.OM_ACTION_CLS_KEY), "").equals("") && access_code != null && !access_code.equals("")) {
			_client.AddParam(Parameter.OM_ACTION_CLS.toString(), String.valueOf(CommonApplication.getInstance().getPreferences().getString(CommonApplication.getInstance().getString(StringIds.OM_ACTION_CLS_KEY), "")));
			CommonApplication.getInstance().putStringPreference(CommonApplication.getInstance().getString(StringIds.OM_ACTION_CLS_KEY), "");
		}

		// Only the user token is checked. The application token is sent with it even if it is
		// empty, and both are cleared together so they are sent once.
		if (!CommonApplication.getInstance().getPreferences().getString(CommonApplication.getInstance().getString(StringIds.AFFILIATED_USER_TOKEN_KEY), "").equals("") && access_code != null && !access_code.equals("")) {
			AppLog.log("GetProfileRequest", "GetProfileRequest: pals parameters sent!");
			_client.AddParam(Parameter.AFFILIATED_USER_TOKEN.toString(), String.valueOf(CommonApplication.getInstance().getPreferences().getString(CommonApplication.getInstance().getString(StringIds.AFFILIATED_USER_TOKEN_KEY), "")));
			_client.AddParam(Parameter.AFFILIATED_APPLICATION_TOKEN.toString(), String.valueOf(CommonApplication.getInstance().getPreferences().getString(CommonApplication.getInstance().getString(StringIds.AFFILIATED_APPLICATION_TOKEN_KEY), "")));

			CommonApplication.getInstance().putStringPreference(CommonApplication.getInstance().getString(StringIds.AFFILIATED_USER_TOKEN_KEY), "");
			CommonApplication.getInstance().putStringPreference(CommonApplication.getInstance().getString(StringIds.AFFILIATED_APPLICATION_TOKEN_KEY), "");
		}

		// These values are read from Constants when the request is built.
		_client.AddParam(Parameter.COUNTRY_CODE.toString(), Constants.COUNTRY_CODE);
		_client.AddParam(Parameter.TIMEZONE.toString(), Constants.TIMEZONE);
		_client.AddParam(Parameter.DEVICE_SCREEN_WIDTH.toString(), String.valueOf(Constants.DEVICE_SCREEN_WIDTH));
		_client.AddParam(Parameter.DEVICE_SCREEN_HEIGHT.toString(), String.valueOf(Constants.DEVICE_SCREEN_HEIGHT));
		_client.AddParam(Parameter.UDID.toString(), Constants.UDID);
		_client.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
		_client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
		_client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
		_client.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
		_client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
		_client.AddParam(Parameter.GAME_PACKAGE.toString(), Constants.GAME_PACKAGE);
		_client.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
		_client.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);

		// The server version is added only when Constants holds one.
		if (Constants.GAME_SERVER_VERSION != null)
			_client.AddParam(Parameter.GAME_SERVER_VERSION.toString(), Constants.GAME_SERVER_VERSION);

		this.client = _client;

		this.gson = new Gson();
	}

	@Override
	public RestClient getClient() {
		return client;
	}

	@Override
	public Pair<MainResponse, String> getResponse() {
		// Parses the client's reply with Gson and pairs the result with the raw text from a second
		// client.getResponse() call.
		return new Pair<MainResponse, String>((MainResponse) this.gson.fromJson(this.client.getResponse(), MainResponse.class), this.client.getResponse());
	}
}
