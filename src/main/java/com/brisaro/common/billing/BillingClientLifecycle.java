package com.brisaro.common.billing;

import android.app.Activity;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.Log;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** Handles all the interactions with Play Store (via Billing library) and maintains connection to
 * it through BillingClient.
 *
 * A single instance of this class is obtained by calling {@link #getInstance()}, which also
 * creates a new BillingClient connection whenever the current one is missing or not ready.
 * <p>
 * The flow is a sequence of method calls:
 * <p>
 * 1. {@link #init(Activity, BillingClientLifecycleListener)} sets the activity and the listener
 * that receives the processed purchases and the consume results.
 * <p>
 * 2. {@link #queryPurchases()} gets the list of cached purchases and passes it to
 * {@link #processPurchases(List)}.
 * <p>
 * 3. {@link #launchBillingFlow(Activity, String)} queries the details of the given product and starts
 * the purchase flow for it by showing the billing screen.
 * <p>
 * 4. {@link #onPurchasesUpdated(BillingResult, List)} is called to notify the result of a
 * purchase operation pertaining to in-apps.
 *
 * Call {@link #isReady()} at any point to check to see if the BillingClient is
 * in a ready state.
 */

public class BillingClientLifecycle {

    public static final String TAG = BillingClientLifecycle.class.getName();

    public static String getTag(){
        return TAG;
    }

    public static PurchasesUpdatedListener purchasesUpdatedListener;

    public static BillingClientStateListener setupListener;
    public static BillingClient billingClient;

    public static BillingClientLifecycleListener lifecycleListener;

    // give access to the activity so we can show proper Alerts and stuff when needed to
    public static WeakReference<Activity> activityRef;

    /**
     * Every requested SKU stays in this shared list, added once each, and the whole list is sent
     * with each details query.
     */
    public static final List<String> pendingSkus;
    // constants
    private static final String SKU_INAPP = "inapp";

    static {
        // These listeners are created once and reused by every client that startConnection builds.
        purchasesUpdatedListener = (responseCode, purchases) -> onPurchasesUpdated(responseCode, purchases);
        pendingSkus = new ArrayList<>();
        setupListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int billingResponseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                Log.d(getTag(), "onBillingSetupFinished: " + billingResponseCode + " " + debugMessage);
            }
            @Override
            public void onBillingServiceDisconnected() {
                Log.d(getTag(), "onBillingServiceDisconnected");
            }
        };
    }

    public static volatile BillingClientLifecycle instance;

    public static void notifyError(BillingResult billingResult, String source) {
        if (lifecycleListener != null) {
            lifecycleListener.onBillingError(billingResult, source);
        }
    }

    public static void notifyPurchases(List<Purchase> purchases) {
        if (lifecycleListener != null) {
            lifecycleListener.onPurchasesProcessed(purchases);
        }
    }

    /**
     * Double-checked locking on the volatile instance creates the object once. After that, a new
     * client is built whenever the current one is null or fails the same check isReady uses.
     */
    public static BillingClientLifecycle getInstance() {
        if (instance == null) {
            synchronized (BillingClientLifecycle.class) {
                if (instance == null) {
                    instance = new BillingClientLifecycle();
                }
            }
        }
        if (billingClient == null || !billingClient.isReady()) {
            startConnection();
        }
        return instance;
    }

    /**
     * A null result is logged and dropped. Codes not listed in the switch are only logged.
     */
    public static void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases){
        if (billingResult == null){
            Log.e(getTag(), "onPurchasesUpdated: null BillingResult");
            return;
        }
        final int responseCode = billingResult.getResponseCode();
        final String debugMessage = billingResult.getDebugMessage();
        Log.d(getTag(), "onPurchasesUpdated: " + responseCode + " " + debugMessage);

        switch (responseCode) {
            case 0: // OK
                if (purchases == null) {
                    Log.d(getTag(), "onPurchasesUpdated: null purchase list");
                    // processPurchases only logs a null list, so the listener hears nothing.
                    processPurchases(null);
                } else {
                    processPurchases(purchases);
                }
                break;
            case 1: // USER_CANCELED
                Log.i(getTag(), "onPurchasesUpdated: User canceled the purchase");
                AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.PURCHASE_CANCELLED);
                if (CommonApplication.getInstance().canShowMessages) CommonApplication.getInstance().showMessage(activityRef.get().getString(R.string.purchase_cancelled), true);
                break;
            case 7: // ITEM_ALREADY_OWNED
                Log.i(getTag(), "onPurchasesUpdated: The user already owns this item");
                if (CommonApplication.getInstance().canShowMessages) CommonApplication.getInstance().showMessage("ITEM_ALREADY_OWNED", true);
                break;
            case 6: // ERROR
                Log.e(getTag(), "ITEM_UNAVAILABLE");
                if (CommonApplication.getInstance().canShowMessages) CommonApplication.getInstance().showMessage("ERROR", true);
                break;
            case 5: // DEVELOPER_ERROR
                Log.e(getTag(), "onPurchasesUpdated: " + "Developer error means that Google Play " + "does not recognize the configuration. If you are just getting started, " + "make sure you have configured the application correctly in the " + "Google Play Console. The SKU product ID must match and the APK you " + "are using must be signed with release keys.");
                if (CommonApplication.getInstance().canShowMessages) CommonApplication.getInstance().showMessage("DEVELOPER_ERROR", true);
                // falls through to the ITEM_UNAVAILABLE handling
            case 4: // ITEM_UNAVAILABLE
                Log.e(getTag(), "ITEM_UNAVAILABLE");
                if (CommonApplication.getInstance().canShowMessages) CommonApplication.getInstance().showMessage("ITEM_UNAVAILABLE", true);
                break;
        }
    }

    /** Consumes the purchase with the given token; the result
     * is passed to the listener's onBillingError.
     * @param purchaseToken the purchase's token
     */
    public void consumePurchase(String purchaseToken) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();

        // Every consume outcome, success included, reaches onBillingError with the token as
        // source. Listeners must check the response code.
        billingClient.consumeAsync(consumeParams, (billingResult, outToken) -> onConsumeFinished(billingResult, outToken));
    }

    public static void onConsumeFinished(BillingResult billingResult, String outToken) {
        notifyError(billingResult, outToken);
    }

    /** Passes the given purchases list, if there is one, to the listener.
     *
     * @param purchasesList the list with the purchase results to process
     */
    public static void processPurchases(List<Purchase> purchasesList) {
        if (purchasesList != null) {
            Log.d(getTag(), "processPurchases: " + purchasesList.size() + " purchase(s)");
            notifyPurchases(purchasesList);
        } else {
            Log.d(getTag(), "processPurchases: with no purchases");
        }
    }

    /**
     * Closes the connection to the BillingClient if it is ready.
     */
    public void destroy() {
        Log.d(getTag(), "ON_DESTROY");
        if (billingClient.isReady()) {
            Log.d(getTag(), "BillingClient can only be used once -- closing connection");
            // BillingClient can only be used once.
            // After closing the connection, we must create a new BillingClient.
            billingClient.endConnection();
            // Cleared so the next getInstance builds a fresh client.
            billingClient = null;
        }
    }

    /**
     * Returns true if the BillingClient is ready.
     */
    public boolean isReady(){
        return (billingClient != null && billingClient.isReady());
    }

    /**
     * Query Google Play Billing for existing purchases and process them.
     */
    public void queryPurchases() {
        if (!billingClient.isReady()) {
            Log.e(getTag(), "queryPurchases: BillingClient is not ready");
        }
        Log.d(getTag(), "queryPurchases");
        // Only "inapp" purchases are queried. A null result or a null list is logged and never
        // reaches the listener.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(SKU_INAPP);
        if (purchasesResult == null) {
            Log.i(getTag(), "queryPurchases: null purchase result");
            processPurchases(null);
        } else {
            if (purchasesResult.getPurchasesList() == null) {
                Log.i(getTag(), "queryPurchases: null purchase list");
                processPurchases(null);
            } else {
                processPurchases(purchasesResult.getPurchasesList());
            }
        }
    }

    /**
     * Start a purchase flow
     */
    public void launchBillingFlow(Activity activity, String desiredSku) {
        if (!pendingSkus.contains(desiredSku)) {
            pendingSkus.add(desiredSku);
        }

        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(pendingSkus).setType(SKU_INAPP);
        billingClient.querySkuDetailsAsync(builder.build(), (billingResult, skuDetails) -> onSkuDetailsResponse(desiredSku, activity, billingResult, skuDetails));
    }

    public static void onSkuDetailsResponse(String desiredSku, Activity activity, BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // A null or empty details list launches nothing and notifies no one.
        if (skuDetailsList != null && skuDetailsList.size() > 0) {
            for (SkuDetails skuDetails : skuDetailsList) {
                // This is a substring test, so every entry whose SKU string contains desiredSku
                // starts a flow.
                if (skuDetails.getSku().contains(desiredSku)){
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .build();

                    String sku = flowParams.getSku();
                    String oldSku = flowParams.getOldSku();
                    Log.i(getTag(), "launchBillingFlow: sku: " + sku + ", oldSku: " + oldSku);

                    if (!billingClient.isReady()) {
                        Log.e(getTag(), "launchBillingFlow: BillingClient is not ready");
                    }
                    BillingResult billingResult1 = billingClient.launchBillingFlow(activity, flowParams);
                    Log.d(getTag(), "launchBillingFlow: BillingResponse " + billingResult1.getResponseCode() + " " + billingResult1.getDebugMessage());
                }
            }
        }
    }

    public static void startConnection() {
        Log.d(getTag(), "ON_CREATE");
        // The static purchases listener is attached here, so every client routes results to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(CommonApplication.getInstance()).setListener(purchasesUpdatedListener).enablePendingPurchases()
                .build();

        if (!billingClient.isReady()) {
            Log.d(getTag(), "BillingClient: Start connection...");
            // The connection completes asynchronously in setupListener, so the client may not be
            // ready when getInstance returns.
            billingClient.startConnection(setupListener);
        }
    }

    public void init(Activity activity, BillingClientLifecycleListener lifecycleListener) {
        // Held weakly so this static state does not keep the activity alive.
        activityRef = new WeakReference<>(activity);
        // give us the option to handle those results in our own listener
        BillingClientLifecycle.lifecycleListener = lifecycleListener;
    }

}
