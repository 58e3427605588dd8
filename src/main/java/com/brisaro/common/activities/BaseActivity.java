package com.brisaro.common.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.BundleOfferDialog;
import com.brisaro.common.dialogs.OfferDialog;
import com.brisaro.common.dialogs.UserProfileDialog;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.requests.CheckOffersCompletedRequest;
import com.brisaro.common.platform.requests.GetAmazonCheckoutPricePointBySkuRequest;
import com.brisaro.common.platform.requests.GetAmazonCheckoutPricePointsRequest;
import com.brisaro.common.platform.requests.GetGeneralUserProfileStatisticsAllRequest;
import com.brisaro.common.platform.requests.GetGoogleCheckoutPricePointBySkuRequest;
import com.brisaro.common.platform.requests.GetGoogleCheckoutPricePointsRequest;
import com.brisaro.common.platform.requests.GetUserBalanceRequest;
import com.brisaro.common.platform.requests.MuteUserRequest;
import com.brisaro.common.platform.requests.ReportChatRequest;
import com.brisaro.common.platform.requests.ReportUserRequest;
import com.brisaro.common.platform.requests.SendGooglePurchaseStateChangedRequest;
import com.brisaro.common.platform.responses.AmazonCheckoutPricePointsResponse;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.CheckoutPricePointsResponse;
import com.brisaro.common.platform.responses.FriendshipStatusResponse;
import com.brisaro.common.platform.responses.GeneralGoogleCheckoutResponse;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.brisaro.common.platform.responses.GoogleCheckoutPricePointsResponse;
import com.brisaro.common.platform.responses.OfferWallResponse;
import com.brisaro.common.platform.responses.ResponseError;
import com.brisaro.common.platform.responses.UserBalanceResponse;
import com.brisaro.common.platform.responses.enumerations.FriendshipStatus;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.brisaro.common.util.AdjustIOEvent;
import com.brisaro.common.util.AnalyticsUtils;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MediationMetaData;
import com.unity3d.ads.metadata.PlayerMetaData;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.brisaro.common.interfaces.AmazonBillingListener;
import unnamed.AppLog;
import com.brisaro.common.billing.BillingClientLifecycle;
import com.brisaro.common.billing.BillingClientLifecycleListener;
import unnamed.BillingInitializer;
import com.brisaro.common.dialogs.BuyChipsDiamondsDialog;
import com.brisaro.common.interfaces.BuyChipsDiamondsDialogListener;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import unnamed.InstantOfferCallback;
import unnamed.InstantOfferDialog;
import unnamed.LayoutIds;
import unnamed.MessageDialog;
import unnamed.OfferDialogListener;
import com.brisaro.common.dialogs.CustomProgressDialog;
import unnamed.StringIds;
import unnamed.ViewIds;

/**
 * onCreate builds the executor, handler, progress dialog, message dialog and network-error dialog,
 * and onDestroy releases them. Code running outside that window finds these fields null or the
 * executor shut down.
 */
public class BaseActivity extends ImmersiveActivity {
    protected static final String TAG = "BaseActivity";
    /**
     * Static, so the ordinal sent to MediationMetaData keeps counting across every instance for
     * the life of the process: the first rewarded-video call sends 1, the next sends 2, whichever
     * activity makes it.
     */
    protected static int ordinal = 1;

    /**
     * Created in onCreate, so it is bound to the main thread's looper. onDestroy removes all its
     * pending callbacks and nulls it.
     */
    protected Handler handler;
    protected ExecutorService executor;

    /**
     * Non-null only while a buy dialog built by showChipsDiamonds is current. The listener's close
     * path, its purchase path and onDestroy each clear it.
     */
    public BuyChipsDiamondsDialog buyChipsDiamondsDialog;
    public OfferDialog offerDialog;
    public BundleOfferDialog wBundleOfferDialog;
    public CustomProgressDialog progressDialog;
    public UserProfileDialog userProfileDialog;
    public MessageDialog messageDialog;
    /**
     * The same object as this, assigned in onCreate. The ad SDK calls cast it back to Activity
     * when showing a rewarded video or loading a banner.
     */
    private Activity activity;

    /**
     * Defaults to true, so onStart and onStop count this activity in the application badge counter
     * that drives the session tracking event. setIsFlowActivity can switch this off.
     */
    private boolean is_flow_activity = true;

    // network connection error dialog stuff
    protected GeneralMessageDialog networkConnectionProblemsDialog;
    /**
     * The task that the network dialog's Retry option resubmits. fetchChipsRunnable and
     * MuteUserTask store themselves here when they run, so Retry repeats whichever of them ran
     * most recently.
     */
    protected Runnable retryRunnable;

    // payment flow stuff
    protected CheckoutPricePointResponse itemThatPurchasedSuccess;


    /**
     * Must be submitted to the executor, because CheckOffersCompletedRequest.call blocks. It
     * returns to the UI thread only to show the progress dialog and to handle the result.
     */
    protected Runnable fetchChipsRunnable = new Runnable() {

        @Override
        public void run() {
            // Registering before the request means a failure can be retried from the error dialog
            // with this same runnable.
            retryRunnable = this;

            runOnUiThread(showProgressBarRunnable);

            Pair<OfferWallResponse, ResponseError> offerWallPair = CheckOffersCompletedRequest.createOnlineRequest(CommonApplication.getInstance().getMainResponse().access_code, VirtualGoodType.CHIPS).call();

            runOnUiThread(() -> handleOfferWallResponse(offerWallPair));
        }

        // Runs on the UI thread. It returns early while the activity is finishing, because its
        // dialogs may already be released by onDestroy.
        private void handleOfferWallResponse(Pair<OfferWallResponse, ResponseError> offerWallPair) {
            if (isFinishing()) {
                return;
            }

            hideProgressBarRunnable.run();

            // A null response body means the request itself failed, so the network dialog appears.
            // A non-SUCCESS code only hides the progress dialog.
            if (offerWallPair.first == null || OfferWallResponse.OfferWallResponseCode.valueOf(offerWallPair.first.code) != OfferWallResponse.OfferWallResponseCode.SUCCESS) {
                if (offerWallPair.first == null) {
                    showNetworkErrorDialogRunnable.run();
                } else {
                    switch (OfferWallResponse.OfferWallResponseCode.valueOf(offerWallPair.first.code)) {
                        case MISSING_FIELDS:
                        case UNRECOGNIZED:
                        case AUTHENTICATION_FAILED:
                        case GENERAL_USER_NOT_FOUND:
                        case SERVER_ERROR:
                    }
                }
            } else {
                // Zero shows the "none" message. Any other quantity is put in place of $1 in the
                // completed message, so a quantity of 500 turns "$1" into "500". Nothing is shown
                // if messageDialog has been released.
                if (offerWallPair.first.quantity == 0) {
                    if (messageDialog != null) {
                        messageDialog.showMessage(getString(StringIds.offers_none_title), getString(StringIds.offers_none_message));
                    }
                } else if (messageDialog != null) {
                    messageDialog.showMessage(getString(StringIds.offers_completed_title), getString(StringIds.offers_completed_message).replace("$1", String.valueOf(offerWallPair.first.quantity)));
                }
            }
        }

    };

    /**
     * Claiming an offer starts the purchase of the dialog's item when the activity is still alive.
     * The offer dialog is dismissed afterwards in every case, so it does not linger over a
     * finishing screen.
     */
    protected OfferDialogListener offerDialogListener = new OfferDialogListener() {
        @Override
        public void onOfferClaimed() {
            if (isFinishing() == false) {
                if (offerDialog != null && offerDialog.getItemToBuy() != null) {
                    BaseActivity.this.buyThisItem(offerDialog.getItemToBuy(), Boolean.FALSE);
                }
            }

            if (BaseActivity.this.offerDialog != null) {
                BaseActivity.this.offerDialog.dismiss();
            }
        }
    };

    public BundleOfferDialog.BundleOfferListener wIListener_bundleOfferDialog = new BundleOfferDialog.BundleOfferListener() {

        // Cancels and drops the bundle dialog, so onDestroy finds nothing left to cancel.
        @Override
        public void onClosed() {
            if (wBundleOfferDialog != null) {
                wBundleOfferDialog.cancel();
            }
            wBundleOfferDialog = null;
        }

        // Buys by the parent price point's mixed_price_point_id through buyThisItemFromString, so
        // itemThatPurchasedSuccess is not updated on this path. The dialog is then dismissed even
        // if the activity is finishing.
        @Override
        public void onBuy() {

            if (isFinishing() == false) {
                if (wBundleOfferDialog != null && wBundleOfferDialog.getPricePoint() != null) {
                    buyThisItemFromString(wBundleOfferDialog.getPricePoint().parentPricePoint.mixed_price_point_id);
                }
            }

            if (wBundleOfferDialog != null) {
                wBundleOfferDialog.dismiss();
            }
        }

    };

    /**
     * Wrapped as a Runnable so background tasks can post it through runOnUiThread and UI-thread
     * handlers can call run() directly.
     */
    protected Runnable showNetworkErrorDialogRunnable = () -> showNetworkErrorDialog();
    private void showNetworkErrorDialog() {
        if (isFinishing()) {
            return;
        }
        if (networkConnectionProblemsDialog != null && !isFinishing()) {
            networkConnectionProblemsDialog.show();
        }
    }


