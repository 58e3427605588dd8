/*
 * Reports a Google Play billing purchase to the checkout endpoint in a POST and parses the reply
 * into a GeneralGoogleCheckoutResponse. The constructor turns the purchase state into a text
 * label, then copies the first product id, order id, purchase time, original JSON and signature
 * into parameters. It adds a developer payload or a fallback value, plus fixed game identifiers.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.GeneralGoogleCheckoutResponse;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;

public class SendGooglePurchaseStateChangedRequest extends AbstractRequest<GeneralGoogleCheckoutResponse> {
    private final RestClient client;
    private final Gson gson;

    public SendGooglePurchaseStateChangedRequest(Purchase purchase) {
        this(Constants.REST_SERVER, purchase);
    }

    public SendGooglePurchaseStateChangedRequest(RestServer server, Purchase purchase) {
        // Uses the delayed timeout rather than the normal one used by the simple lookups.
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_DELAYED_TIME_OUT);
        // POST BASE_URL + "/{google_checkout}/purchase_state_changed"
        query = (RestResource._URL_PREFIX.getResource() + server.getUrl() + "/" + RestResource.GOOGLE_CHECKOUT.getResource() + "/purchase_state_changed");
        RestClient restClient = new RestClient(this.query);
        // Numeric states follow Purchase.PurchaseState: 1 is purchased, 2 is pending and 0 is
        // unspecified. Any other code is also sent as UNSPECIFIED_STATE.
        if (purchase.getPurchaseState() == 1){
            restClient.AddParam(Parameter.PURCHASESTATE.toString(), "PURCHASED");
        } else if (purchase.getPurchaseState() == 2){
            restClient.AddParam(Parameter.PURCHASESTATE.toString(), "PENDING");
        } else if (purchase.getPurchaseState() == 0){
            restClient.AddParam(Parameter.PURCHASESTATE.toString(), "UNSPECIFIED_STATE");
        } else {
            restClient.AddParam(Parameter.PURCHASESTATE.toString(), "UNSPECIFIED_STATE");
        }
        // Only the first product id is sent, so a purchase of several products reports just that
        // one.
        restClient.AddParam(Parameter.PRODUCTID.toString(), purchase.getSkus().get(0));

        restClient.AddParam(Parameter.ORDER_ID.toString(), purchase.getOrderId());
        // The purchase time is the billing library's epoch-millisecond value, sent as decimal
        // text.
        restClient.AddParam(Parameter.PURCHASE_TIME.toString(), String.valueOf(purchase.getPurchaseTime()));
        // The original JSON and its signature are sent unchanged, as a pair.
        restClient.AddParam(Parameter.SIGNED_DATA.toString(), purchase.getOriginalJson());
        restClient.AddParam(Parameter.SIGNATURE.toString(), purchase.getSignature());
        // The purchase's payload is kept only when it is non-null and longer than three
        // characters. For example "abc" is too short, so the session's general_uid is sent in its
        // place.
        if(purchase.getDeveloperPayload()!=null && purchase.getDeveloperPayload().length() > 3) {
            restClient.AddParam(Parameter.DEVELOPER_PAYLOAD.toString(), purchase.getDeveloperPayload());
        } else {
            restClient.AddParam(Parameter.DEVELOPER_PAYLOAD.toString(), String.valueOf(CommonApplication.getInstance().getMainResponse().general_uid));
        }
        restClient.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
        restClient.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
        restClient.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
        restClient.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
        restClient.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
        restClient.AddParam(Parameter.GAME_PACKAGE.toString(), Constants.GAME_PACKAGE);
        restClient.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
        restClient.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);
        this.client = restClient;
        this.gson = new Gson();
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public GeneralGoogleCheckoutResponse getResponse() {
        return gson.fromJson(client.getResponse(), GeneralGoogleCheckoutResponse.class);
    }
}
