/*
 * Reports the outcome of an in-app purchase made through the Amazon purchasing library to the
 * AMAZON_CHECKOUT resource's purchase_state_changed path. The constructor maps the purchase
 * status, message, order time, gift code, Receipt and user id onto named parameters, together with
 * the game and API-version constants. getResponse parses the server's JSON reply into a
 * GeneralAmazonCheckoutResponse. Unlike the login and friend requests, no UDID parameter is sent.
 */
package com.brisaro.platform.requests;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient.RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;
import com.brisaro.platform.responses.GeneralAmazonCheckoutResponse;
import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;
import com.amazon.inapp.purchasing.Receipt;
import com.google.gson.Gson;

public class SendAmazonPurchaseRequestStatus extends AbstractRequest<GeneralAmazonCheckoutResponse> {
	private final RestClient restClient;
	private final Gson gson;

	public SendAmazonPurchaseRequestStatus(final RestServer restServer, final PurchaseRequestStatus state, final String msg, final long orderDateTime, final String giftCode, final Receipt receipt, final String amazonUid) {
		super(RequestMethod.POST, 7000);

		final String url = "http://" + restServer.getUrl() + "/" + RestResource.AMAZON_CHECKOUT.getResource() + "/purchase_state_changed";

		restClient = new RestClient(url);
		// name() sends the enum constant's declared name as text, not a number, so the server
		// receives the status exactly as it is spelled in PurchaseRequestStatus.
		restClient.AddParam(Parameter.PURCHASESTATE.toString(), state.name());
		// The Receipt supplies two values, its SKU as PRODUCT_ID and its purchase token as
		// RECEIPT. A null receipt therefore throws NullPointerException before the client is
		// complete.
		restClient.AddParam(Parameter.PRODUCT_ID.toString(), receipt.getSku());
		restClient.AddParam(Parameter.ORDER_ID.toString(), msg);
		// orderDateTime goes out as its decimal string, so 1700 becomes "1700".
		restClient.AddParam(Parameter.PURCHASE_TIME.toString(), String.valueOf(orderDateTime));
		restClient.AddParam(Parameter.DEVELOPER_PAYLOAD.toString(), giftCode);
		restClient.AddParam(Parameter.RECEIPT.toString(), receipt.getPurchaseToken());
		// amazonUid is the only user-identifying parameter here; no access code is sent.
		restClient.AddParam(Parameter.AMAZON_UID.toString(), amazonUid);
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

	public SendAmazonPurchaseRequestStatus(final PurchaseRequestStatus state, final String msg, final long orderDateTime, final String giftCode, final Receipt receipt, final String amazonUid) {
		this(Constants.REST_SERVER, state, msg, orderDateTime, giftCode, receipt, amazonUid);
	}

	@Override
	public GeneralAmazonCheckoutResponse getResponse() {
		final String response = restClient.getResponse();
		return gson.fromJson(response, GeneralAmazonCheckoutResponse.class);
	}

	@Override
	public RestClient getClient() {
		return restClient;
	}
}