    /**
     * Must run on the UI thread, so tasks post it through runOnUiThread. It does nothing while the
     * activity is finishing or after onDestroy has nulled progressDialog.
     */
    protected Runnable showProgressBarRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            if (progressDialog != null && !BaseActivity.this.isFinishing()) {
                progressDialog.show();
            }
        }
    };



    /**
     * Makes a blocking network call on whatever thread runs it, so it belongs on the executor, not
     * the UI thread.
     */
    protected Runnable getProfileInGameDetailsRunnable = () -> fetchProfileInGameDetails();
    private void fetchProfileInGameDetails() {
        Pair<UserBalanceResponse, ResponseError> responsePair = new GetUserBalanceRequest(CommonApplication.getInstance().getMainResponse().access_code).call();

        if (responsePair.first != null) {
            if (responsePair.first != null && GeneralResponse.GeneralResponseCode.valueOf(responsePair.first.code) == GeneralResponse.GeneralResponseCode.SUCCESS) {
                // Chips and diamonds are written to both the live and the cached main response, so
                // the two copies report the same balances. The feedfm fields go only to the live
                // copy.
                CommonApplication.getInstance().getMainResponse().chips = responsePair.first.chips;
                CommonApplication.getInstance().getCachedMainResponse().chips = responsePair.first.chips;
                CommonApplication.getInstance().getMainResponse().diamonds = responsePair.first.diamonds;
                CommonApplication.getInstance().getCachedMainResponse().diamonds = responsePair.first.diamonds;

                CommonApplication.getInstance().getMainResponse().feedfm_enabled = responsePair.first.feedfm_enabled;
                CommonApplication.getInstance().getMainResponse().feedfm_privilege = responsePair.first.feedfm_privilege;

                // The hook runs on the same background thread, and only after a SUCCESS code. On
                // failure the balances are left unchanged and no hook is called.
                onFinishGetProfileInGameDetailsRunnable();
            }
        }
    }

    /**
     * The counterpart of showProgressBarRunnable. It dismisses the shared spinner unless the
     * activity is finishing or the dialog has been released.
     */
    protected Runnable hideProgressBarRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            if (BaseActivity.this.progressDialog != null && !BaseActivity.this.isFinishing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * May be posted from any thread. The decision itself is moved to the UI thread because it may
     * create an OfferDialog.
     */
    protected Runnable handleShowOfflineOfferDialogChips = new Runnable() {

        @Override
        public void run() {
            runOnUiThread(() -> showOfferOrChips());
        }

        private void showOfferOrChips() {
            // The same notice toast appears in both branches. When no offline offer is available
            // and the app is online, the chips price points are also fetched, which ends in the
            // chips tab of the buy dialog.
            if (showOfflineOfferDialog(VirtualGoodType.CHIPS)) {
                CommonApplication.getInstance().showCenteredToast(getString(StringIds.chips_offer_notice), true);
            } else {
                CommonApplication.getInstance().showCenteredToast(getString(StringIds.chips_offer_notice), true);
                if (CommonApplication.isOnlineAndReady()) {
                    executor.submit(new CheckoutPricePointsTask(VirtualGoodType.CHIPS));
                }
            }
        }
    };

    /**
     * Makes the same offer-or-fetch decision as handleShowOfflineOfferDialogChips but shows no
     * toast.
     */
    protected Runnable handleShowOfflineOfferDialogChipsNoToast = new Runnable() {

        @Override
        public void run() {
            runOnUiThread(() -> showOfferOrChips());
        }

        private void showOfferOrChips() {
            if (showOfflineOfferDialog(VirtualGoodType.CHIPS)) {

            } else {
                if (CommonApplication.isOnlineAndReady()) {
                    executor.submit(new CheckoutPricePointsTask(VirtualGoodType.CHIPS));
                }
            }
        }
    };

    /**
     * Handles dismissal of the chips/diamonds dialog and the item picked in it
     */
    private BuyChipsDiamondsDialogListener buyChipDiamondListener = new BuyChipsDiamondsDialogListener() {

        // Delegates to getEarnChipsHandler, which does nothing here.
        @Override
        public void onEarnChipsRequested() {
            getEarnChipsHandler();
        }

        @Override
        public void onDialogClosed() {
            if (buyChipsDiamondsDialog != null) {
                // A profile refresh runs only when the dialog has flagged one. The purchase path
                // clears that flag before dismissing, so buying does not also cause a refresh.
                if (buyChipsDiamondsDialog.needsProfileRefresh()) {
                    getProfileDetailsOnDismiss();
                }
                // The listener is detached and the field cleared, so the next showChipsDiamonds
                // call starts from a new dialog with a single listener.
                buyChipsDiamondsDialog.removeListener(this);
                buyChipsDiamondsDialog.dismiss();
            }

            buyChipsDiamondsDialog = null;
        }

        // A null price point means the tapped item is unavailable, and only a toast appears.
        // Otherwise the purchase starts and the dialog is dismissed and dropped without a profile
        // refresh.
        @Override
        public void onPurchaseRequested(CheckoutPricePointResponse checkoutPricePointResponse, Boolean licensingError) {
            if (BaseActivity.this.isFinishing()) {
                return;
            }

            if (checkoutPricePointResponse != null) {
                buyThisItem(checkoutPricePointResponse, licensingError);
                if (buyChipsDiamondsDialog != null) {
                    buyChipsDiamondsDialog.setNeedsProfileRefresh(Boolean.FALSE);
                    buyChipsDiamondsDialog.dismiss();
                }

                buyChipsDiamondsDialog = null;
            } else {
                CommonApplication.getInstance().showCenteredToast(getString(StringIds.item_unavailable), true);
            }

        }
    };

    /**
     * Called from onConsumeFinished with itemThatPurchasedSuccess. Here it only logs, and it does
     * nothing when given null.
     */
    public void OnPurchaseSuccess(CheckoutPricePointResponse checkoutPricePointResponse) {
        if (checkoutPricePointResponse != null) {
            AppLog.verbose(TAG, "OnPurchaseSuccess() with checkoutPricePointResponse is called!");
        }
    }

    /**
     * Reached through billingClientLifecycleListener.onBillingError. It acts only when the billing
     * client is ready and the response code is OK, and then reports the item last passed to
     * buyThisItem.
     */
    public void onConsumeFinished(BillingResult billingResult, String purchaseToken) {
        AppLog.debug(TAG, "IabHelper.OnConsumeFinishedListener.gApiConsumeFinishedListener");

        if (!BillingClientLifecycle.getInstance().isReady()) {
            return;
        }

        int responseCode = billingResult.getResponseCode();
        AppLog.debug(TAG, "onBillingSetupFinished: " + responseCode + " " + billingResult.getDebugMessage());

        if (responseCode == BillingClient.BillingResponseCode.OK) {
            AppLog.debug(TAG, "onConsumeFinished says Consume Success");
            // Only buyThisItem sets itemThatPurchasedSuccess. After a purchase started by
            // buyThisItemFromString, this passes the earlier item or null.
            OnPurchaseSuccess(itemThatPurchasedSuccess);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.debug(TAG, "onActivityResult " + requestCode + ", " + resultCode + ", " + data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every Runnable and task in this class depends on what is built here, so nothing may be
     * submitted before this method has run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        // Core size 0 with a SynchronousQueue means nothing waits in a queue: each submit hands
        // the task straight to an idle or new thread, and idle threads end after one second. With
        // 10 tasks already running, an 11th is dropped silently by DiscardPolicy instead of
        // throwing.
        executor = new ThreadPoolExecutor(0, 10, 1L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());
        handler = new Handler();

        progressDialog = new CustomProgressDialog(new WeakReference<>(this));
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable, so the user can dismiss the spinner while a task is still running. The
        // task's later hideProgressBarRunnable then has nothing left to dismiss.
        progressDialog.setCancelable(true);

        messageDialog = new MessageDialog(this);

        // The button order here fixes the indices onNetworkErrorOption receives: 0 close, 1
        // settings, 2 retry.
        networkConnectionProblemsDialog = new GeneralMessageDialog(this, getString(StringIds.network_error_message), new int[] { LayoutIds.option_button, LayoutIds.option_button, LayoutIds.option_button_highlighted },
                new int[] { StringIds.network_option_close, StringIds.network_option_settings, StringIds.network_option_retry});
        networkConnectionProblemsDialog.setClosable(false);
        networkConnectionProblemsDialog.addListener(this::onNetworkErrorOption);
    }

    @Override
    public void onStart() {
        super.onStart();

        AppLog.debug(TAG, "onStart");

        // Runs on every start. initGoogleBilling itself skips non-payment activities and the
        // AMAZON sub-IDs.
        initGoogleBilling();

        if (is_flow_activity) {
            try {
                // The badge count tracks how many flow activities are started across the app, and
                // the session event fires only on the 0 to 1 step. Starting A moves the count from
                // 0 to 1 and sends the event; starting B while A is still started moves it from 1
                // to 2 and sends nothing.
                if (CommonApplication.getInstance().getBadgeCount() == 0) {
                    AppLog.debug(TAG, "session opens............ (is_flow_activity)");
                    Adjust.trackEvent(new AdjustEvent(AdjustIOEvent.SESSION.getValue()));
                }

                CommonApplication.getInstance().setBadgeCount(CommonApplication.getInstance().getBadgeCount() + 1);
                AppLog.debug(TAG, "onStart.onActivityCount: " + CommonApplication.getInstance().getBadgeCount());
            } catch (Exception ex) {
                AppLog.error(TAG, "onStart.ex: " + ex);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AppLog.debug(TAG, "onResume");

        // Pairs with Adjust.onPause in onPause, so the SDK sees this activity's foreground time.
        Adjust.onResume();

        // For payment activities on the AMAZON sub-IDs, billing is rebuilt from the configured
        // class name on every resume, with a getCurrentSession call before and after.
        if (isPaymentActivity()) {
            if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
                CommonApplication.getInstance().getCurrentSession();

                initBillingFromClassName();
                CommonApplication.getInstance().getCurrentSession();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        AppLog.debug(TAG, "onStop");

        if (is_flow_activity) {
            try {
                // This decrement pairs with the increment in onStart. Changing is_flow_activity
                // between the two would leave the shared count off by one. When the count returns
                // to 0 the close is only logged; no tracking event is sent.
                CommonApplication.getInstance().setBadgeCount(CommonApplication.getInstance().getBadgeCount() - 1);
                AppLog.debug(TAG, "onStop.onActivityCount: " + CommonApplication.getInstance().getBadgeCount());
                if (CommonApplication.getInstance().getBadgeCount() == 0) {
                    AppLog.debug(TAG, "session close............ (is_flow_activity)");
                }
            } catch (Exception ex) {
                AppLog.error(TAG, "onStop.ex: " + ex);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        AppLog.debug(TAG, "onPause");

        Adjust.onPause();

        // On payment activities getCurrentSession is called again here. On the AMAZON sub-IDs
        // onResume also calls it around the billing rebuild.
        if (isPaymentActivity()) {
            CommonApplication.getInstance().getCurrentSession();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // messageDialog is released only for payment activities. On other activities the field
        // stays set after destruction.
        if (isPaymentActivity()) {
            if (messageDialog != null) {
                // Dismiss listeners are cleared before cancel in each block, so this activity's
                // dismissal handlers do not run during teardown.
                messageDialog.setOnDismissListener(null);
                messageDialog.hide();
                messageDialog.cancel();
                messageDialog = null;
            }
        }

        if (progressDialog != null) {
            progressDialog.hide();
            progressDialog.cancel();
            progressDialog = null;
        }

        if (userProfileDialog != null) {
            userProfileDialog.hide();
            userProfileDialog.cancel();
            userProfileDialog = null;
        }

        if (networkConnectionProblemsDialog != null) {
            networkConnectionProblemsDialog.hide();
            networkConnectionProblemsDialog.cancel();
            networkConnectionProblemsDialog = null;
        }

        // The chips listener is also nulled, so it cannot be attached to a new dialog after this
        // point.
        if (buyChipsDiamondsDialog != null) {
            buyChipsDiamondsDialog.removeListener(buyChipDiamondListener);
            buyChipsDiamondsDialog.setOnDismissListener(null);
            buyChipsDiamondsDialog.hide();
            buyChipsDiamondsDialog.cancel();
            buyChipsDiamondsDialog = null;
            buyChipDiamondListener = null;
        }

        if (offerDialog != null) {
            offerDialog.setOnDismissListener(null);
            offerDialog.hide();
            offerDialog.cancel();
            offerDialog = null;
        }

        if (this.wBundleOfferDialog != null) {
            this.wBundleOfferDialog.setOnDismissListener(null);
            this.wBundleOfferDialog.hide();
            this.wBundleOfferDialog.cancel();
            this.wBundleOfferDialog = null;
        }

        if (showOfflineOffer != null) {
            showOfflineOffer.setOnDismissListener(null);
            showOfflineOffer.hide();
            showOfflineOffer.cancel();
            showOfflineOffer = null;
        }

        // Destroys the SDK banner only if one has loaded.
        bannerAdsMmDestroy();

        // shutdown lets running tasks finish but refuses new ones. With DiscardPolicy, later
        // submits are dropped silently instead of throwing.
        if (executor != null) {
            executor.shutdown();
        }

        if (handler != null) {
            // Passing null removes every pending callback and message, whatever its token.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Logs the user out: clears the stored login preference, finishes this activity and starts the
     * login activity. The price-point tasks call it when a response carries code 102.
     */
    public void generalUserIsNotFound() {
        AppLog.info(TAG, "generalUserIsNotFound(), goto Login Activity");
        CommonApplication.getInstance().putStringPreference(getString(StringIds.login_preference_key), null);
        finish();
        Intent intent = new Intent(this,
                CommonApplication.getLoginActivityClass());
        // CLEAR_TOP removes activities stacked above an existing login activity instance, and
        // NEW_TASK starts it in a task of its own when the manifest requests one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Fetches the price points for the current store, caches them in the application, then opens
     * the buy dialog on the tab for virtualGoodType. Submit it to the executor, because the
     * requests block.
     */
    public class CheckoutPricePointsTask implements Runnable {

        public final VirtualGoodType virtualGoodType;

        public CheckoutPricePointsTask(VirtualGoodType virtualGoodType) {
            this.virtualGoodType = virtualGoodType;
        }

        @Override
        public void run() {
            if (CommonApplication.isOnlineAndReady()) {
                runOnUiThread(showProgressBarRunnable);

                Pair<CheckoutPricePointsResponse, ResponseError> checkoutPricePointsResponsePair = null;

                // Both stores are asked for VirtualGoodType.BOTH; virtualGoodType only picks the
                // tab. Each store's response is unwrapped into the common
                // CheckoutPricePointsResponse, so the code below does not depend on the store.
                if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
                    Pair<AmazonCheckoutPricePointsResponse, ResponseError> checkoutPricePointsResponseAmazon = new GetAmazonCheckoutPricePointsRequest(
                            CommonApplication.getInstance().getMainResponse().access_code, VirtualGoodType.BOTH, virtualGoodType).call();

                    checkoutPricePointsResponsePair = new Pair<>(checkoutPricePointsResponseAmazon.first.getCheckoutPricePointsResponse(), checkoutPricePointsResponseAmazon.second);
                } else {
                    Pair<GoogleCheckoutPricePointsResponse, ResponseError> checkoutPricePointsResponseGoogle = new GetGoogleCheckoutPricePointsRequest(CommonApplication.getInstance().getMainResponse().access_code,
                            VirtualGoodType.BOTH, virtualGoodType).call();

                    checkoutPricePointsResponsePair = new Pair<>(checkoutPricePointsResponseGoogle.first.getCheckoutPricePointsResponse(), checkoutPricePointsResponseGoogle.second);
                }

                if (checkoutPricePointsResponsePair.first != null && CheckoutPricePointsResponse.CheckoutPricePointsResponseCode.valueOf(checkoutPricePointsResponsePair.first.code)
                        == CheckoutPricePointsResponse.CheckoutPricePointsResponseCode.SUCCESS) {

                    CommonApplication.getInstance().setLoyaltyLevelDetails(checkoutPricePointsResponsePair.first.loyaltyLevelDetails);
                    // The lists are replaced with new empty ones before filling, so an earlier
                    // fetch's entries do not pile up. CHIPS go to the banner list and DIAMONDS to
                    // the promotion list, and any other type is dropped. Four chip and three
                    // diamond price points give lists of 4 and 3.
                    CommonApplication.getInstance().setBannerList(new ArrayList<>());
                    CommonApplication.getInstance().setPromotionList(new ArrayList<>());

                    for (CheckoutPricePointResponse cppr : checkoutPricePointsResponsePair.first.checkoutPricePointsResponse) {
                        if (cppr.virtual_good_type == VirtualGoodType.CHIPS) {
                            CommonApplication.getInstance().getBannerList().add(cppr);
                        } else if (cppr.virtual_good_type == VirtualGoodType.DIAMONDS) {
                            CommonApplication.getInstance().getPromotionList().add(cppr);
                        }
                    }

                    runOnUiThread(hideProgressBarRunnable);

                    runOnUiThread(() -> showChipsDiamondsDialog());
                } else if (checkoutPricePointsResponsePair.first.code == 102) {
                    generalUserIsNotFound();
                } else {
                    // Any other failure hides the spinner and shows the price-points error toast
                    // on the UI thread.
                    runOnUiThread(hideProgressBarRunnable);

                    runOnUiThread(() -> showPurchaseError());
                }
            } else {
                networkConnectionProblemsDialog.show();
            }
        }

        /**
         * Runs on the UI thread after the lists are cached. A null type opens nothing.
         */
        private void showChipsDiamondsDialog() {
            if (virtualGoodType != null) {
                showChipsDiamonds(virtualGoodType);
            }
        }

        private void showPurchaseError() {
            CommonApplication.getInstance().showCenteredToast(getString(StringIds.price_points_error), false);
        }

    }

    /**
     * The index follows the button order set in onCreate: 1 opens Wi-Fi settings, 2 resubmits
     * retryRunnable to the executor, and 0 only dismisses. Retry does nothing until some task has
     * registered itself.
     */
    private void onNetworkErrorOption(int index) {
        networkConnectionProblemsDialog.dismiss();

        switch (index) {
            case 1:
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                break;
            case 2:
                if (retryRunnable != null) {
                    executor.submit(retryRunnable);
                }
                break;
        }
    }

    /**
     * Returns at once for Amazon subscriptions. Mediation metadata is committed before
     * UnityAds.initialize. The game id comes from resources, test mode follows the application's
     * debuggable flag, and both outcomes are only logged.
     */
    public void initUnityAds() {
        if (CommonApplication.getInstance().isAmazonSubscription()) {
            return;
        }

        // Initialization of mediation meta data
        MediationMetaData mediationMetaData = new MediationMetaData(this);
        mediationMetaData.setName("mediationPartner");
        mediationMetaData.setVersion("v12345");
        mediationMetaData.commit();

        String gameId = getString(StringIds.unity_game_id);
        UnityAds.initialize(getApplicationContext(), gameId, CommonApplication.getInstance().debuggable, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                AppLog.info("UnityAds", "onInitializationComplete");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                AppLog.error("UnityAds", "Unity Ads initialization failed with error: [" + error + "] " + message);
            }
        });
    }

    /**
     * No-op hook here; subclasses may override it.
     */
    public void firstTimeToFetchProfileUserDetails() {
    }

    public void runExtraCodeAfterFetchProfileUserDetails() {
    }

    /**
     * A null item shows the general error and returns before anything is recorded. Otherwise the
     * item is remembered for onConsumeFinished, the store flow starts and a purchase-started
     * analytics event is logged.
     */
    public void buyThisItem(CheckoutPricePointResponse checkoutPricePointResponse, Boolean suspended) {
        if (checkoutPricePointResponse == null) {
            CommonApplication.getInstance().showCenteredToast(getString(StringIds.general_error), true);
            AppLog.error(TAG, "buyThisItem error checkoutPricePointResponse=null !!!");
            return;
        }

        itemThatPurchasedSuccess = checkoutPricePointResponse;

        // On the AMAZON sub-IDs only getCurrentSession is called. On the Google path billing
        // launches with the item's mixed_price_point_id as the SKU.
        if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
            CommonApplication.getInstance().getCurrentSession();
        } else {
            startPaymentFlow(checkoutPricePointResponse.mixed_price_point_id);
        }


        // Logged whether or not the billing flow launched, since startPaymentFlow reports failures
        // only with a toast.
        AnalyticsUtils.logPurchaseStarted(checkoutPricePointResponse);
    }

    /**
     * Routes the same way as buyThisItem but takes a SKU string and does not set
     * itemThatPurchasedSuccess.
     */
    public void buyThisItemFromString(String skuId) {
        if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
            CommonApplication.getInstance().getCurrentSession();
        } else {
            AppLog.debug(TAG, "buyThisItemFromString: " + skuId);
            startPaymentFlow(skuId);
        }
        AnalyticsUtils.logPurchaseStartedWithId(skuId);
    }

    /**
     * Builds a new dialog on each call. CHIPS selects tab 0, DIAMONDS tab 1 and EARN_CHIPS tab 2;
     * any other type, such as BOTH, keeps the dialog's default tab. buyChipDiamondListener is
     * attached last.
     */
    public void showChipsDiamonds(VirtualGoodType virtualGoodType) {
        if (isFinishing() || virtualGoodType == null) {
            return;
        }

        buyChipsDiamondsDialog = new BuyChipsDiamondsDialog(this);

        if (virtualGoodType == VirtualGoodType.CHIPS) {
            buyChipsDiamondsDialog.selectTab(0);
        } else if (virtualGoodType == VirtualGoodType.DIAMONDS) {
            buyChipsDiamondsDialog.selectTab(1);
        } else if (virtualGoodType == VirtualGoodType.EARN_CHIPS){
            buyChipsDiamondsDialog.selectTab(2);
        }

        if (buyChipsDiamondsDialog != null) {
            buyChipsDiamondsDialog.addListener(buyChipDiamondListener);
        }
    }

    @Override
    public void setIsFlowActivity(boolean value) {
        is_flow_activity = value;
    }

    /**
     * Needs both a ready billing client and an online app. If either check fails, or
     * launchBillingFlow throws, the user sees the billing-unavailable toast and the exception is
     * logged. Being final, it cannot be overridden.
     */
    public final void startPaymentFlow(String skuId) {
        if (BillingClientLifecycle.getInstance().isReady() && CommonApplication.isOnlineAndReady()) {
            try {
                BillingClientLifecycle.getInstance().launchBillingFlow(this, skuId);
            } catch (IllegalStateException ex) {
                CommonApplication.getInstance().logException(ex);
                CommonApplication.getInstance().showCenteredToast(getString(StringIds.billing_unavailable), false);
            } catch (Exception ex) {
                CommonApplication.getInstance().logException(ex);
                CommonApplication.getInstance().showCenteredToast(getString(StringIds.billing_unavailable), false);
            }
        } else {
            CommonApplication.getInstance().showCenteredToast(getString(StringIds.billing_unavailable), false);
        }
    }

    /**
     * Offline, the network dialog is shown instead of fetching. Online, CheckoutPricePointsTask
     * loads the price points and opens the dialog on the requested tab.
     */
    public void openBuyChipsDiamondsDialog(VirtualGoodType virtualGoodType) {
        if (CommonApplication.isOnlineAndReady()) {
            executor.submit(new CheckoutPricePointsTask(virtualGoodType));
        } else {
            networkConnectionProblemsDialog.show();
        }
    }

    /**
     * Re-queries purchases only for Google payment activities. The results come back through
     * billingClientLifecycleListener and are registered with the server.
     */
    public void queryGoogleBillingForPurchases() {
        if (isPaymentActivity() && Constants.GAME_SUB_ID != GameSubId.ABZORBA_AMAZON && Constants.GAME_SUB_ID != GameSubId.ABZORBA_AMAZON_PRO) {
            BillingClientLifecycle.getInstance().queryPurchases();
        }
    }

    /**
     * Both dismiss handlers cancel the dialog and drop offerDialog, so the next offer builds a new
     * one.
     */
    private void onOfferDialogDismissed(DialogInterface di) {
        if (offerDialog != null) {
            offerDialog.cancel();
        }

        offerDialog = null;
    }

    private void onOfferDialogDismissedBySku(DialogInterface di) {
        if (offerDialog != null) {
            offerDialog.cancel();
        }

        offerDialog = null;
    }

    /**
     * Returns false only when the activity is finishing. Otherwise it sets up an offer dialog for
     * the given price point and returns true.
     */
    public boolean showOfflineOfferDialogBySku(CheckoutPricePointResponse instantOfferPricePoint) {
        if (isFinishing() == false) {
            offerDialog = new OfferDialog(this, this, offerDialogListener);
            offerDialog.setMeUpBySkuInstantOffer(instantOfferPricePoint);
            offerDialog.setOnDismissListener(this::onOfferDialogDismissedBySku);

            return true;
        }
        return false;
    }

    public boolean showOfflineOfferDialog(VirtualGoodType virtualGoodType) {
        // Needs a loaded main response and approval from checkOfflineInstantOffer(TRUE). The
        // dialog is set up for CHIPS whatever virtualGoodType is passed in.
        if (isFinishing() == false && CommonApplication.getInstance().getMainResponse() != null && CommonApplication.getInstance().checkOfflineInstantOffer(Boolean.TRUE)) {
            offerDialog = new OfferDialog(this, this, offerDialogListener);
            offerDialog.setMeUpForOfflineInstantOffer(VirtualGoodType.CHIPS);
            offerDialog.setOnDismissListener(this::onOfferDialogDismissed);

            return true;
        }
        return false;
    }

    /**
     * Date(long) reads the value as milliseconds since the epoch, and the formatter uses the
     * default time zone. The output is day/month/four-digit year, a space, then 24-hour time with
     * seconds. A new SimpleDateFormat per call means no formatter instance is shared between
     * threads.
     */
    public String timestampToDate(long unix_timestamp) {
        Date date = new Date(unix_timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy' 'HH:mm:ss");

        return sdf.format(date);
    }

    /**
     * Returns false here, so billing init, purchase queries, the AMAZON resume handling and
     * messageDialog teardown are all skipped unless this is overridden.
     */
    public boolean isPaymentActivity() {
        return false;
    }

    public void showMessageAfterPayment() {
        // A bottom toast offset by 4% of the screen height: 1920 pixels gives (int) 76.8 = 76.
        CommonApplication.getInstance().postToast(getString(StringIds.after_payment_message), true, Gravity.BOTTOM, 0, (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.04F));
    }

    /**
     * Called from the profile refresh on the executor thread after a SUCCESS; empty here.
     */
    public void onFinishGetProfileInGameDetailsRunnable() {
    }

    public void onFinishGetProfileInGameDetailsRunnable(int delay) {
    }

    /**
     * Holds the remove-ads offer dialog so onDestroy can cancel it. showOffline sets it.
     */
    private InstantOfferDialog showOfflineOffer;

    AmazonBillingListener amazonBillingListener = new AmazonBillingListener() {
    };



    /**
     * Instantiates the billing class named in resources and resets the current session
     */
    public final void initBillingFromClassName() {
        // An empty class name in resources means no billing class is configured, and nothing
        // happens. Otherwise the class is loaded and built through its no-arg constructor and
        // passed to BillingInitializer; the session is then cleared and recreated through
        // getCurrentSession. Only the three reflection exceptions are caught and logged; any other
        // exception reaches the caller.
        try {
            if (getString(StringIds.billing_class_name).equals("")) {
                return;
            }

            CommonApplication application = CommonApplication.getInstance();
            BillingInitializer.initialize(Class.forName(getString(StringIds.billing_class_name)).newInstance());
            application.setSession(null);
            CommonApplication.getInstance().getCurrentSession();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            AppLog.errorWithCause(TAG, "Init Billing FAIL!!! ", e);
            return;
        } catch (InstantiationException e) {
            e.printStackTrace();
            AppLog.errorWithCause(TAG, "Init Billing FAIL!!! ", e);
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            AppLog.errorWithCause(TAG, "Init Billing FAIL!!! ", e);
            return;
        }
    }

    /**
     * Called when the buy dialog closes with a refresh pending; empty here.
     */
    public void getProfileDetailsOnDismiss() {

    }

    // CHIPS
    public void getChipsHandler() {
        // Offline, the network dialog appears instead of a fetch. Online, the fetch opens the buy
        // dialog on the chips tab.
        if (CommonApplication.isOnlineAndReady()) {
            executor.submit(new CheckoutPricePointsTask(VirtualGoodType.CHIPS));
        } else {
            networkConnectionProblemsDialog.show();
        }
    }

    // DIAMONDS
    public void getDiamondsHandler() {
        // Same as getChipsHandler, but opens the diamonds tab.
        if (CommonApplication.isOnlineAndReady()) {
            executor.submit(new CheckoutPricePointsTask(VirtualGoodType.DIAMONDS));
        } else {
            networkConnectionProblemsDialog.show();
        }
    }

    // EARN CHIPS
    public void getEarnChipsHandler() {
    }


    //
// Rewarded Video Ad
//
    public static interface RewardedVideoCallback {
        /**
         * Called once playback of the loaded placement begins.
         */
        public void onShowStart(String placementId);
        /**
         * Receives the SDK's completion state, so the caller can tell a finished view from one cut
         * short.
         */
        public void onShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState completionState);
        /**
         * Receives the SDK message for a failed load and for a failed show.
         */
        public void onError(String message);
    }

    /**
     * Each call commits player and mediation metadata, raising the static ordinal by one, then
     * loads the "rewardedVideo" placement and shows it as soon as it loads. Load failures and show
     * failures both reach onError. Clicks are ignored.
     */
    public void showRewardedVideoAd(RewardedVideoCallback rewardedVideoCallback) {
        PlayerMetaData playerMetaData = new PlayerMetaData(this);
        playerMetaData.setServerId("rikshot");
        playerMetaData.commit();

        // Video ad request parameters
        MediationMetaData mediationMetaData = new MediationMetaData(this);
        mediationMetaData.setOrdinal(ordinal++);
        mediationMetaData.commit();

        UnityAds.load("rewardedVideo", new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                // Shows the placement id the SDK reports as loaded, through the activity reference
                // stored in onCreate.
                UnityAds.show((Activity)activity, placementId, new IUnityAdsShowListener() {
                    @Override
                    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                        rewardedVideoCallback.onError(message);
                    }

                    @Override
                    public void onUnityAdsShowStart(String placementId) {
                        rewardedVideoCallback.onShowStart(placementId);
                    }

                    @Override
                    public void onUnityAdsShowClick(String placementId) {

                    }

                    @Override
                    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                        rewardedVideoCallback.onShowComplete(placementId, state);
                    }
                });
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                AppLog.error("UnityAds", "Unity Ads failed to load ad for " + placementId + " with error: [" + error + "] " + message);
                rewardedVideoCallback.onError(message);
            }
        });
    }

//
// Banner Ad
//

    private View bannerAd;

    /**
     * A tap on the banner button opens the remove-ads offer unless the activity is finishing.
     */
    private void onBannerClick(View view) {
        if (isFinishing()) {
            return;
        }

        showRemoveAdsDialogOffer();
    }

    /**
     * The listener and load run only while bannerAd is null: before any banner has loaded, or
     * after an unload, error or destroy. A call while a banner is set only logs. The layout must
     * contain banner_frame, banner_container and banner_button.
     */
    public void bannerAdsMmInitAndShow() {
        if (isFinishing()) {
            return;
        }

        final FrameLayout bannerFrame = (FrameLayout)findViewById(ViewIds.banner_frame);
        final FrameLayout bannerContainer = (FrameLayout)findViewById(ViewIds.banner_container);
        final Button bannerButton = (Button)findViewById(ViewIds.banner_button);

        if (bannerAd == null) {
            AppLog.info("UnityAdsBanner", "BannerAdInit is being set!");
            UnityBanners.setBannerListener(new IUnityBannerListener() {
                @Override
                public void onUnityBannerLoaded(String placementId, View view) {
                    try {
                        AppLog.info("UnityAdsBanner", "onUnityBannerLoaded: " + placementId);

                        bannerFrame.setVisibility(View.VISIBLE);
                        bannerButton.setVisibility(View.VISIBLE);

                        bannerAd = view;
                        // A view is added only to an empty container, so a repeated load does not
                        // stack a second banner.
                        if (bannerContainer.getChildCount() == 0) {
                            bannerContainer.addView(bannerAd);
                        }
                        bannerContainer.setVisibility(View.VISIBLE);
                    }catch (Exception ex) {
                        CommonApplication.getInstance().logException(ex);
                    }
                }

                @Override
                public void onUnityBannerUnloaded(String placementId) {
                    try {
                        AppLog.info("UnityAdsBanner", "onUnityBannerUnloaded: " + placementId);
                        // An unload keeps the frame and button visible but empties the container
                        // and clears bannerAd, so the next init call loads again.
                        bannerFrame.setVisibility(View.VISIBLE);
                        bannerButton.setVisibility(View.VISIBLE);

                        bannerContainer.removeAllViews();
                        bannerAd = null;
                    } catch (Exception ex) {
                        AppLog.errorWithCause("UnityAdsBanner", "onUnityBannerUnloaded: ", ex);
                    }
                }

                @Override
                public void onUnityBannerShow(String placementId) {
                    AppLog.info("UnityAdsBanner", "onUnityBannerShow: " + placementId);
                }

                @Override
                public void onUnityBannerClick(String placementId) {
                    AppLog.info("UnityAdsBanner", "onUnityBannerClick: " + placementId);
                }

                @Override
                public void onUnityBannerHide(String placementId) {
                    AppLog.info("UnityAdsBanner", "onUnityBannerHide: " + placementId);
                }

                @Override
                public void onUnityBannerError(String message) {
                    AppLog.info("UnityAdsBanner", "onUnityBannerError: " + message);
                    // An error hides the frame and button and clears bannerAd, so the next
                    // bannerAdsMmInitAndShow call sets the listener and loads again.
                    bannerFrame.setVisibility(View.GONE);
                    bannerButton.setVisibility(View.GONE);
                    bannerAd = null;
                }
            });

            UnityBanners.loadBanner((Activity) activity, "banner");

            // Reassigned on every init pass, so the button always leads to onBannerClick.
            bannerButton.setOnClickListener(view -> onBannerClick(view));

        } else {
            AppLog.info("UnityAds", "BannerAdInit is already set");
        }
    }

    /**
     * Acts only after a banner has loaded. It toggles the frame's visibility and does not unload
     * the ad.
     */
    public void bannerAdsMmShow() {
        if (bannerAd != null) {
            findViewById(ViewIds.banner_frame).setVisibility(View.VISIBLE);
        }
    }

    public void bannerAdsMmHide() {
        if (bannerAd != null) {
            findViewById(ViewIds.banner_frame).setVisibility(View.GONE);
        }
    }

    /**
     * Called from onDestroy. The SDK banner is destroyed and the frame hidden only if one had
     * loaded; a failure while hiding is logged.
     */
    public void bannerAdsMmDestroy() {
        AppLog.info("UnityAds", "BannerAdDestroy! ");
        if (bannerAd != null) {
            UnityBanners.destroy();
            bannerAd = null;

            try {
                findViewById(ViewIds.banner_frame).setVisibility(View.GONE);
            } catch (Exception ex) {
                AppLog.errorWithCause("UnityAds", "BannerAdDestroy: ", ex);
            }
        }
    }

    /**
     * Reports userId with a reason. The progress dialog covers the blocking request and is hidden
     * on every outcome that reaches the UI thread while the activity is alive. Success toasts
     * report_sent, a null body toasts the general error, and other codes only hide the spinner.
     */
    public class ReportUserTask implements Runnable {
        public String reason;
        public long userId;

        public ReportUserTask(String reason, long userId) {
            this.reason = reason;
            this.userId = userId;
        }

        @Override
        public void run() {
            runOnUiThread(() -> showReportUserProgress());

            Pair<GeneralResponse, ResponseError> generalResponsePair = new ReportUserRequest(CommonApplication.getInstance().getMainResponse().access_code, userId, reason).call();

            runOnUiThread(() -> handleReportUserResponse(generalResponsePair));
        }

        private void showReportUserProgress() {
            showProgressBarRunnable.run();
        }

        private void handleReportUserResponse(Pair<GeneralResponse, ResponseError> generalResponsePair) {
            if (isFinishing()) {
                return;
            }

            if (generalResponsePair.first != null && GeneralResponse.GeneralResponseCode.valueOf(generalResponsePair.first.code) == GeneralResponse.GeneralResponseCode.SUCCESS) {
                hideProgressBarRunnable.run();
                CommonApplication.getInstance().showCenteredToast(getString(StringIds.report_sent), false);
            } else {
                hideProgressBarRunnable.run();

                if (generalResponsePair.first == null) {
                    CommonApplication.getInstance().showCenteredToast(getString(StringIds.general_error), false);
                } else {
                    switch (GeneralResponse.GeneralResponseCode.valueOf(generalResponsePair.first.code)) {
                        case MISSING_FIELDS:
                        case UNRECOGNIZED:
                        case AUTHENTICATION_FAILED:
                        case USER_NOT_ELIGIBLE_FOR_DAILY_BONUS:
                        case GENERAL_USER_NOT_FOUND:
                        case INVALID_USER_NAME:
                        case SERVER_ERROR:
                    }
                }
            }
        }

    }

    /**
     * Same flow as ReportUserTask, but reports a chat message by id, with its timestamp and offset
     * passed through to ReportChatRequest.
     */
    public class ReportChatTask implements Runnable {

        public final String messageId;
        public final String reportReason;
        public long chatTimestamp;
        public long chatOffset;

        public ReportChatTask(String messageId, String reportReason, long chatTimestamp, long chatOffset) {
            this.messageId = messageId;
            this.reportReason = reportReason;
            this.chatTimestamp = chatTimestamp;
            this.chatOffset = chatOffset;
        }

        @Override
        public void run() {
            runOnUiThread(() -> showReportChatProgress());

            Pair<GeneralResponse, ResponseError> generalResponsePair = new ReportChatRequest(CommonApplication.getInstance().getMainResponse().access_code,
                    messageId, reportReason, chatTimestamp, chatOffset).call();

            runOnUiThread(() -> handleReportChatResponse(generalResponsePair));
        }

        private void showReportChatProgress() {
            showProgressBarRunnable.run();
        }

        private void handleReportChatResponse(Pair<GeneralResponse, ResponseError> generalResponsePair) {
            if (isFinishing()) {
                return;
            }

            if (generalResponsePair.first != null && GeneralResponse.GeneralResponseCode.valueOf(generalResponsePair.first.code) == GeneralResponse.GeneralResponseCode.SUCCESS) {
                hideProgressBarRunnable.run();
                CommonApplication.getInstance().showCenteredToast(getString(StringIds.report_sent), false);
            } else {
                hideProgressBarRunnable.run();

                if (generalResponsePair.first == null) {
                    CommonApplication.getInstance().showCenteredToast(getString(StringIds.general_error), false);
                } else {
                    switch (GeneralResponse.GeneralResponseCode.valueOf(generalResponsePair.first.code)) {
                        case MISSING_FIELDS:
                        case UNRECOGNIZED:
                        case AUTHENTICATION_FAILED:
                        case USER_NOT_ELIGIBLE_FOR_DAILY_BONUS:
                        case GENERAL_USER_NOT_FOUND:
                        case INVALID_USER_NAME:
                        case SERVER_ERROR:
                    }
                }
            }
        }

    }

    /**
     * Fetches profile statistics with RequestType.DO_NOTHING. On SUCCESS it binds the result into
     * the activity's userProfileDialog field, which must be set before the task is submitted.
     */
    public class UserProfileStatisticsTask implements Runnable {

        public final long userId;
        public final int mode;

        public UserProfileStatisticsTask(long userId, int mode) {
            this.userId = userId;
            this.mode = mode;
        }

        @Override
        public void run() {
            runOnUiThread(showProgressBarRunnable);

            Pair<Pair<GeneralUserProfileResponse, String>, ResponseError> profilePair = new GetGeneralUserProfileStatisticsAllRequest(GetGeneralUserProfileStatisticsAllRequest.RequestType.DO_NOTHING, userId).call();

            if (profilePair.first != null && profilePair.first.first != null && GeneralUserProfileResponse.GeneralUserProfileResponseCode.valueOf(profilePair.first.first.code) == GeneralUserProfileResponse.GeneralUserProfileResponseCode.SUCCESS) {
                runOnUiThread(() -> showProfileDetails(profilePair));
            } else {
                // On failure only the spinner is hidden; no message is shown.
                runOnUiThread(hideProgressBarRunnable);
            }
        }

        /**
         * The spinner is hidden here only when the activity is still alive, and the profile and
         * its accompanying string are bound together.
         */
        private void showProfileDetails(Pair<Pair<GeneralUserProfileResponse, String>, ResponseError> profilePair) {
            if (isFinishing()) {
                return;
            }

            hideProgressBarRunnable.run();

            userProfileDialog.bindProfile(profilePair.first.first, profilePair.first.second);
        }
    }

    /**
     * requestType tells the server which friendship action to apply. The dialog passed in is
     * stored in a field that hides the activity's field of the same name, so the result binds
     * there.
     */
    public class FriendshipStatusTask implements Runnable {

        public final long userId;
        public final GetGeneralUserProfileStatisticsAllRequest.RequestType requestType;
        public final UserProfileDialog userProfileDialog;

        public FriendshipStatusTask(String unused, long userId, GetGeneralUserProfileStatisticsAllRequest.RequestType requestType, UserProfileDialog userProfileDialog) {
            this.userId = userId;
            this.requestType = requestType;
            this.userProfileDialog = userProfileDialog;
        }

        @Override
        public void run() {
            runOnUiThread(showProgressBarRunnable);

            Pair<Pair<GeneralUserProfileResponse, String>, ResponseError> profilePair = new GetGeneralUserProfileStatisticsAllRequest(requestType, userId).call();

            runOnUiThread(() -> handleFriendshipResponse(profilePair));
        }

        private void handleFriendshipResponse(Pair<Pair<GeneralUserProfileResponse, String>, ResponseError> profilePair) {
            if (isFinishing()) {
                return;
            }

            if (profilePair.first != null && profilePair.first.first != null && FriendshipStatusResponse.FriendshipStatusResponseCode.valueOf(profilePair.first.first.code) == FriendshipStatusResponse.FriendshipStatusResponseCode.SUCCESS) {
                hideProgressBarRunnable.run();

                userProfileDialog.bindProfile(profilePair.first.first, profilePair.first.second);

                // After a successful bind, a friend-limit status on either side adds a toast on
                // top of the refreshed profile.
                if (profilePair.first.first.friendship_status == FriendshipStatus.RECEIVER_TOO_MANY_FRIENDS) {
                    CommonApplication.getInstance().showCenteredToast(getString(StringIds.receiver_too_many_friends), Boolean.TRUE);
                } else if (profilePair.first.first.friendship_status == FriendshipStatus.SENDER_TOO_MANY_FRIENDS) {
                    CommonApplication.getInstance().showCenteredToast(getString(StringIds.sender_too_many_friends), Boolean.TRUE);
                }
            } else {
                hideProgressBarRunnable.run();

                // A null outer pair or a null profile shows the general error. Other codes only
                // hide the spinner.
                if (profilePair.first == null || profilePair.first.first == null) {
                    CommonApplication.getInstance().showCenteredToast(getString(StringIds.general_error), false);
                } else {
                    switch (FriendshipStatusResponse.FriendshipStatusResponseCode.valueOf(profilePair.first.first.code)) {
                        case UNRECOGNIZED:
                        case USER_NOT_FOUND:
                        case FRIENDSHIP_ALREADY_EXISTS:
                        case COULD_NOT_CREATE_OBJECT:
                        case NO_EXISTING_FRIENDSHIP:
                        case CANNOT_SEND_FRIEND_REQUEST_TO_YOURSELF:
                        case MISSING_FIELDS:
                        case AUTHENTICATION_FAILED:
                        case AUTHORIZATION_FAILED:
                        case INVALID_USER_NAME:
                        case SERVER_ERROR:
                        case RECEIVER_TOO_MANY_FRIENDS:
                    }
                }
            }
        }

    }

    /**
     * requestCode 0 maps to UNSET and any other value to SET, so 1 and -1 both mute. On success
     * the dialog's blocked state becomes 1 for SET and 0 for UNSET.
     */
    public class MuteUserTask implements Runnable {

        public final long userId;
        public final MuteUserRequest.BLOCKTYPE blockType;
        public final UserProfileDialog userProfileDialog;

        public MuteUserTask(UserProfileDialog userProfileDialog, long userId, int requestCode) {
            this.userProfileDialog = userProfileDialog;
            this.userId = userId;
            if (requestCode == 0) {
                this.blockType = MuteUserRequest.BLOCKTYPE.UNSET;
            } else {
                this.blockType = MuteUserRequest.BLOCKTYPE.SET;
            }
        }

        @Override
        public void run() {
            // Registering as the retry task lets the network dialog rerun this same mute or unmute
            // after a failed request.
            retryRunnable = this;

            runOnUiThread(showProgressBarRunnable);

            Pair<GeneralResponse, ResponseError> generalResponsePair = new MuteUserRequest(userId, blockType).call();

            runOnUiThread(() -> handleMuteResponse(generalResponsePair));
        }

        private void handleMuteResponse(Pair<GeneralResponse, ResponseError> generalResponsePair) {
            if (isFinishing()) {
                return;
            }

            if (generalResponsePair.first != null && GeneralResponse.GeneralResponseCode.valueOf(generalResponsePair.first.code) == GeneralResponse.GeneralResponseCode.SUCCESS) {
                if (blockType == MuteUserRequest.BLOCKTYPE.SET) {
                    userProfileDialog.setBlockedState(1);
                } else {
                    userProfileDialog.setBlockedState(0);
                }

                hideProgressBarRunnable.run();
            } else {
                hideProgressBarRunnable.run();

                // A null body opens the network dialog, whose Retry reruns this task. The listed
                // error codes toast the general error.
                if (generalResponsePair.first == null) {
                    showNetworkErrorDialogRunnable.run();
                } else {
                    switch (GeneralResponse.GeneralResponseCode.valueOf(generalResponsePair.first.code)) {
                        case MISSING_FIELDS:
                        case UNRECOGNIZED:
                        case AUTHENTICATION_FAILED:
                        case USER_NOT_ELIGIBLE_FOR_DAILY_BONUS:
                        case GENERAL_USER_NOT_FOUND:
                        case INVALID_USER_NAME:
                        case SERVER_ERROR:
                            CommonApplication.getInstance().showCenteredToast(getString(StringIds.general_error), false);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Fetches one price point by SKU for the current store and offers it in an OfferDialog. Both
     * stores' responses are unwrapped the same way as in CheckoutPricePointsTask, and code 102
     * logs the user out.
     */
    public class CheckoutPricePointBySkuTask implements Runnable {

        public String sku;

        public CheckoutPricePointBySkuTask(String sku) {
            this.sku = sku;
        }

        @Override
        public void run() {
            if (CommonApplication.isOnlineAndReady()) {
                runOnUiThread(showProgressBarRunnable);

                Pair<CheckoutPricePointsResponse, ResponseError> checkoutPricePointsResponsePair;

                if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
                    Pair<AmazonCheckoutPricePointsResponse, ResponseError> checkoutPricePointsResponseAmazon = new GetAmazonCheckoutPricePointBySkuRequest(
                            CommonApplication.getInstance().getMainResponse().access_code, sku).call();

                    checkoutPricePointsResponsePair = new Pair<>(checkoutPricePointsResponseAmazon.first.getCheckoutPricePointsResponse(), checkoutPricePointsResponseAmazon.second);
                } else {
                    Pair<GoogleCheckoutPricePointsResponse, ResponseError> checkoutPricePointsResponseGoogle = new GetGoogleCheckoutPricePointBySkuRequest(CommonApplication.getInstance().getMainResponse().access_code,
                            sku).call();

                    checkoutPricePointsResponsePair = new Pair<>(checkoutPricePointsResponseGoogle.first.getCheckoutPricePointsResponse(), checkoutPricePointsResponseGoogle.second);
                }

                if (checkoutPricePointsResponsePair.first != null && CheckoutPricePointsResponse.CheckoutPricePointsResponseCode.valueOf(checkoutPricePointsResponsePair.first.code)
                        == CheckoutPricePointsResponse.CheckoutPricePointsResponseCode.SUCCESS) {
                    runOnUiThread(hideProgressBarRunnable);
                    runOnUiThread(() -> showSkuOffer(checkoutPricePointsResponsePair));
                } else if (checkoutPricePointsResponsePair.first.code == 102) {
                    generalUserIsNotFound();
                } else {
                    runOnUiThread(hideProgressBarRunnable);

                    runOnUiThread(() -> showSkuError());
                }
            } else {
                networkConnectionProblemsDialog.show();
            }
        }

        private void showSkuOffer(Pair<CheckoutPricePointsResponse, ResponseError> checkoutPricePointsResponsePair) {
            // Uses the first price point, so a SUCCESS response must contain at least one; an
            // empty list would throw here.
            showOfflineOfferDialogBySku(checkoutPricePointsResponsePair.first.checkoutPricePointsResponse.get(0));
        }

        private void showSkuError() {
            CommonApplication.getInstance().showCenteredToast(getString(StringIds.price_points_error), false);
        }
    }

    //
// Consume handling
//
    public final void onPurchaseStateChanged(GeneralGoogleCheckoutResponse generalGoogleCheckoutResponse) {
        // Runs on the UI thread after the server has registered a purchase. The after-payment
        // toast appears only when the purchased price point has no mystery bonus. A bonus price
        // point from the server opens a bonus offer, and the purchased price is reported to Adjust
        // as revenue in USD.
        AppLog.debug(TAG, "--onPurchaseStateChange--OnPurchaseSuccess");
        if (generalGoogleCheckoutResponse == null) {
            AppLog.debug(TAG, "--generalGoogleCheckoutResponse is null");
        } else {
            AppLog.debug(TAG, "--generalGoogleCheckoutResponse is OK");
            if (generalGoogleCheckoutResponse.bonusGoogleCheckoutPricePoint == null) {
                AppLog.debug(TAG, "--generalGoogleCheckoutResponse.bonusGoogleCheckoutPricePoint is null");
            } else {
                AppLog.debug(TAG, "--generalGoogleCheckoutResponse.bonusGoogleCheckoutPricePoint is OK");
            }

            if (generalGoogleCheckoutResponse.purchasedGoogleCheckoutPricePoint.mysteryBonus == null) {
                showMessageAfterPayment();
            }

            if (generalGoogleCheckoutResponse.bonusGoogleCheckoutPricePoint != null) {
                showBonusOfferDialog(generalGoogleCheckoutResponse.bonusGoogleCheckoutPricePoint);
            }

            if (generalGoogleCheckoutResponse.purchasedGoogleCheckoutPricePoint != null) {
                AdjustEvent adjustPurchaseEvent = new AdjustEvent(AdjustIOEvent.PURCHASE.getValue());
                adjustPurchaseEvent.setRevenue(generalGoogleCheckoutResponse.purchasedGoogleCheckoutPricePoint.price, "USD");
                Adjust.trackEvent(adjustPurchaseEvent);
            }
        }
    }

    /**
     * Runs on the executor. Each purchase is sent to the server and consumed only after the server
     * acknowledges it, so a purchase the server rejects is left unconsumed.
     */
    public class RegisterPurchasesTask implements Runnable {

        public List purchases;

        public RegisterPurchasesTask(List purchases) {
            this.purchases = purchases;
        }

        @Override
        public void run() {
            // If the billing client is not ready, the whole batch is skipped and nothing is sent
            // or consumed.
            if (!BillingClientLifecycle.getInstance().isReady()) {
                return;
            }

            // The raw list is cast, so every element must be a Purchase. The billing listener only
            // passes a List<Purchase>.
            for (Purchase purchase : (List<Purchase>) purchases) {
                // Only the first SKU is read, and only for logging.
                String sku = purchase.getSkus().get(0);
                String purchaseToken = purchase.getPurchaseToken();

                AppLog.debug(TAG, "Register purchase with sku: " + sku);

                Pair<GeneralGoogleCheckoutResponse, ResponseError> generalGoogleCheckoutResponsePair = new SendGooglePurchaseStateChangedRequest(purchase).call();

                if (generalGoogleCheckoutResponsePair.first != null &&
                        GeneralGoogleCheckoutResponse.GeneralGoogleCheckoutResponseCode.valueOf(generalGoogleCheckoutResponsePair.first.code) ==
                                GeneralGoogleCheckoutResponse.GeneralGoogleCheckoutResponseCode.SUCCESS) {

                    AppLog.info(TAG, "--> pair says: " + GeneralGoogleCheckoutResponse.GeneralGoogleCheckoutResponseCode.valueOf(generalGoogleCheckoutResponsePair.first.code));

                    AppLog.info(TAG, "registerPurchases: Sku is owned: " + sku);
                    AppLog.info(TAG, "registerPurchases: consume the purchase, after server got it!");

                    // Consumption is requested before the UI notification and analytics, so the
                    // item counts as delivered as soon as the server accepts it.
                    BillingClientLifecycle.getInstance().consumePurchase(purchaseToken);

                    // The response is posted to the UI thread because onPurchaseStateChanged shows
                    // toasts and dialogs.
                    runOnUiThread(() -> notifyPurchaseRegistered(generalGoogleCheckoutResponsePair));

                    AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.PURCHASE_COMPLETED);

                    // The server's purchase count drives milestone events: 1 logs FIRST_PURCHASE
                    // to analytics and Adjust, 2 and 3 log only analytics events, and 4 or more
                    // log nothing beyond PURCHASE_COMPLETED.
                    if (generalGoogleCheckoutResponsePair.first.total_number_of_purchases == 1) {
                        AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.FIRST_PURCHASE);

                        AdjustEvent adjustEvent = new AdjustEvent(AdjustIOEvent.FIRST_PURCHASE.getValue());
                        Adjust.trackEvent(adjustEvent);
                    } else if (generalGoogleCheckoutResponsePair.first.total_number_of_purchases == 2) {
                        AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.SECOND_PURCHASE);
                    } else if (generalGoogleCheckoutResponsePair.first.total_number_of_purchases == 3) {
                        AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.THIRD_PURCHASE);
                    }
                } else if (generalGoogleCheckoutResponsePair.first != null &&
                        GeneralGoogleCheckoutResponse.GeneralGoogleCheckoutResponseCode.valueOf(generalGoogleCheckoutResponsePair.first.code) ==
                                GeneralGoogleCheckoutResponse.GeneralGoogleCheckoutResponseCode.PURCHASE_STATE_CHANGED_HAS_ALREADY_PROCESSED) {

                    // A purchase the server already processed is only consumed, with no UI or
                    // analytics, so it is not counted twice. A failure to consume is logged and
                    // does not stop the loop.
                    AppLog.info(TAG, "--> pair says: " + GeneralGoogleCheckoutResponse.GeneralGoogleCheckoutResponseCode.valueOf(generalGoogleCheckoutResponsePair.first.code));

                    AppLog.info(TAG, "registerPurchases: Sku is already processed at server, so just consume it: " + sku);
                    try {
                        AppLog.info(TAG, "registerPurchases: consume the purchase, after server got it!");

                        BillingClientLifecycle.getInstance().consumePurchase(purchaseToken);

                    } catch (Exception ex) {
                        AppLog.warn(TAG, "registerPurchases: Consume **FAILED**");
                    }
                } else {

                    // A null body or any other code is only logged, and the purchase stays
                    // unconsumed.
                    AppLog.info(TAG, "--> pair says: NULL");

                    AppLog.info(TAG, "registerPurchases: Purchase signature verification *FAILED for sku " + sku);
                }

                AppLog.debug(TAG, "registerPurchases Purchase finished: , sku: " + sku);
            }

        }

        /**
         * Runs on the UI thread and passes the server's response to onPurchaseStateChanged.
         */
        private void notifyPurchaseRegistered(Pair<GeneralGoogleCheckoutResponse, ResponseError> generalGoogleCheckoutResponsePair) {
            AppLog.debug(TAG, "registerPurchases Purchase successful");

            onPurchaseStateChanged(generalGoogleCheckoutResponsePair.first);
        }
    }


    //
// Instant offer dialogs
//
    public void showBuyInGameFeature(String message, final String buttonText) {
        // Picks the store's offline instant chips offer; if there is none, nothing appears. In the
        // button text, $1 becomes the abbreviated value and $2 the price as "%.2f $", so 4.99
        // becomes "4.99 $" (the decimal separator follows the default locale). These callbacks do
        // not dismiss the dialog.
        CheckoutPricePointResponse checkoutPricePointResponse = null;
        if (Constants.GAME_SUB_ID != GameSubId.ABZORBA_AMAZON && Constants.GAME_SUB_ID != GameSubId.ABZORBA_AMAZON_PRO) {
            checkoutPricePointResponse = CommonApplication.getInstance().getMainResponse().offline_instant_offer_chips_google;
        } else {
            checkoutPricePointResponse = CommonApplication.getInstance().getMainResponse().offline_instant_offer_chips_amazon;
        }

        if (checkoutPricePointResponse == null) {
            return;
        }

        final CheckoutPricePointResponse itemToBuyCheckoutPricePointResponse = checkoutPricePointResponse;

        final InstantOfferDialog bb = new InstantOfferDialog(this, "", "");
        bb.setCallback(new InstantOfferCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onBuy() {
                buyThisItem(itemToBuyCheckoutPricePointResponse, Boolean.FALSE);
            }
        });

        bb.showOffer(message, buttonText.replace("$1", FormatMoney.formatAbbreviated(checkoutPricePointResponse.value)).replace("$2", String.format("%.2f $", checkoutPricePointResponse.price)));
    }

    /**
     * Shows the same offer as showBuyInGameFeature, but both Cancel and Buy dismiss the dialog.
     */
    public void showDialogOffer(String message, final String buttonText) {
        CheckoutPricePointResponse checkoutPricePointResponse = null;
        if (Constants.GAME_SUB_ID != GameSubId.ABZORBA_AMAZON && Constants.GAME_SUB_ID != GameSubId.ABZORBA_AMAZON_PRO) {
            checkoutPricePointResponse = CommonApplication.getInstance().getMainResponse().offline_instant_offer_chips_google;
        } else {
            checkoutPricePointResponse = CommonApplication.getInstance().getMainResponse().offline_instant_offer_chips_amazon;
        }

        if (checkoutPricePointResponse == null) {
            return;
        }

        final CheckoutPricePointResponse itemToBuyCheckoutPricePointResponse = checkoutPricePointResponse;

        final InstantOfferDialog instantOfferDialog = new InstantOfferDialog(this, "", "");
        instantOfferDialog.setCallback(new InstantOfferCallback() {
            @Override
            public void onCancel() {
                if (instantOfferDialog != null) {
                    instantOfferDialog.dismiss();
                }
            }

            @Override
            public void onBuy() {
                buyThisItem(itemToBuyCheckoutPricePointResponse, Boolean.FALSE);

                if (instantOfferDialog != null) {
                    instantOfferDialog.dismiss();
                }
            }
        });

        instantOfferDialog.showOffer(message, buttonText.replace("$1", FormatMoney.formatAbbreviated(checkoutPricePointResponse.value)).replace("$2", String.format("%.2f $", checkoutPricePointResponse.price)));
    }

    /**
     * Uses the same offline chips offer as the other instant dialogs and shows it with the
     * remove-ads text through showOffline. Without an offer, nothing appears.
     */
    public void showRemoveAdsDialogOffer() {
        CheckoutPricePointResponse checkoutPricePointResponse = null;
        if (Constants.GAME_SUB_ID != GameSubId.ABZORBA_AMAZON && Constants.GAME_SUB_ID != GameSubId.ABZORBA_AMAZON_PRO) {
            checkoutPricePointResponse = CommonApplication.getInstance().getMainResponse().offline_instant_offer_chips_google;
        } else {
            checkoutPricePointResponse = CommonApplication.getInstance().getMainResponse().offline_instant_offer_chips_amazon;
        }

        if (checkoutPricePointResponse == null) {
            return;
        }

        final CheckoutPricePointResponse itemToBuyCheckoutPricePointResponse = checkoutPricePointResponse;

        showOffline(itemToBuyCheckoutPricePointResponse);
    }

    /**
     * Stored in a field so onDestroy can cancel it. In the message, $1 is the abbreviated value,
     * $2 the extra string and $3 the price as "%.2f $". Cancel dismisses; Buy starts the purchase
     * and leaves the dialog open.
     */
    private void showOffline(final CheckoutPricePointResponse itemToBuyCheckoutPricePointResponse) {
        showOfflineOffer = new InstantOfferDialog(this, "", "");

        showOfflineOffer.setCallback(new InstantOfferCallback() {
            @Override
            public void onCancel() {
                showOfflineOffer.dismiss();
            }

            @Override
            public void onBuy() {
                buyThisItem(itemToBuyCheckoutPricePointResponse, Boolean.FALSE);
            }
        });

        showOfflineOffer.setCancelable(true);
        showOfflineOffer.showOffer(getString(StringIds.remove_ads_offer_title), getString(StringIds.remove_ads_offer_message).replace("$1", FormatMoney.formatAbbreviated(itemToBuyCheckoutPricePointResponse.value)).replace("$2", getString(StringIds.remove_ads_offer_extra)).replace("$3", String.format("%.2f $", itemToBuyCheckoutPricePointResponse.price)));
    }

    /**
     * Called after a purchase with the server's bonus price point. A null item builds a dialog but
     * shows nothing. CHIPS uses the chips message and any other type the diamonds message, each
     * filling $1 with the value and $2 with the price.
     */
    public final void showBonusOfferDialog(final CheckoutPricePointResponse itemToBuyCheckoutPricePointResponse) {
        AppLog.info(TAG, "showBonusOfferDialog: " + itemToBuyCheckoutPricePointResponse);
        final InstantOfferDialog instantOfferDialog = new InstantOfferDialog(this, "x", "x");

        if (itemToBuyCheckoutPricePointResponse != null) {
            instantOfferDialog.setCallback(new InstantOfferCallback() {
                @Override
                public void onCancel() {
                    if (instantOfferDialog != null) {
                        instantOfferDialog.dismiss();
                    }
                }

                @Override
                public void onBuy() {
                    buyThisItem(itemToBuyCheckoutPricePointResponse, Boolean.FALSE);

                    if (instantOfferDialog != null) {
                        instantOfferDialog.dismiss();
                    }
                }
            });

            instantOfferDialog.showOffer(
                    getString(StringIds.bonus_offer_title),
                    itemToBuyCheckoutPricePointResponse.virtual_good_type == VirtualGoodType.CHIPS ?
                            getString(StringIds.bonus_offer_chips_message).replace("$1", FormatMoney.formatAbbreviated(itemToBuyCheckoutPricePointResponse.value)).replace("$2", String.format("%.2f $", itemToBuyCheckoutPricePointResponse.price))
                            :
                            getString(StringIds.bonus_offer_diamonds_message).replace("$1", FormatMoney.formatAbbreviated(itemToBuyCheckoutPricePointResponse.value)).replace("$2", String.format("%.2f $", itemToBuyCheckoutPricePointResponse.price))
            );
        }
    }




    //
// Google handling
//
    public final void initGoogleBilling() {
        // Runs for Google payment activities only, from onStart. The listener passes processed
        // purchases to RegisterPurchasesTask and billing errors to onConsumeFinished.
        if (isPaymentActivity() && Constants.GAME_SUB_ID != GameSubId.ABZORBA_AMAZON && Constants.GAME_SUB_ID != GameSubId.ABZORBA_AMAZON_PRO) {
            AppLog.debug(TAG, "Starting to init Google Billing");
            BillingClientLifecycle.getInstance().init(this, billingClientLifecycleListener);
        }
    }

    /**
     * A field initializer, so it is set at construction, before onStart passes it to the billing
     * lifecycle.
     */
    private BillingClientLifecycleListener billingClientLifecycleListener = new BillingClientLifecycleListener() {
        @Override
        public void onPurchasesProcessed(List<Purchase> purchases) {
            // A null list is ignored. Otherwise registration runs on the executor, which drops it
            // when 10 tasks are already running or after onDestroy.
            if (purchases != null) {
                executor.submit(new RegisterPurchasesTask(purchases));
            }
        }

        @Override
        public void onBillingError(BillingResult billingResult, String purchaseToken) {
            // Forwarded as-is; onConsumeFinished acts only on an OK response code while billing is
            // ready.
            BaseActivity.this.onConsumeFinished(billingResult, purchaseToken);
        }
    };
}
