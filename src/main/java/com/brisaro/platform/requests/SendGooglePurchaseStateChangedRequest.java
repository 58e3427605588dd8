/*
 * Reports a change in a purchase's state to the GOOGLE_CHECKOUT resource's purchase_state_changed
 * path, forwarding the signed data and signature together with the order details. The constructor
 * maps each argument to a named parameter alongside the game and API-version constants.
 * getResponse parses the JSON reply into a GeneralGoogleCheckoutResponse.
 */
package com.brisaro.platform.requests;

import com.brisaro.billing.Consts.PurchaseState;
import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient.RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;
import com.brisaro.platform.responses.GeneralGoogleCheckoutResponse;
import com.google.gson.Gson;

public class SendGooglePurchaseStateChangedRequest extends AbstractRequest<GeneralGoogleCheckoutResponse> {
	private final RestClient restClient;
	private final Gson gson;

	public SendGooglePurchaseStateChangedRequest(final RestServer restServer, final PurchaseState state, final String msg, final String orderId, final long orderDateTime, final String giftCode, final String signedData, final String signature) {
		super(RequestMethod.POST, 7000);

		final String url = "http://" + restServer.getUrl() + "/" + RestResource.GOOGLE_CHECKOUT.getResource() + "/purchase_state_changed";

		restClient = new RestClient(url);
		// state.name() sends the PurchaseState constant's name as text, so renaming a constant
		// changes what the server receives.
		restClient.AddParam(Parameter.PURCHASESTATE.toString(), state.name());
		// msg, not orderId, fills PRODUCT_ID, and orderId fills ORDER_ID, so the two string
		// arguments before orderDateTime must be passed in that order.
		restClient.AddParam(Parameter.PRODUCT_ID.toString(), msg);
		restClient.AddParam(Parameter.ORDER_ID.toString(), orderId);
		// The long timestamp is sent as decimal text, so 1500 becomes "1500".
		restClient.AddParam(Parameter.PURCHASE_TIME.toString(), String.valueOf(orderDateTime));
		restClient.AddParam(Parameter.DEVELOPER_PAYLOAD.toString(), giftCode);
		// signedData and signature are passed as given with no local check, and a null value goes
		// to AddParam unchanged.
		restClient.AddParam(Parameter.SIGNED_DATA.toString(), signedData);
		restClient.AddParam(Parameter.SIGNATURE.toString(), signature);
		restClient.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
		restClient.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
		restClient.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
		restClient.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
		restClient.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
		restClient.AddParam(Parameter.GAME_PACKAGE.toString(), "com.brisaro.roulette");
		restClient.AddParam(Parameter.API_VERSION_NAME.toString(), "1.0");
		restClient.AddParam(Parameter.API_VERSION_NUMBER.toString(), "1");

		gson = new Gson();
	}

	public SendGooglePurchaseStateChangedRequest(final PurchaseState state, final String msg, final String orderId, final long orderDateTime, final String giftCode, final String signedData, final String signature) {
		this(Constants.REST_SERVER, state, msg, orderId, orderDateTime, giftCode, signedData, signature);
	}

	@Override
	public GeneralGoogleCheckoutResponse getResponse() {
		final String response = restClient.getResponse();
		return gson.fromJson(response, GeneralGoogleCheckoutResponse.class);
	}

	@Override
	public RestClient getClient() {
		return restClient;
	}
}
