/*
 * Drives the game's main menu screen. Button taps, bottom-panel callbacks and dialog listeners
 * mostly submit Runnables to the inherited executor; each one calls a platform request on that
 * background thread and hands the reply to runOnUiThread, which updates dialogs, balances and the
 * shared progress bar. getProfileDetailsRunnable is the central refresh: it fetches the
 * MainResponse, stores it in CommonApplication, saves the access code and feeds
 * handleMainResponse, which lays out offers, bundle offers, the piggy bank, the mystery box and
 * any server popup. Many tasks record themselves in retryRunnable so the network error dialog can
 * rerun them. isFirstTimeToFetchProfileUserDetails gates one-off start-up work. onResume submits
 * waitForResourcesToLoad, and that in turn starts the first profile fetch.
 */
package com.brisaro.common.activities;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.DailyBonusDialog;
import com.brisaro.common.dialogs.FriendsDialog;
import com.brisaro.common.dialogs.InboxDialog;
import com.brisaro.common.dialogs.LeaderboardsDialog;
import com.brisaro.common.dialogs.MegaBonusDialog;
import com.brisaro.common.dialogs.MysteryBoxDialog;
import com.brisaro.common.dialogs.SocialGiftsDialog;
import com.brisaro.common.dialogs.VipLoyaltyDialog;
import com.brisaro.common.dialogs.PiggyBankDialog;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.requests.GetProfileRequest;
import com.brisaro.common.platform.responses.GameServerResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.platform.responses.enumerations.GameMode;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.common.platform.responses.enumerations.UserType;
import com.brisaro.common.util.AdjustIOEvent;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.OnlineFriendsPanel;
import com.brisaro.common.views.TutorialView;
import com.brisaro.common.views.VideoRewardView;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.unity3d.ads.metadata.MetaData;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import unnamed.StringIds;
import unnamed.AppLog;
import com.brisaro.common.dialogs.GDPRDialog;
import com.brisaro.common.dialogs.MoreGamesDialog;
import com.brisaro.common.views.OfferBtnViewWrap;
import unnamed.FacebookSdkWrapper;
import com.brisaro.common.views.SeasonalView;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.views.MmBottomPanel;
import unnamed.LayoutIds;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import com.brisaro.common.platform.responses.SocialGiftResponse;
import com.brisaro.common.platform.responses.SocialGiftsResponse;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import unnamed.BooleanIds;
import unnamed.DrawableIds;
import unnamed.FacebookSdkListener;
import com.brisaro.common.interfaces.FriendsDialogListener;
import com.brisaro.common.interfaces.OfferBtnViewWrapListener;
import com.brisaro.common.util.SeasonalUtils;
import com.brisaro.common.interfaces.SocialDialogListener;
import com.brisaro.common.adapters.SendGiftProfile;
import com.brisaro.common.interfaces.SocialGiftsDialogListener;
import unnamed.LeaderboardsListener;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Dialog;
import com.brisaro.common.adapters.GeneralUserListAdapter;
import com.brisaro.common.platform.requests.GeneralUserExitGameRequest;
import com.brisaro.common.platform.requests.GetFavoritesRequest;
import com.brisaro.common.platform.requests.GetFriendRequestsRequest;
import com.brisaro.common.platform.requests.GetFriendsRequest;
import com.brisaro.common.platform.requests.GetScratchesRequest;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.brisaro.common.platform.responses.RankingResponse;
import com.brisaro.common.platform.responses.ScratchesResponse;
import com.facebook.AccessToken;
import com.unity3d.ads.UnityAds;
import unnamed.ViewIds;
import com.brisaro.common.graphics.ResourceLoader;
import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.pm.PackageManager;
import android.os.Build;
import com.brisaro.common.enumerations.GdprType;
import com.brisaro.common.platform.responses.BundlePricePointResponse;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.receivers.LocalPushNotification;
import com.google.gson.Gson;
import java.util.Locale;
import java.util.Random;
import com.brisaro.common.graphics.TypeEvaluators;
import com.brisaro.common.util.animation.MyCountDownTimer;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import android.content.DialogInterface;
import com.brisaro.common.dialogs.FacebookLikePageDialog;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.platform.requests.GetOnlineFriendsRequest;
import com.brisaro.common.platform.requests.GetPhysicalStoreItemsRequest;
import com.brisaro.common.platform.requests.PalsMoreGames;
import com.brisaro.common.platform.requests.PiggyBankRequest;
import com.brisaro.common.platform.responses.PhysicalStoreItem;
import com.brisaro.common.platform.responses.UserPiggyBankDetails;
import io.branch.referral.Branch;
import org.json.JSONObject;
import com.brisaro.common.util.Utilities;
import io.branch.referral.BranchError;
import unnamed.EaseInterpolator;
import com.brisaro.common.dialogs.PhysicalStoreDialog;
import com.brisaro.common.dialogs.OfferDialog;
import com.brisaro.common.platform.requests.SendGiftsToFriendsGeneric;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.brisaro.common.platform.responses.PalsUserAppResponse;
import com.brisaro.common.platform.responses.enumerations.SplashAction;
import com.brisaro.common.views.CustomView_PiggybankCoinAnimation;
import java.lang.ref.WeakReference;
import unnamed.SplashDialog;
import com.brisaro.common.dialogs.VipPopupDialog;
import com.brisaro.common.dialogs.RedeemCouponDialog;
import com.brisaro.common.dialogs.ReviewGameDialog;
import com.brisaro.common.interfaces.ReviewGameListener;
import com.brisaro.common.dialogs.AvatarsDialog;
import com.brisaro.common.dialogs.BundleOfferDialog;
import com.brisaro.common.dialogs.UserProfileDialog;
import com.brisaro.common.platform.requests.GetGeneralUserProfileStatisticsAllRequest;
import com.brisaro.common.platform.responses.GeneralUserLightResponse;
import com.brisaro.common.platform.responses.RealisticAvatarResponse;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import java.util.Map;
import com.brisaro.common.views.BundleOfferBtnViewWrap;
import unnamed.ConfirmDialog;
import unnamed.Callback;
import com.brisaro.common.dialogs.SendPrivateMessageDialog;
import com.brisaro.common.dialogs.ReportUserDialog;
import com.brisaro.common.interfaces.ReportUserDialogListener;
import unnamed.ScreenUtils;
import com.brisaro.common.util.UserName;
import unnamed.UserProfileListener;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import com.brisaro.common.platform.RestServer;
import com.google.firebase.perf.metrics.Trace;
import unnamed.Analytics;
import com.google.firebase.perf.FirebasePerformance;
import com.brisaro.common.billing.BillingClientLifecycle;
import com.brisaro.common.luckywheel.LuckyWheelActivity;
import com.brisaro.common.platform.requests.GetDailyBonusStatusDetails;
import com.brisaro.common.platform.requests.GetLuckyWheelWinningPoints;
import com.brisaro.common.platform.responses.DailyBonusStatusResponse;
import com.brisaro.common.platform.responses.LuckyWheelWinningPointsResponse;
import java.io.FileInputStream;
import java.io.IOException;
import com.brisaro.common.util.FormatMoney;
import unnamed.DailyBonusListener;
import unnamed.BoolResources;
import com.brisaro.common.platform.requests.AndroidC2DMSetRequest;
import com.brisaro.common.platform.requests.GetInboxRequest;
import com.brisaro.common.platform.requests.GetLeaderboardsRequest;
import com.brisaro.common.platform.requests.GetSocialGiftsListRequest;
import com.brisaro.common.platform.requests.GetVipLoyaltyDetails;
import com.brisaro.common.platform.requests.SendPrivateMessageRequest;
import com.brisaro.common.platform.requests.VipSendUserEmailRequest;
import com.brisaro.common.platform.responses.InboxResponse;
import com.brisaro.common.platform.responses.LeaderboardResponse;
import com.brisaro.common.platform.responses.PopupItemResponse;
import com.brisaro.common.platform.responses.PrivateMessageThreadResponse;
import com.brisaro.common.platform.responses.ResponseError;
import com.brisaro.common.platform.responses.VipLoyaltyResponse;
import com.brisaro.common.platform.requests.AcceptFriendRequest;
import com.brisaro.common.platform.requests.ClaimPopUpRequest;
import com.brisaro.common.platform.requests.DeleteMessagesThreadRequest;
import com.brisaro.common.platform.requests.GetTopTrophyWinnersRequest;
import com.brisaro.common.platform.requests.RejectFriendRequest;
import com.brisaro.common.platform.requests.Request_GetHallOfFame;
import com.brisaro.common.platform.requests.RetrievePopUpRequest;
import com.brisaro.common.platform.responses.FriendshipStatusResponse;
import com.brisaro.common.platform.responses.RegularLeaderboardEntry;
import com.brisaro.common.platform.responses.enumerations.PopupItemType;
import com.brisaro.common.platform.requests.ClaimDailyBonusNewRequest;
import com.brisaro.common.platform.requests.ClaimDailyBonusRequest;
import com.brisaro.common.platform.requests.DeletePrivateMessageRequest;
import com.brisaro.common.platform.requests.EditGeneralUserRequest;
import com.brisaro.common.platform.requests.GetAThreadRequest;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.requests.GetSocialGiftFriendsRequest;
import com.brisaro.common.platform.requests.SocialGiftsCollectRequest;
import com.brisaro.common.platform.responses.FriendResponse;
import com.brisaro.common.platform.responses.FriendsResponse;
import com.brisaro.common.util.RoundedCornersImgTransformation;
import unnamed.DimensionIds;
import unnamed.IntegerIds;
import com.brisaro.common.platform.requests.AcceptRejectGTCRequest;
import com.brisaro.common.platform.requests.BuyAndSaveAccessoriesRequest;
import com.brisaro.common.platform.requests.CouponRedemptionRequest;
import com.brisaro.common.platform.requests.GetAccessoriesListRequest;
import com.brisaro.common.platform.requests.GetPurchasedAccessoriesRequest;
import com.brisaro.common.platform.requests.GetSavedAccessoriesListRequest;
import com.brisaro.common.platform.requests.PurchaseRealisticAvatarRequest;
import com.brisaro.common.platform.requests.RealisticAvatarsRequest;
import com.brisaro.common.platform.requests.ReviewGameRequest;
import com.brisaro.common.platform.requests.MuteUserRequest;
import com.brisaro.common.platform.responses.AccessoriesPurchasedResponse;
import com.brisaro.common.platform.responses.AccessoriesSavedResponse;
import com.brisaro.common.platform.responses.AccessoryResponse;
import com.brisaro.common.platform.responses.AccessoryTypesResponse;
import com.brisaro.common.platform.responses.CouponRedemptionResponse;
import com.brisaro.common.platform.responses.enumerations.FriendshipStatus;
import unnamed.Dimens;

/**
 * The empty public methods near the end of the class do nothing here and are called from the menu
 * flow, so a subclass can override them to add per-game behaviour such as table joining, tutorials
 * or popup handling.
 */
public class MainMenuActivity extends BaseActivity {

    protected static final String TAG = "MainMenuActivity";
    /**
     * Assigned in the constructor. goToLoginActivityRunnable sends the exit request and then calls
     * generalUserIsNotFound. exitGameRunnable sends the same request and then restarts the
     * application.
     */
    private Runnable getFriendsAndRequests,
            goToLoginActivityRunnable,
            exitGameRunnable;
    /**
     * Resubmitted by the Facebook listener when the access token changes while the user is still
     * logged in. SocialGiftsTask stores itself here so it runs again once the requested permission
     * arrives.
     */
    protected Runnable pendingRunnable;
    MyButton settingsBtn, logoutPageBtn, supportBtn, fanPageBtn, gearBtn;
    LinearLayout settingsBalloon, userProfileBalloon, fbBalloon;
    FrameLayout mainlayout, tutorialViewHandler,
            openInbox,
            openFriends,
            socialBalloon,
            luckyWheelFreeBtn,
            luckywheelBalloon,
            luckyWheelSuperBtn,
            userInfoPanel,
            videoRewardPanel;
    /**
     * Found lazily by handleOnlineFriends on its first call; it stays null until then.
     */
    private FrameLayout onlineFriendsPanelParent;
    ImageView avatarImg;
    Button topGetBtn, topLeftGetBtn, topPiggyBtn, topVipBtn, topSettingsBtn, topFbBtn;
    MyTextView topRightGetBtn, topPiggyTxt, chipsBallanceTxt, diamondsBallanceTxt, debugTxt;
    /**
     * Inflated in onCreate; its close button only hides it again.
     */
    private View crossAdBtn;
    private Button crossAdBtnCloseButton;
    MmBottomPanel bottomPanel;
    protected LayoutInflater inflater;
    /**
     * Released in onDestroy after its listener is removed, so any code running after onDestroy
     * must not use it.
     */
    public FacebookSdkWrapper facebookSDKWrapper;
    /**
     * Holds the looping background music player. resumeBackgroundMusic creates it and
     * pauseBackgroundMusic releases it.
     */
    protected MediaPlayer backgroundMusicMP;
    /**
     * One leaderboards dialog is shared by every leaderboard runnable. They create it when it is
     * null, and the close listener dismisses it and sets it back to null.
     */
    private LeaderboardsDialog wLeaderboardsDialog;
    protected long totalChips, totalDiamonds;
    /**
     * One-shot gates for the lucky wheel and the scratch screen. They are volatile because the
     * executor thread clears them while onResume sets them back to true on the UI thread. A second
     * tap therefore cannot launch a second activity until the menu resumes.
     */
    private volatile boolean enableLuckySpin, enableScratch;
    /**
     * State of the seasonal background. 0 means not decided yet, 2 means the seasonal image was
     * applied and 1 means the default background was used. Returning from the settings screen
     * (request code 65536) resets it to 0 so the choice is made again.
     */
    int backgroundChangeCheck = 0;
    /**
     * The dialog fields below are kept so that a later server reply can refresh an open dialog
     * instead of stacking a new one. Most listeners set their field back to null when the dialog
     * closes.
     */
    private FriendsDialog friendsDialog;
    private InboxDialog inboxDialog;
    VipLoyaltyDialog vipLoyaltyDialog;
    private PiggyBankDialog piggyBankDialog;
    private DailyBonusDialog dailyBonusDialog;
    private SocialGiftsDialog socialGiftsDialog;
    private GDPRDialog gpdrDialog;
    private GeneralMessageDialog leaveApplicationDialog;
    MysteryBoxDialog mysteryBoxDialog;
    MegaBonusDialog megaBonusDialog;
    private OfferBtnViewWrap offerBtnViewWrap;
    private SeasonalView seasonalView;
    private TutorialView tutorialView;
    VideoRewardView videoRewardView;
    protected OnlineFriendsPanel onlineFriendsPanel;
    /**
     * closeActivity stops waitForResourcesToLoad from fetching the profile again once logout has
     * started. alreadyShownOptionalUpdate limits the optional update prompt to once per activity
     * instance.
     */
    private boolean closeActivity, alreadyShownOptionalUpdate;
    /**
     * Set to true in onCreate and cleared at the end of the first successful profile handling.
     * Sound, analytics, game-server selection and the billing query run only while it is true.
     */
    private boolean isFirstTimeToFetchProfileUserDetails;
    /**
     * Set by exitGameRunnable. onDestroy checks it and calls killAppNow as well, so the restart
     * happens even if the activity is destroyed by another path.
     */
    protected boolean killApp;
    private MoreGamesDialog moreGamesDialog;

    /**
     * Bonus kinds used for local notification scheduling. Only DAILY and HOURLY reach
     * createScheduledNotification in this class.
     */
    public static enum BonusType {
        DAILY, HOURLY, MEGA;

        /**
         * Builds a new array on every call, in declaration order, so callers may change it without
         * affecting later calls.
         */
        public static BonusType[] getAllTypes() {
            return new BonusType[]{BonusType.DAILY, BonusType.HOURLY, BonusType.MEGA};
        }

    }

    /**
     * A single click listener shared by every top-bar and balloon button; it dispatches on view
     * identity. Any button not listed here falls through and does nothing.
     */
    View.OnClickListener mainMenuBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ignore clicks that come too fast after the previous one
            if (System.currentTimeMillis() - Constants.BUTTONS_LAST_CLICK_TS < Constants.BUTTONS_CLICK_ENABLE_DELAY) {
                return;
            }
            // The debounce uses the shared static Constants.BUTTONS_LAST_CLICK_TS, and the
            // timestamp moves only on accepted taps. A rapid burst is therefore measured from the
            // first accepted tap and does not keep extending the lockout. showBalloon resets this
            // timestamp to 0 so a tap inside a freshly opened balloon is accepted.
            Constants.BUTTONS_LAST_CLICK_TS = System.currentTimeMillis();
            if (view == topVipBtn) {
                handleShowOrUpdateVipDialog();
            } else if (view == topSettingsBtn) {
                showSettingsBalloon();
            } else if (view == userInfoPanel) {
                handleMainMenuUserInfoPanel();
            } else if (view == topGetBtn || view == topLeftGetBtn) {
                handleGetChipsButton();
            } else if (view == topRightGetBtn) {
                handleShowMysteryBoxDialog();
            } else if (view == topPiggyBtn) {
                handleShowPiggyBankDialog();
            } else if (view == topFbBtn) {
                // Facebook users have nothing left to connect, so the button just hides itself;
                // other user types open the connect activity.
                if (UserType.fromId(CommonApplication.getInstance().getMainResponse().user_type_int) == UserType.IS_FACEBOOK) {
                    topFbBtn.setVisibility(View.GONE);
                } else {
                    startConnectWithFacebookActivity(true);
                }
            } else if (view == settingsBtn) {
                handleSettingsButton();
            } else if (view == supportBtn) {
                // Support is blocked until the general terms are accepted. With a missing main
                // response, the feedback intent opens directly.
                if (CommonApplication.getInstance().getMainResponse() != null && !CommonApplication.getInstance().getMainResponse().acceptedGtc) {
                    handleShowGtcDialog(Popup.GTC.getId(), true);
                } else {
                    try {
                        // An ActivityNotFoundException, or any other failure to resolve the
                        // feedback intent, is swallowed here.
                        startActivity(CommonApplication.getInstance().getFeedbackIntent());
                    } catch (Exception e) {
                        // no app to handle intent.
                    }
                }
            } else if (view == fanPageBtn) {
                try {
                    openFacebookPage();
                } catch (Exception e) {
                    CommonApplication.getInstance().logException(e);
                }
            } else if (view == logoutPageBtn) {
                // Order matters here. The Facebook session ends first, then closeActivity and the
                // logout preference are set, and only then is the exit request queued. The flag
                // stops waitForResourcesToLoad from fetching a new profile in the meantime.
                if (facebookSDKWrapper.isLoggedIn()) {
                    facebookSDKWrapper.logOut();
                }
                closeActivity = true;
                CommonApplication.logoutRequested = true;
                CommonApplication.getInstance().putBooleanPreference(getString(StringIds.prefLoggedOut), true);
                executor.submit(goToLoginActivityRunnable);
            } else if (view == openInbox) {
                // These entries only queue work. The actual requests run on the executor, and
                // their replies come back through runOnUiThread.
                executor.submit(new ShowInboxRunnable());
            } else if (view == openFriends) {
                executor.submit(getFriendsAndRequests);
            } else if (view == luckyWheelFreeBtn) {
                // true opens the lucky wheel in free mode and false in the paid mode. The launcher
                // still has to pass the enableLuckySpin gate.
                executor.submit(new LuckyWheelLauncher(true));
            } else if (view == luckyWheelSuperBtn) {
                executor.submit(new LuckyWheelLauncher(false));
            }
        }
    };

    /**
     * The central refresh task. run() executes on the executor, calls GetProfileRequest with the
     * saved access code and passes the reply to handleProfileResponse on the UI thread. Many flows
     * resubmit it after a change on the server: dialogs closing, purchases, avatar or name edits,
     * GTC answers and bonus claims.
     */
    protected Runnable getProfileDetailsRunnable = new Runnable() {

        // The pair holds the parsed MainResponse and its raw JSON in first, and the error in
        // second. A null outer or inner first means the network failed. Any other code that is not
        // SUCCESS takes the last branch, which handles bans and unknown users.
        private void handleProfileResponse(Pair<Pair<MainResponse, String>, ResponseError> pair, boolean animatePiggyBank) {
            if (!isFinishing()) {
                if (pair.first == null || pair.first.first == null) {
                    hideProgressBarRunnable.run();
                    if (pair.first == null || pair.first.first == null) {
                        showNetworkErrorDialogRunnable.run();
                    }
                } else if (MainResponse.MainResponseCode.valueOf(pair.first.first.code) == MainResponse.MainResponseCode.SUCCESS) {
                    // A successful fetch clears the logged-out marker, so the next start does not
                    // treat the user as signed out.
                    CommonApplication.getInstance().putBooleanPreference(getString(StringIds.prefLoggedOut), false);

                    // Filters the released-apps list against the response before anything reads it
                    // for the more-games dialog.
                    CommonApplication.getInstance().filterReleasedApps(pair.first.first);

                    if (isFirstTimeToFetchProfileUserDetails) {
                        // Play sound effect
                        CommonApplication.playSound(3);

                        // The registration event goes to Adjust only once per install. The
                        // prefRegisterEventSent preference records that it was sent.
                        if (!CommonApplication.getInstance().getPreferences().getBoolean(getString(StringIds.prefRegisterEventSent), false)) {
                            // Adjust
                            AdjustEvent adjustEvent = new AdjustEvent(AdjustIOEvent.REGISTER.getValue());
                            adjustEvent.addCallbackParameter("uid", String.valueOf(pair.first.first.general_uid));
                            Adjust.trackEvent(adjustEvent);

                            CommonApplication.getInstance().putBooleanPreference(getString(StringIds.prefRegisterEventSent), true);
                        }

                        // Sign-up analytics and the uid log are sent on every first fetch of an
                        // activity instance, unlike the once-per-install Adjust event above.
                        AnalyticsUtils.logSignUp(String.valueOf(pair.first.first.general_uid), UserType.stringValueOf(pair.first.first.user_type_int));

                        CommonApplication.getInstance().logMessage(String.valueOf(pair.first.first.general_uid));

                        // Unity Ads GDPR consent
                        MetaData gdprMetaData = new MetaData(MainMenuActivity.this);
                        // Passes the server-side profiling consent to Unity Ads as GDPR consent
                        // before any ad is requested.
                        gdprMetaData.set("gdpr.consent", pair.first.first.acceptedProfiling);
                        gdprMetaData.commit();

                        // The debug caption shows the uid, the REST server and whether the build
                        // is debuggable. onCreate decides whether it is visible at all.
                        debugTxt.setText("UID: " + pair.first.first.general_uid + " - " + Constants.REST_SERVER.toMyString() + (!CommonApplication.getInstance().debuggable ? " - Signed\n" : "\n") + Constants.GAME_SUB_ID.toString());
                    }

                    // run() passes the test-mode flag as this argument, so the piggy bank coin
                    // animation plays only for fetches made in test mode.
                    if (animatePiggyBank) {
                        showPiggybankCoinAnimation();
                    }

                    // Check if the new version of the application is available
                    int updateVersion = pair.first.first.update_version;

                    // Show the optional update only once
                    if (updateVersion == 1) {
                        // Example: the server sends update_version 1 twice. The first time it
                        // stays 1 and the flag below is set; the second time it becomes 0, so the
                        // optional prompt cannot appear again while this activity lives. A value
                        // of 2 is left unchanged.
                        updateVersion = alreadyShownOptionalUpdate ? 0 : 1;
                    }
                    if (updateVersion == 1) {
                        alreadyShownOptionalUpdate = true;
                    }

                    // The request finished on another thread. The activity may have started
                    // finishing before this callback ran, and nothing below should touch views
                    // after that.
                    if (isFinishing()) {
                        return;
                    }
                    // Values 0 and 1 take the full update path. Value 2 takes the forced-update
                    // branch further down. Any other value skips both, but the notification
                    // scheduling and later steps still run.
                    if (updateVersion == 1
                            || updateVersion == 0) {
                        // Assign responses
                        CommonApplication.getInstance().setMainResponse(pair.first.first);
                        // Local receipt time of this response, for code that measures elapsed time
                        // from the server's relative fields.
                        CommonApplication.getInstance().getMainResponse().my_timestamp = System.currentTimeMillis();
                        // Parses the raw JSON into the game-specific cached response. It has to
                        // run before handleSuccessfullMainResponse, which receives that cached
                        // object.
                        setMainResponseForSpecific(pair.first.second);

                        // Handle MainResponse
                        handleSuccessfullMainResponse(CommonApplication.getInstance().getCachedMainResponse());

                        int oldVersion = CommonApplication.getInstance().getPreferences().getInt(getString(StringIds.prefPicVersion), 0);
                        // Reloads the avatar when no bitmap is cached, on the first fetch, or when
                        // the server's pic_version is newer than the saved one. Avatar changes
                        // elsewhere clear the cached bitmap for exactly this reason.
                        if (CommonApplication.getInstance().getBitmap() == null || isFirstTimeToFetchProfileUserDetails || oldVersion < pair.first.first.pic_version) {
                            // Load player picture
                            executor.submit(new AvatarLoadTask(pair.first.first.general_uid));

                            // Update pic version
                            CommonApplication.getInstance().putIntPreference(getString(StringIds.prefPicVersion), pair.first.first.pic_version);
                        }

                        if (isFirstTimeToFetchProfileUserDetails) {
                            // The default NORMAL server becomes the current game server and the
                            // default TOURNAMENT server becomes the last one. If several servers
                            // are marked default for the same mode, the last one in the list wins.
                            CommonApplication.getInstance().setGameServerResponses(pair.first.first.gameServersResponse);
                            for (GameServerResponse gameServerResponse : pair.first.first.gameServersResponse) {
                                if (gameServerResponse.is_default && gameServerResponse.gameMode == GameMode.NORMAL) {
                                    CommonApplication.getInstance().setGameServerResponse(gameServerResponse);
                                } else if (gameServerResponse.is_default && gameServerResponse.gameMode == GameMode.TOURNAMENT) {
                                    CommonApplication.getInstance().setLastGameServerResponse(gameServerResponse);
                                }
                            }

                            // Perform a set of actions the first time the user's profile is fetched
                            firstTimeToFetchProfileUserDetails();
                            handleShowHideTopFbButton();
                        }

                        // Subclass hook. Here it flags an open VIP dialog and may prefetch the
                        // daily bonus push setting.
                        runExtraCodeAfterFetchProfileUserDetails();

                        // Restarts the video reward polling. It only reschedules if more than the
                        // interval has passed since the last check.
                        videoReward_Checker_Start();

                        handleShowBannerAds();


                        // Saving the access code
                        String accessCode = pair.first.first.access_code;


                        // run() reads this saved access code on the next fetch. Without it, run()
                        // sends the user to generalUserIsNotFound.
                        CommonApplication.getInstance().putStringPreference(getString(StringIds.prefAccessCode), accessCode);

                        // Facebook users also keep the access code under a separate key
                        if ((pair.first.first.user_type_int == UserType.IS_FACEBOOK.getId())) {
                            CommonApplication.getInstance().putStringPreference(getString(StringIds.prefFacebookAccessCode), accessCode);
                        }


                        // Saving general uid
                        CommonApplication.getInstance().putLongPreference(getString(StringIds.prefGeneralUid), pair.first.first.general_uid);


                        // Applies the fresh response (not the cached game-specific copy) to
                        // balances, panels, offers and popups.
                        handleMainResponse(pair.first.first);

                        // The online friends panel is only created in test builds.
                        if (CommonApplication.getInstance().isTestBuild()) {
                            handleOnlineFriends();
                        }

                        hideProgressBarRunnable.run();

                        // The optional update prompt is limited to the listed GameSubId values and
                        // is throttled by the time stored in prefLastUpdateDialogTime.
                        if (updateVersion == 1 && (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO || Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID || Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC || Constants.GAME_SUB_ID == GameSubId.TANGO)) {
                            Calendar now = java.util.Calendar.getInstance();
                            now.setTimeInMillis(System.currentTimeMillis());

                            long lastMainUpdate = CommonApplication.getInstance().getPreferences().getLong(CommonApplication.getInstance().getString(StringIds.prefLastUpdateDialogTime), 0);
                            java.util.Calendar appLocalTime = java.util.Calendar.getInstance(java.util.Locale.getDefault());
                            appLocalTime.setTimeInMillis(lastMainUpdate);

                            // The hour count wraps at 24. Example: 30 hours since the last prompt
                            // gives 30 % 24 = 6, so the prompt shows. 26 hours gives 2 and 3 hours
                            // gives 3, so in both cases it is skipped.
                            int hours = (int) ((now.getTimeInMillis() - appLocalTime.getTimeInMillis()) / (1000 * 60 * 60) % 24);

                            // A stored value of 0 means the prompt was never shown, so the first
                            // optional update always gets through.
                            if (hours >= 4 || lastMainUpdate == 0) {
                                CommonApplication.getInstance().putLongPreference(CommonApplication.getInstance().getString(StringIds.prefLastUpdateDialogTime), now.getTimeInMillis());
                                handleShowApplicationUpdateDialog(false);
                            }
                        }

                    } else if (updateVersion == 2) {
                        // Assign responses

                        CommonApplication.getInstance().setMainResponse(pair.first.first);
                        // Forced update, update_version 2. The response and credentials are saved
                        // so the session stays valid, but balances, offers and popups are not
                        // processed, and the prompt cannot be closed.
                        CommonApplication.getInstance().getMainResponse().my_timestamp = System.currentTimeMillis();
                        setMainResponseForSpecific(pair.first.second);

                        String accessCode = pair.first.first.access_code;
                        CommonApplication.getInstance().putStringPreference(getString(StringIds.prefAccessCode), accessCode);
                        if ((pair.first.first.user_type_int == UserType.IS_FACEBOOK.getId())) {
                            CommonApplication.getInstance().putStringPreference(getString(StringIds.prefFacebookAccessCode), accessCode);
                        }
                        CommonApplication.getInstance().putLongPreference(getString(StringIds.prefGeneralUid), pair.first.first.general_uid);

                        hideProgressBarRunnable.run();
                        handleShowApplicationUpdateDialog(true);
                    }


                    // Reminders are scheduled from the server's next-bonus times only when the
                    // user turned them on. createScheduledNotification skips a time that is
                    // already scheduled.
                    if (CommonApplication.getInstance().getPreferences().getBoolean(getString(StringIds.prefDailyBonusNotification), false)) {
                        createScheduledNotification(BonusType.DAILY, pair.first.first.daily_bonus_next_global_time, getString(StringIds.prefDailyBonusNotification), -1);
                    }
                    if (CommonApplication.getInstance().getPreferences().getBoolean(getString(StringIds.prefHourlyBonusNotification), false)) {
                        // The hourly reminder also receives the claim streak, which selects the
                        // streak title and texts once it reaches 4.
                        createScheduledNotification(BonusType.HOURLY, pair.first.first.hourly_bonus_next_global_time, getString(StringIds.prefHourlyBonusNotification), pair.first.first.hourly_bonus_row_claims);
                    }

                    if (isFirstTimeToFetchProfileUserDetails) {
                        // Pending billing purchases are looked up once per activity instance. The
                        // flag is cleared right after, so every later fetch skips the first-time
                        // steps.
                        queryGoogleBillingForPurchases();

                        isFirstTimeToFetchProfileUserDetails = false;
                    }

                    // The profile balloon appears once per install, and only when the server asked
                    // for no popup, so it never competes with a server popup.
                    if (pair.first.first.show_popup == 0 && !CommonApplication.getInstance().getBooleanPreference(StringIds.prefUserProfileBalloonShown, false)) {
                        showUserProfileBalloon();

                        CommonApplication.getInstance().putBooleanPreferenceByRes(StringIds.prefUserProfileBalloonShown, true);
                    }


                    hideProgressBarRunnable.run();

                    // After the user properties are updated, test mode is switched off again, so a
                    // test user affects only the one fetch that read the flag.
                    AnalyticsUtils.updateUserProperties();

                    // Release test user
                    CommonApplication.getInstance().setTestMode(false);
                } else {
                    hideProgressBarRunnable.run();
                    if (pair.first == null || pair.first.first == null) {
                        showNetworkErrorDialogRunnable.run();
                    } else
                        switch (MainResponse.MainResponseCode.valueOf((pair.first.first).code)) {
                            case BANNED_USER:
                                // Example: a ban with 36 hours left gives toDays = 1 and shows "1
                                // day". 12 hours gives 0, which is raised to 1 below so the
                                // message never says zero days.
                                long timeInDays = TimeUnit.MILLISECONDS.toDays(pair.first.first.banExpiresInMillis);
                                GeneralMessageDialog choiceDialog = new GeneralMessageDialog(MainMenuActivity.this, StringIds.bannedTitle, StringIds.bannedMessage, new int[]{LayoutIds.termsButtonBackground, LayoutIds.exitButtonBackground}, new int[]{StringIds.bannedTermsButton, StringIds.bannedExitButton});
                                // Button 0 opens the terms page and button 1 exits the game. The
                                // dialog is dismissed before either action.
                                choiceDialog.addListener(choice -> handleTermsOrExitChoice(choiceDialog, choice));
                                choiceDialog.show();
                                if (timeInDays == 0) {
                                    timeInDays = 1;
                                }
                                // "$1" becomes the day count followed by the singular word for one
                                // day or the plural word for more.
                                choiceDialog.setMessageText(getString(StringIds.bannedMessage).replace("$1", timeInDays + " " + getString(timeInDays <= 1 ? StringIds.day : StringIds.days)));
                                break;
                            // A response with missing fields is treated like an unknown user and
                            // goes back through generalUserIsNotFound.
                            case MISSING_FIELDS:
                            case GENERAL_USER_NOT_FOUND:
                                generalUserIsNotFound();
                                break;
                            default:
                                break;
                        }
                }
            }
        }

        // Index 0 opens the terms URL from the login response and ignores the case where no
        // browser exists. Index 1 runs exitGameRunnable on the calling (UI) thread.
        private void handleTermsOrExitChoice(GeneralMessageDialog choiceDialog, int button) {
            choiceDialog.dismiss();
            switch (button) {
                case 0:
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonApplication.getInstance().getLoginResponse().termsUrl)));
                    } catch (ActivityNotFoundException e) {
                        // no app to handle intent.
                    }
                    break;
                case 1:
                    exitGameRunnable.run();
                default:
                    break;

            }
        }

        @Override
        public void run() {
            AppLog.debug(TAG, "getProfileDetailsRunnable");
            // Registered as the retry target before the request, so the network error dialog's
            // retry repeats the whole fetch.
            retryRunnable = this;

            runOnUiThread(showProgressBarRunnable);

            // Server time is synchronised and the notification channel is created, with its
            // permission prompts, only before the first profile fetch.
            if (isFirstTimeToFetchProfileUserDetails) {
                CommonApplication.syncServerTime();

                // Create the notification channel
                createNotificationChannel();
            }
            // Checking if we have a test user
            boolean test_mode = CommonApplication.getInstance().getTestMode();

            // With no saved access code there is no session to restore, so the user goes straight
            // to generalUserIsNotFound.
            if (CommonApplication.getInstance().getPreferences().getString(getString(StringIds.prefAccessCode), null) != null) {
                Pair<Pair<MainResponse, String>, ResponseError> pair = null;
                // The arguments are the access code, whether this is the first fetch, a null
                // value, the test-mode flag and false. The call blocks this executor thread until
                // the server answers.
                pair = new GetProfileRequest(
                        CommonApplication.getInstance().getPreferences().getString(getString(StringIds.prefAccessCode), null),
                        isFirstTimeToFetchProfileUserDetails,
                        null, test_mode, false
                ).call();

                // Copies into effectively final locals so the lambda can capture them.
                boolean finalTest_mode = test_mode;
                Pair<Pair<MainResponse, String>, ResponseError> finalPair = pair;
                runOnUiThread(() -> handleProfileResponse(finalPair, finalTest_mode));
            } else {
                generalUserIsNotFound();
            }
        }
    };

	private FriendsDialogListener friendsDialogListener = new FriendsDialogListener() {
		@Override
		public void onFriendsClosed() {
			// Setting the field to null lets the next friends request build a fresh dialog. The
			// profile refetch updates the request and message counts shown in the social balloon.
			if (friendsDialog != null) {
				friendsDialog = null;
			}
			executor.submit(getProfileDetailsRunnable);
		}

		@Override
		public void onMessageFriend(long receiverAccountId, String message) {
			// The receiver's account id is passed into SendPrivateMessageRunnable's threadId slot.
			executor.submit(new SendPrivateMessageRunnable(receiverAccountId, message));
		}

		@Override
		public void onFriendProfileClicked(long account_id) {
			// Builds the shared profile dialog once; later calls return at once. The task then
			// fills it with the friend's statistics.
			createPlayerDialogFull();
			executor.submit(new FetchUserProfileTask(account_id, userProfileDialog));
		}

		@Override
		public void onSocialFavoritesClicked() {
			handleSocialFavoritesTab();
		}

		@Override
		public void onFriendsRefresh() {
			executor.submit(getFriendsAndRequests);
		}

		@Override
		public void onRejectFriend(long requesterAccountId) {
			executor.submit(new RejectFriendRunnable(requesterAccountId));
		}

		@Override
		public void onAcceptFriend(long requesterAccountId) {
			executor.submit(new AcceptFriendRunnable(requesterAccountId));
		}

		@Override
		public void onGiftsClicked() {
			// The friends dialog is hidden, not dismissed, before the gifts flow opens, so its
			// field keeps the instance.
			if (friendsDialog != null)
				friendsDialog.hide();
			handleGiftsButton();
		}

	};

	private SocialDialogListener socialDialogListener = new SocialDialogListener() {

		@Override
		public void onInboxClosed() {
			if (inboxDialog != null) {
				inboxDialog = null;
			}
			// Refreshing the profile after the inbox closes updates the unread message count.
			executor.submit(getProfileDetailsRunnable);
		}

		@Override
		public void onMessageFriend(long receiverAccountId, String message) {
			executor.submit(new SendPrivateMessageRunnable(receiverAccountId, message));
		}

		@Override
		public void onInboxPageRequested(int page) {
			// The requested page number is used as the offset for a non-start inbox load, which
			// appends threads to the open dialog.
			executor.submit(new ShowInboxRunnable(false, page));
		}

		@Override
		public void onDeleteThread(long threadId) {
			executor.submit(new DeleteMessagesThreadRunnable(threadId));
		}

		@Override
		public void onThreadOpened(long threadId) {
			// Opens the first page of the thread (offset 0, 50 messages).
			executor.submit(new ThreadLoadTask(threadId));
		}

		@Override
		public void onDeleteMessage(long messageId) {
			executor.submit(new DeleteMessageTask(messageId));
		}

		@Override
		public void onPrivateTableMessageClicked(String message) {
			onClickGoToPrivateTableMessage(message);
		}

		@Override
		public void onThreadPageRequested(long threadId, int page) {
			// Later pages use the given offset and are appended with appendThreadPage.
			executor.submit(new ThreadLoadTask(threadId, page));
		}

		@Override
		public void onInboxRefresh() {
			executor.submit(new ShowInboxRunnable());
		}
	};

	private SocialGiftsDialogListener socialGiftsDialogListener = new SocialGiftsDialogListener() {

		@Override
		public void onGiftsCollectedCount(int giftCount) {
			// "$1" in the collected-gifts message is replaced with the gift count.
			CommonApplication.getInstance()
					.showMessage(getString(StringIds.gifts_collected_message).replace("$1", String.valueOf(giftCount)), false);
		}

		@Override
		public void onGiftsRefresh() {
			// Loads the list of friends who can receive gifts, with showAllFriends set to false.
			executor.submit(new SocialGiftsTask(false));
		}

		@Override
		public void onGiftsReceived(SocialGiftsResponse response) {

			// Sums the values and collects the ids of every received gift. Example: gifts with id
			// 7 worth 100 and id 9 worth 250 give the ids {"7","9"} and a total of 350. A null
			// response yields an empty set and 0, and the collect task is still submitted.
			long totalSocialGiftValue = 0;

			Set<String> idsSet = new HashSet<String>();
			if (response != null) {
				for (SocialGiftResponse sgr : response.socialGiftsResponse) {
					totalSocialGiftValue += sgr.social_gift_value;
				}
				for (SocialGiftResponse sgr : response.socialGiftsResponse) {
					idsSet.add(String.valueOf(sgr.id));
				}
			}
			// Passing true makes the collect task just dismiss the dialog on success, rather than
			// reload the list.
			collectGiftsDialog(idsSet, true, totalSocialGiftValue);

		}

		@Override
		public void onSingleGiftCollect(SocialGiftResponse response, boolean collectAll) {
			Set<String> idsSet = new HashSet<String>();
			// A single gift is collected by its id, and collectAll decides whether the dialog
			// closes or the list reloads afterwards.
			idsSet.add(String.valueOf(response.id));
			collectGiftsDialog(idsSet, collectAll, response.social_gift_value);
		}

		@Override
		public void onConnectFacebook() {
			startConnectWithFacebookActivity(false);
		}

		@Override
		public void onSendGiftsResult(List sendGiftsResult, long totalSent) {
			if (sendGiftsResult != null) {

				// keep only the selected items
				List<SendGiftProfile> okList = new ArrayList<SendGiftProfile>();
				// Only the profiles the user ticked are sent. The analytics event below is logged
				// with totalSent even when none were ticked.
				for (SendGiftProfile item : (List<SendGiftProfile>) sendGiftsResult) {
					if (item.isSelected()) {
						okList.add(item);
					}
				}

				if (okList.size() > 0) {
					sendGiftsDialog(okList);
				}

				AnalyticsUtils.logChipsRewardEvent(AnalyticsUtils.AnalyticsEvents.SEND_GIFTS_REWARD, totalSent);
			}
			else {
				// A null result means the send screen was abandoned, so the gifts dialog closes.
				if (socialGiftsDialog != null)
					socialGiftsDialog.dismiss();
			}

		}

		@Override
		public void onGiftsRetry() {
			executor.submit(new GiftsRunnable(false));

		}

		@Override
		public void onClose() {
			// After onDestroy the executor may be shut down. Submitting then would be rejected, so
			// the close handling is skipped entirely.
			if (!(executor.isShutdown())) {
				AppLog.log("MainMenuActivity", "SocialGiftsDialogListener");
				executor.submit(getProfileDetailsRunnable);
				if (socialGiftsDialog != null) {
					// Animations are stopped before the reference is dropped, so they do not keep
					// running on a dialog that is being discarded.
					socialGiftsDialog.destroyAnimations();
				}
				socialGiftsDialog = null;
			}
		}

	};

	private OfferBtnViewWrapListener offerBtnViewWrapListener = new OfferBtnViewWrapListener() {
		@Override
		public void onShow() {
			// The banner ad hides while an offer button is visible because both compete for the
			// same screen area.
			bannerAdsMmHide();
		}

		@Override
		public void onClick() {
			onClick_OfferBtnView();

		}

		@Override
		public void destroy() {
			if (offerBtnViewWrap != null) {
				offerBtnViewWrap.reset();
				offerBtnViewWrap = null;
			}

			// The banner returns only when neither the offer button nor the bundle offer button
			// remains. The bundle listener below mirrors this check.
			if (wBundleOfferBtnViewWrap == null) {
				bannerAdsMmShow();
			}
		}

	};
	private BundleOfferBtnViewWrap.IListener_BundleOfferBtnViewWrap wIListener_BundleOfferBtnViewWrap = new BundleOfferBtnViewWrap.IListener_BundleOfferBtnViewWrap() {
		@Override
		public void onShow() {
			bannerAdsMmHide();
		}

		@Override
		public void onClick() {
			doOnClick_BundleOfferBtnViewWrap();
		}

		@Override
		public void destroy() {
			if (wBundleOfferBtnViewWrap != null) {
				wBundleOfferBtnViewWrap.release();
				wBundleOfferBtnViewWrap = null;
			}
			// The banner comes back only if the single-offer button is gone too.
			if (offerBtnViewWrap == null) {
				bannerAdsMmShow();
			}
		}

	};

	/**
	 * Runs on the executor and chooses the menu background. The choice is made once per
	 * backgroundChangeCheck cycle, and view changes are posted back to the UI thread.
	 */
	private Runnable seasonalMenuImageRunnable = new Runnable() {


		@Override
		public void run() {
			// The user's seasonal-graphics preference, defaulting to the value in the resources.
			boolean showImage = CommonApplication.getInstance().getPreferences().getBoolean(getString(StringIds.seasonal_graphics_key),CommonApplication.getInstance().getResources().getBoolean(BooleanIds.seasonal_graphics_default));

			// With seasonal graphics on, the image is loaded only when no choice was made yet. The
			// flag is set to 2 before loading, so a second run does not reload it even if the
			// first fails.
			if(showImage&&(backgroundChangeCheck == 0)){
				backgroundChangeCheck = 2;
				Bitmap bitmap = SeasonalUtils.getMenuImage();
				// No seasonal image is available, so the default background is used instead.
				if(bitmap == null) {
					removeCustomSeasonal();
					runOnUiThread(()-> {
						// onDestroy sets mainlayout to null, so every posted background change
						// checks it first.
						if (mainlayout != null) {
							mainlayout.setBackgroundResource(DrawableIds.main_menu_background);
						}

					});

					return;
				}

				CommonApplication.getInstance().onSeasonalImageLoaded();
				removeCustomSeasonal();
				runOnUiThread(()-> {
					if (mainlayout != null) {
						// setBackgroundDrawable and the BitmapDrawable(Bitmap) constructor are
						// deprecated Android calls. They are still used here to set the bitmap as
						// the layout background.
						mainlayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}


				});

			}else if(!showImage) {
				// With seasonal graphics off, the default background is reapplied on every run.
				// The flag only records that a choice was made if none existed.
				removeCustomSeasonal();
				if(backgroundChangeCheck == 0){
					backgroundChangeCheck = 1;
				}
				runOnUiThread(()-> {
					if (mainlayout != null) {
						mainlayout.setBackgroundResource(DrawableIds.main_menu_background);
					}

				});


			}
		}

	};
	private Runnable getOnlineFriends;
	FacebookSdkListener facebookSDKWrapperListener;
	Runnable getScratches;
	private Runnable getFavorites;
	private Runnable waitForResourcesToLoad;
	private Runnable claimHourlyBonusRunnable;
	/**
	 * Time of the last checker run. videoReward_Checker_Start compares it with
	 * videoRewardIntervalTime, and at 0 the first start goes through at once.
	 */
	private long videoRewardLastUpd;
	/**
	 * When true, the checker builds a local reward with preset values and claiming skips the
	 * server.
	 */
	private boolean videoRewardTest;
	
	private Runnable videoReward_Checker_Runnable;
	private Runnable videoReward_Expire_Runnable;

	
	VideoRewardView.VideoRewardListener videoRewardViewListener;

    /**
     * Method reference to loadPhysicalStoreItems, which blocks on the network, so it is only
     * submitted to the executor.
     */
    private Runnable physicalStoreRunnable = this::loadPhysicalStoreItems;
    /**
     * Two minutes, 120000 ms: the repeat period of the video reward checker and the minimum gap
     * for videoReward_Checker_Start.
     */
    private long videoRewardIntervalTime = 2 * 60 * 1000;

    LeaderboardsListener wIListenerLeaderboardsDialog = new LeaderboardsListener() {

        @Override
        public void onCloseRequested() {
            if (wLeaderboardsDialog != null)
                wLeaderboardsDialog.dismiss();
            // The field is set to null whether or not the dialog existed, so the next leaderboard
            // request builds a new dialog.
            wLeaderboardsDialog = null;
            AppLog.info("MainMenuActivity", "onExit: XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        }

        @Override
        public void onLoadMorePreviousWeek() {
            // Loads the next page of the previous week's weekly series. The offset is the dialog's
            // current item count.
            if (wLeaderboardsDialog != null)
                executor.submit(new LeaderboardsRunnable(false, false));
        }

        @Override
        public void onWeeklySeriesTabClicked() {
            // Tabs are ignored if the dialog closed while the tap was in flight.
            if (wLeaderboardsDialog != null)
                executor.submit(new LeaderboardsRunnable2(false));
        }

        @Override
        public void onAmazonTabClicked() {
            // Delegates to a hook that does nothing in this class.
            onAmazonLeaderBoard();
        }

        @Override
        public void onTournamentsTabClicked() {
            if (wLeaderboardsDialog != null)
                executor.submit(new LeaderboardsRunnable2(true));
        }

        @Override
        public void onHallOfFameSelected() {
            executor.submit(new HallOfFameRunnable(true));
        }

        @Override
        public void onUserProfileRequested(long uid) {
            // The profile is opened only while the leaderboard is still up.
            if (wLeaderboardsDialog == null) {
                return;
            }
            createPlayerDialogFull();
            executor.submit(new FetchUserProfileTask(uid, userProfileDialog));
        }

        @Override
        public void onLoadMoreTrophies() {
            // Requests the trophies page after the dialog's current one and appends it.
            if (wLeaderboardsDialog != null)
                executor.submit(new TrophiesLeaderboardRunnable(false));
        }

        @Override
        public void onTrophiesSelected() {
            // Reloads the trophies list from page 1.
            executor.submit(new TrophiesLeaderboardRunnable(true));
        }

        @Override
        public void onWeekSecondaryTabClicked() {
            // A secondary tab switches the current week to the previous one and back; the two booleans of LeaderboardsRunnable
            // select refresh and the tournament list, and LeaderboardsRunnable2 takes true for
            // tournaments and false for weekly series.
            if (wLeaderboardsDialog != null && wLeaderboardsDialog.getCurrentTabCombination() == LeaderboardsDialog.enumTAB_COMBINATIONS.WEEKLY_SERIES_THIS_WEEK) {
                // Loads the previous week from offset 0 with reset set to true, so the adapter is
                // replaced rather than appended to.
                executor.submit(new LeaderboardsRunnable(true, false));
            }
            else if (wLeaderboardsDialog != null && wLeaderboardsDialog.getCurrentTabCombination() == LeaderboardsDialog.enumTAB_COMBINATIONS.WEEKLY_SERIES_PREVIOUS_WEEK) {
                executor.submit(new LeaderboardsRunnable2(false));
            }
            else if (wLeaderboardsDialog != null && wLeaderboardsDialog.getCurrentTabCombination() == LeaderboardsDialog.enumTAB_COMBINATIONS.TOURNAMENTS_THIS_WEEK) {
                executor.submit(new LeaderboardsRunnable(true, true));
            }
            else if (wLeaderboardsDialog != null && wLeaderboardsDialog.getCurrentTabCombination() == LeaderboardsDialog.enumTAB_COMBINATIONS.TOURNAMENTS_PREVIOUS_WEEK) {
                executor.submit(new LeaderboardsRunnable2(true));
            }
        }

        @Override
        public void onLoadMoreHallOfFame() {
            // Appends the next Hall of Fame page to the dialog.
            if (wLeaderboardsDialog != null)
                executor.submit(new HallOfFameRunnable(false));
        }
    };

    /**
     * One MysteryBoxTask instance, built with this activity, is reused by every mystery box
     * request.
     */
    private Runnable mysteryBoxRunnable = new MysteryBoxTask(this);
    private MmBottomPanel.Listener bottomPanelInterface;

    /**
     * Field initialisers and this constructor run before onCreate, so these Runnables may only
     * touch views when they run, never while being built.
     */
    public MainMenuActivity() {
        getOnlineFriends = this::loadOnlineFriends;

        exitGameRunnable = new Runnable() {
            @Override
            public void run() {
                // killApp is set first so that onDestroy also restarts the app if the activity is
                // torn down before killAppNow runs.
                killApp = true;
                runOnUiThread(showProgressBarRunnable);
                if (CommonApplication.hasMainResponse()) {
                    // The exit request is sent only when a session exists. It blocks this executor
                    // thread.
                    new GeneralUserExitGameRequest(CommonApplication.getInstance().getMainResponse().access_code).call();
                }
                runOnUiThread(hideProgressBarRunnable);
                // killAppNow is called from the executor thread here; it finishes the task and
                // asks the application to restart.
                killAppNow();
            }
        };

        // Logout and failed-session paths both use this: send the exit request, then let
        // generalUserIsNotFound handle the signed-out state.
        goToLoginActivityRunnable = this::sendExitGameRequest;

        facebookSDKWrapperListener = new FacebookSdkListener() {
            @Override
            public void onAccessTokenChanged(AccessToken token) {
                // A token change that leaves the user logged out ends the session. Otherwise any
                // task waiting for a Facebook permission is resubmitted.
                if (!facebookSDKWrapper.isLoggedIn()) {
                    closeActivity = true;
                    executor.submit(goToLoginActivityRunnable);
                }
                else if (pendingRunnable != null) {
                    executor.submit(pendingRunnable);
                }
            }
        };

        // Only one scratches request runs at a time; the flag is given back after a network failure.
        getScratches = new Runnable() {

            // Handles the scratches reply on the UI thread. On success the scratch screen opens;
            // on failure the enableScratch gate is reopened only when the network failed.
            private void handleScratchesResponse(Pair pair) {
                if (isFinishing()) {
                    return;
                }
                Object first = pair.first;
                if (first != null && ScratchesResponse.ScratchesResponseCode.valueOf(((ScratchesResponse) first).code) == ScratchesResponse.ScratchesResponseCode.SUCCESS) {
                    CommonApplication.getInstance().setScratchesResponse((ScratchesResponse) pair.first);
                    // A missing scratch list is replaced with an empty one, so the scratch
                    // activity can iterate it without a null check.
                    if (CommonApplication.getInstance().getScratchesResponse().scratchesResponse == null) {
                        CommonApplication.getInstance().getScratchesResponse().scratchesResponse = new ArrayList<>();
                    }
                    hideProgressBarRunnable.run();
                    // Request code 65544 comes back through onActivityResult, where result code 5
                    // calls getDiamondsHandler.
                    startActivityForResult(new Intent(MainMenuActivity.this, ScratchActivity.class), 65544);
                }
                else {
                    hideProgressBarRunnable.run();
                    if (pair.first == null) {
                        // Reopens the gate so the network dialog's retry can run this task again.
                        // Server-side failures leave it closed until the next onResume.
                        enableScratch = true;
                        showNetworkErrorDialogRunnable.run();
                    }
                    else {
                        switch (ScratchesResponse.ScratchesResponseCode.valueOf(((ScratchesResponse) pair.first).code)) {
                            case AUTHENTICATION_FAILED:
                                generalUserIsNotFound();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            @Override
            public void run() {
                // The gate is checked and cleared on the executor thread, so two quick taps within
                // one resume cycle open the scratch screen at most once.
                if (enableScratch) {
                    enableScratch = false;
                    retryRunnable = this;
                    runOnUiThread(showProgressBarRunnable);
                    // The request blocks this executor thread; its reply is handed to the UI
                    // thread below.
                    Pair pair = new GetScratchesRequest(CommonApplication.getInstance().getMainResponse().access_code).call();
                    runOnUiThread(() -> handleScratchesResponse(pair));
                }
            }
        };

        getFriendsAndRequests = new Runnable() {

            // The friends reply is accepted when its code is SUCCESS or NOT_VALID_FACEBOOK_TOKEN,
            // so platform friends still show when the Facebook token has expired.
            private void showFriends(Pair pair, List requests) {
                if (isFinishing()) {
                    return;
                }
                Object first = pair.first;
                if (first != null && ((Pair) first).first != null
                        && (RankingResponse.RankingResponseCode.valueOf(((RankingResponse) ((Pair) first).first).code) == RankingResponse.RankingResponseCode.SUCCESS
                        || RankingResponse.RankingResponseCode.valueOf(((RankingResponse) ((Pair) first).first).code) == RankingResponse.RankingResponseCode.NOT_VALID_FACEBOOK_TOKEN)) {
                    RankingResponse ranking = (RankingResponse) ((Pair) first).first;
                    if (friendsDialog == null) {
                        // The dialog is created once and reused. setListener and show run each
                        // time, so a hidden dialog comes back to the front.
                        friendsDialog = new FriendsDialog(MainMenuActivity.this);
                    }
                    friendsDialog.setListener(friendsDialogListener);
                    friendsDialog.show();
                    friendsDialog.selectTab(FriendsDialog.TABS.FRIENDS);
                    int count = 0;
                    if (requests != null) {
                        // With a request list, the badge count, the cached new_friend_requests and
                        // the adapter are all updated from its size.
                        friendsDialog.setRequestsCount(requests.size(), System.currentTimeMillis());
                        CommonApplication.getInstance().getMainResponse().new_friend_requests = requests.size();
                        friendsDialog.getAdapter().setUsersAndRequests(ranking.generalUserProfilesResponse, requests);
                    }
                    else {
                        // An empty friends list shows the empty view, and the Facebook flag
                        // selects which empty-state message it displays.
                        if (ranking.generalUserProfilesResponse == null || ranking.generalUserProfilesResponse.size() == 0) {
                            if (UserType.fromId(CommonApplication.getInstance().getMainResponse().user_type_int) == UserType.IS_FACEBOOK) {
                                friendsDialog.setFacebookUser(true);
                            }
                            else {
                                friendsDialog.setFacebookUser(false);
                            }
                            friendsDialog.getEmptyView().setVisibility(View.VISIBLE);
                        }
                        // No request list means zero requests, so the badge and the cached counter
                        // are both reset.
                        friendsDialog.setRequestsCount(0, System.currentTimeMillis());
                        CommonApplication.getInstance().getMainResponse().new_friend_requests = 0;
                        friendsDialog.getAdapter().type = GeneralUserListAdapter.Type.FRIENDS;
                        friendsDialog.getAdapter().setUsers(ranking.generalUserProfilesResponse);
                    }
                    // The header count is the number of friends, or the number of requests when
                    // the friends list is null. Example: 3 friends and 2 requests give 3; a null
                    // friends list and 2 requests give 2.
                    if (ranking.generalUserProfilesResponse == null) {
                        if (requests != null) {
                            count = requests.size();
                        }
                    }
                    else {
                        count = ranking.generalUserProfilesResponse.size();
                    }
                    friendsDialog.setUsersCount(count);
                    hideProgressBarRunnable.run();
                }
                else {
                    hideProgressBarRunnable.run();
                    if (first != null && ((Pair) first).first != null) {
                        switch (RankingResponse.RankingResponseCode.valueOf(((RankingResponse) ((Pair) first).first).code)) {
                            case AUTHENTICATION_FAILED:
                                generalUserIsNotFound();
                                break;
                            default:
                                break;
                        }
                    }
                    else {
                        // No parsed response at all is treated as a network failure, and the retry
                        // target is this task.
                        showNetworkErrorDialogRunnable.run();
                    }
                }
            }

            @Override
            public void run() {
                retryRunnable = this;
                runOnUiThread(showProgressBarRunnable);
                // Incoming friend requests are fetched first. The friends list is fetched only
                // when that call succeeds, and both results are shown together.
                Pair pair = new GetFriendRequestsRequest(GetFriendRequestsRequest.Type.IN).call();
                Object first = pair.first;
                if (first != null && ((Pair) first).first != null
                        && RankingResponse.RankingResponseCode.valueOf(((RankingResponse) ((Pair) first).first).code) == RankingResponse.RankingResponseCode.SUCCESS) {
                    // This list may be null when the server returned no requests, and showFriends
                    // handles that case.
                    List requests = ((RankingResponse) ((Pair) first).first).generalUserProfilesResponse;
                    Pair friendsPair = new GetFriendsRequest(false).call();
                    runOnUiThread(() -> showFriends(friendsPair, requests));
                    return;
                }
                // When the requests call fails, the progress bar is hidden and the friends call is
                // skipped.
                runOnUiThread(hideProgressBarRunnable);
                if (first != null && ((Pair) first).first != null) {
                    switch (RankingResponse.RankingResponseCode.valueOf(((RankingResponse) ((Pair) first).first).code)) {
                        case AUTHENTICATION_FAILED:
                            generalUserIsNotFound();
                            break;
                        default:
                            break;
                    }
                }
                else {
                    runOnUiThread(showNetworkErrorDialogRunnable);
                }
            }
        };

        getFavorites = new Runnable() {

            private void showFavorites(Pair pair) {
                if (isFinishing()) {
                    return;
                }
                Object first = pair.first;
                if (first != null && ((Pair) first).first != null
                        && RankingResponse.RankingResponseCode.valueOf(((RankingResponse) ((Pair) first).first).code) == RankingResponse.RankingResponseCode.SUCCESS) {
                    if (friendsDialog == null) {
                        friendsDialog = new FriendsDialog(MainMenuActivity.this);
                    }
                    // The favorites list comes from the reply's generalUserProfilesResponse.
                    List<GeneralUserProfileResponse> favorites = ((RankingResponse) ((Pair) first).first).generalUserProfilesResponse;
                    if (favorites == null || favorites.size() == 0) {
                        friendsDialog.getEmptyView().setVisibility(View.VISIBLE);
                    }
                    friendsDialog.setListener(friendsDialogListener);
                    friendsDialog.show();
                    friendsDialog.showUsers(GeneralUserListAdapter.Type.FAVORITE, favorites);
                    // A null list counts as zero favorites.
                    friendsDialog.setUsersCount(favorites != null ? favorites.size() : 0);
                    hideProgressBarRunnable.run();
                }
                else {
                    hideProgressBarRunnable.run();
                    if (first != null && ((Pair) first).first != null) {
                        switch (RankingResponse.RankingResponseCode.valueOf(((RankingResponse) ((Pair) first).first).code)) {
                            case AUTHENTICATION_FAILED:
                                generalUserIsNotFound();
                                break;
                            default:
                                break;
                        }
                    }
                    else {
                        showNetworkErrorDialogRunnable.run();
                    }
                }
            }

            @Override
            public void run() {
                retryRunnable = this;
                runOnUiThread(showProgressBarRunnable);
                // GetFavoritesRequest is called with the access code and false. The call blocks
                // this thread.
                Pair pair = new GetFavoritesRequest(CommonApplication.getInstance().getMainResponse().access_code, false).call();
                runOnUiThread(() -> showFavorites(pair));
            }
        };

        // Runs on the executor when the menu resumes. It queues the resource wait as a separate
        // task, then, if online, queues the profile fetch; otherwise it shows the network dialog
        // with the profile fetch as the retry.
        waitForResourcesToLoad = new Runnable() {

            private void markResourcesLoading() {
                // Both markers go through resourcesLoadStatus, a hook that does nothing in this
                // class.
                resourcesLoadStatus(false);
            }

            private void markResourcesLoaded() {
                resourcesLoadStatus(true);
            }

            private void loadResources() {
                // Loading is reported only when resources are not ready yet. The loaded marker is
                // reported afterwards in both cases, and the blocking wait runs on the executor
                // thread.
                if (!ResourceLoader.loaded) {
                    runOnUiThread(() -> markResourcesLoading());
                    ResourceLoader.waitForResourcesToLoad();
                }
                runOnUiThread(() -> markResourcesLoaded());
            }

            private void dismissNetworkDialog() {
                try {
                    // The dismiss is wrapped in try/catch so an exception from the dialog is
                    // logged instead of thrown on the UI thread.
                    Dialog phonedialog = networkConnectionProblemsDialog;
                    if (phonedialog != null && phonedialog.isShowing()) {
                        networkConnectionProblemsDialog.dismiss();
                    }
                } catch (Exception e) {
                    CommonApplication.getInstance().logException(e);
                }
            }

            private void showNetworkDialog() {
                if (networkConnectionProblemsDialog != null) {
                    networkConnectionProblemsDialog.show();
                }
            }

            public void run() {
                // This run does not wait for the submitted resource task and continues straight to
                // the checks below.
                executor.submit(() -> {
                    loadResources();
                });

                // A logout in progress must not be followed by a new profile fetch.
                if (closeActivity) {
                    return;
                }

                try {
                    if (isFinishing()) {
                        return;
                    }
                    if (CommonApplication.isNetworkConnected()) {
                        runOnUiThread(() -> dismissNetworkDialog());
                        AppLog.verbose("MainMenuActivity", "waitForResourcesToLoad getProfileDetailsRunnable");
                        // onDestroy sets getProfileDetailsRunnable to null, hence the check before
                        // submitting it.
                        if (executor != null && getProfileDetailsRunnable != null) {
                            executor.submit(getProfileDetailsRunnable);
                        }
                    }
                    else {
                        // Without a network the profile fetch becomes the retry target, so the
                        // dialog's retry starts the session once the connection returns.
                        retryRunnable = getProfileDetailsRunnable;
                        runOnUiThread(() -> showNetworkDialog());
                    }
                } catch (Exception ex) {
                    AppLog.exception("MainMenuActivity", "waitForResourcesToLoad ex: ", ex);
                    CommonApplication.getInstance().logException(ex);
                }
            }
        };

        // Self-rescheduling poll. Each run stamps videoRewardLastUpd, asks the server for a reward
        // only when no reward chest is in progress, and in finally posts itself again after
        // videoRewardIntervalTime. videoReward_Checker_Stop ends the loop with removeCallbacks.
        videoReward_Checker_Runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    AppLog.info("MainMenuActivity", "videoReward.videoReward_Checker_Runnable RUN!");
                    videoRewardLastUpd = System.currentTimeMillis();
                    if (executor == null) {
                        return;
                    }
                    // A reward view in any state other than INIT is still being shown or claimed,
                    // so no new reward is requested.
                    if (videoRewardView != null && videoRewardView.getMyState() != VideoRewardView.MyState.INIT) {
                        AppLog.info("MainMenuActivity", "videoReward.videoReward_Checker_Runnable RUN! case chest exists, state: " + videoRewardView.getMyState());
                        return;
                    }
                    executor.submit(new VideoRewardCheckRunnable());

                } finally {
                    if (handler != null) {
                        // The repost sits in finally, so the loop continues even after the early
                        // returns above.
                        handler.postDelayed(videoReward_Checker_Runnable, videoRewardIntervalTime);
                    }
                }
            }
        };
        // Posted by videoReward_Expire_Start when a reward's validity ends. It removes the chest
        // and restarts polling.
        videoReward_Expire_Runnable = () -> expireVideoReward();

        videoRewardViewListener = new VideoRewardView.VideoRewardListener() {

            private void animateDiamondsBalance() {
                // Animates from the currently displayed diamonds to that value plus the reward
                // over 2 seconds. Example: a display of 40 and a reward of 11 animate to 51.
                updateDiamondsBalance(wrapperForChipsDiamondsLevelTxtAnimation.getDiamonds() + videoRewardView.getReward()).setDuration(2000L).start();
            }

            private void disableVideoRewardPanel() {
                if (videoRewardPanel != null) {
                    videoRewardPanel.setEnabled(false);
                }
                else {
                    AppLog.error("MainMenuActivity", "videoReward.GetPopupItemResponseRunnable.video add unavailable, hiding box ");
                    if (videoRewardPanel != null)
                        videoRewardPanel.setVisibility(View.GONE);
                }

            }

            @Override
            public void onClaimClicked() {
                AppLog.info("MainMenuActivity", "videoReward.onClaimPressed");
                // In test mode the chest animates and finishes locally. Otherwise the server claim
                // runs first, and its reply starts the same animation.
                if (videoRewardTest) {
                    if (videoRewardView != null) {
                        videoRewardView.goAnimateAndFinish();
                    }
                    // Checker restart is harmless here because it only reposts when more than the
                    // interval has passed since the last check.
                    videoReward_Checker_Start();
                }
                else {
                    executor.submit(new VideoRewardClaimRunnable());
                    videoReward_Checker_Start();
                }
            }

            @Override
            public void onPlayClicked() {

                if (isFinishing()) {
                    return;
                }

                if (videoRewardView != null) {

                    // The progress bar stays up until the ad actually starts or fails.
                    runOnUiThread(showProgressBarRunnable);

                    // The expiry timer is stopped so the chest cannot vanish while the ad is
                    // playing.
                    videoReward_Expire_Stop();

                    showRewardedVideoAd(new BaseActivity.RewardedVideoCallback() {
                        @Override
                        public void onShowComplete(String gameId, UnityAds.UnityAdsShowCompletionState state) {
                            // Ad callbacks may arrive off the UI thread, so the result is handled
                            // through runOnUiThread.
                            runOnUiThread(() -> handleShowResult(state));
                        }

                        @Override
                        public void onShowStart(String gameId) {
                            runOnUiThread(hideProgressBarRunnable);
                        }

                        @Override
                        public void onError(String errormsg) {
                            runOnUiThread(hideProgressBarRunnable);

                            AppLog.error("MainMenuActivity", "videoReward.onAdFailedToLoad: videoRewardAd onAdFailedToLoad errorCode: " + errormsg);

                            CommonApplication.getInstance().showCenteredToast(getString(StringIds.videoAdLoadFailed), true);
                        }

                        private void showClaim() {
                            // Re-enables the panel and switches the chest from play to claim. A
                            // chest that was destroyed meanwhile gets an unavailability toast
                            // instead.
                            videoRewardPanel.setEnabled(true);
                            if (videoRewardView != null)
                                videoRewardView.goFromPlayToClaim();
                            else CommonApplication.getInstance().showCenteredToast(getString(StringIds.videoRewardUnavailable), true);
                        }

                        private void handleShowResult(UnityAds.UnityAdsShowCompletionState state) {
                            if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                                AppLog.debug("MainMenuActivity", "videoReward.onVideoOnActivityResultEvent.OK --> show claim");

                                // After a completed ad the panel stays disabled for 400 ms, then
                                // switches to the claim state. Any other completion state only
                                // shows a toast.
                                videoRewardPanel.postDelayed(() -> showClaim(), 400);
                                videoRewardPanel.setEnabled(false);

                            } else {
                                CommonApplication.getInstance().showCenteredToast(getString(StringIds.videoRewardNotCompleted), true);
                                AppLog.error("MainMenuActivity", "videoReward.onVideoOnActivityResultEvent.Error (USER CANCELED or ERROR) errorcode: " + state);
                            }
                        }
                    });

                    // Disables the panel 888 ms after the ad request, and also right away, so
                    // repeated taps cannot start a second ad.
                    videoRewardPanel.postDelayed(() -> disableVideoRewardPanel(), 888);
                    if (videoRewardPanel != null) {
                        videoRewardPanel.setEnabled(false);
                    }

                }
                else {
                    CommonApplication.getInstance().showCenteredToast(getString(StringIds.videoRewardUnavailable), true);
                    videoRewardDestroy();
                }
                AppLog.info("MainMenuActivity", "videoReward.onPlayPressed");
            }

            @Override
            public void onDiamondsRewardAnimationEnd() {
                AppLog.info("MainMenuActivity", "videoReward.onFinishDiamonds");
                if (videoRewardView != null) {
                    // The reward is added to the cached main response directly, so the balance is
                    // correct before the next profile fetch.
                    CommonApplication.getInstance().getMainResponse().diamonds += videoRewardView.getReward();
                    runOnUiThread(() -> animateDiamondsBalance());

                    // The view is destroyed after the reward is read from it. Once the field is
                    // null, the checker's guard lets the next reward be requested.
                    videoRewardView.destroy();
                    videoRewardView = null;
                }

                videoReward_Checker_Start();
            }

            @Override
            public void onFreeSpinAnimationEnd() {
                AppLog.info("MainMenuActivity", "videoReward.onFinishLuckyWheel");
                if (videoRewardView != null) {
                    videoRewardView.destroy();
                }

                videoRewardView = null;

                if (isFinishing()) {
                    return;
                }
                // A free-spin reward adds exactly one spin to the cached balance. The bottom panel
                // is redrawn from that value.
                CommonApplication.getInstance().getMainResponse().lucky_wheel_balance += 1;

                bottomPanel.update(CommonApplication.getInstance().getMainResponse());

                videoReward_Checker_Start();
            }
        };

        bottomPanelInterface = new MmBottomPanel.Listener() {

            @Override
            public void onDebugLongClick() {
                onLongClickForDebug();
            }

            @Override
            public void onLuckyWheelClick() {
                if (!CommonApplication.hasMainResponse()) {
                    return;
                }

                // A tap on an open balloon hides it, but only once it is fully shown (alpha 1). A
                // tap during the show or hide animation is ignored.
                if (luckywheelBalloon.getVisibility() == View.VISIBLE) {
                    if (luckywheelBalloon.getAlpha() == 1) {
                        hideBalloon(luckywheelBalloon).start();
                    }
                    return;
                }

                AnimatorSet viewAnimator = showBalloon(luckywheelBalloon);
                viewAnimator.addListener(new AnimatorListenerAdapter() {
                    private void hideLuckyWheelBalloon() {
                        View v = luckywheelBalloon;
                        if (v != null && v.getAlpha() == 1.0f) {
                            hideBalloon(luckywheelBalloon).start();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once shown, the balloon hides itself after 4567 ms, unless a tap already
                        // started hiding it.
                        luckywheelBalloon.postDelayed(() -> hideLuckyWheelBalloon(), 4567);
                    }
                });
                viewAnimator.start();
            }

            @Override
            public void onHourlyBonusClick(boolean coinsBundleEnabledForMe) {
                // Offline or not ready, the network dialog opens with the profile fetch as retry.
                // Online, the claim is submitted only when the panel says the coin bundle is
                // available.
                if (CommonApplication.isOnlineAndReady()) {

                    if (isFinishing()) {
                        return;
                    }

                    if (CommonApplication.getInstance().getMainResponse() == null) {
                        return;
                    }
                    if (coinsBundleEnabledForMe) {
                        executor.submit(claimHourlyBonusRunnable);
                    }

                } else {
                    retryRunnable = getProfileDetailsRunnable;
                    networkConnectionProblemsDialog.show();
                }
            }

            @Override
            public void onSocialClick() {
                if (isFinishing()) {
                    return;
                }
                if (socialBalloon.getVisibility() == View.VISIBLE) {
                    if (socialBalloon.getAlpha() == 1) {
                        hideBalloon(socialBalloon).start();
                    }
                    return;
                }

                // The view with id socialMessagesCount shows new_private_messages and
                // socialRequestsCount shows new_friend_requests. A zero count or a missing main
                // response hides the badge.
                MyTextView txtDidRequest = findViewById(ViewIds.socialMessagesCount);
                MyTextView txtDidMessage = findViewById(ViewIds.socialRequestsCount);

                if (CommonApplication.getInstance().getMainResponse() != null) {
                    if (CommonApplication.getInstance().getMainResponse().new_private_messages > 0) {
                        txtDidRequest.setVisibility(View.VISIBLE);
                        txtDidRequest.setText(String.valueOf(CommonApplication.getInstance().getMainResponse().new_private_messages));
                    } else {
                        txtDidRequest.setVisibility(View.GONE);
                    }
                    if (CommonApplication.getInstance().getMainResponse().new_friend_requests > 0) {
                        txtDidMessage.setVisibility(View.VISIBLE);
                        txtDidMessage.setText(String.valueOf(CommonApplication.getInstance().getMainResponse().new_friend_requests));
                    } else {
                        txtDidMessage.setVisibility(View.GONE);
                    }
                } else {
                    txtDidRequest.setVisibility(View.GONE);
                    txtDidMessage.setVisibility(View.GONE);
                }

                AnimatorSet viewAnimator = showBalloon(socialBalloon);
                viewAnimator.addListener(new AnimatorListenerAdapter() {
                    private void hideSocialBalloon() {
                        View v = socialBalloon;
                        if (v != null && v.getAlpha() == 1.0f) {
                            hideBalloon(socialBalloon).start();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        socialBalloon.postDelayed(() -> hideSocialBalloon(), 4567);
                    }
                });
                viewAnimator.start();
            }

            @Override
            public void onDailyBonusClick() {
                handleDailyBonusDialog();
            }

            @Override
            public void onMoreGamesClick() {
                handleShowMoreGamesDialog();
            }

            @Override
            public void onSettingsClick() {
                handleSettingsButton();
            }

            @Override
            public void onGiftsClick() {
                handleGiftsButton();
            }

            @Override
            public void onLeaderboardsClick() {
                handleLeaderboardsButton();
            }

            @Override
            public void onScratchClick() {
                executor.submit(getScratches);
            }

        };
        // The hourly bonus claim task is built once, with this activity, and reused for every
        // claim.
        claimHourlyBonusRunnable = new HourlyBonusClaimTask(this);
    }

	MyCountDownTimer mysteryBoxExpireTimer;



	/**
	 * Cancels both countdowns but keeps the references. handleMainResponse and the piggy bank code
	 * create new timers when they are needed again.
	 */
	private void cleanUpCountDownTimers() {
		if (piggyBankExpireTimer != null) {
			piggyBankExpireTimer.cancel();
		}

		if (mysteryBoxExpireTimer != null) {
			mysteryBoxExpireTimer.cancel();
		}
	}

	/**
	 * Requests the notification permission,
	 * this function has effect when:
	 * 1. android operation system is 13 or higher
	 * 2. the permission is not granted yet and no rationale has to be shown
	 *
	 * @see MainMenuActivity#createScheduledNotification(BonusType, long, String, long)
	 */
	private void askPermission_forNotifications() {
		// On versions below Android 13 the notification permission is granted at install time, so
		// nothing is requested.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

			if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
				// Permission is already granted
				AppLog.d("MainMenuActivity", "POST_NOTIFICATIONS permission is OK");

			} else if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
				// Request the permission.
				AppLog.d("MainMenuActivity", "POST_NOTIFICATIONS ask for permission");
				// Request code 1347 is matched in onRequestPermissionsResult, which only logs the
				// outcome. When a rationale should be shown, nothing is requested at all.
				ActivityCompat.requestPermissions(MainMenuActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1347);
			}
		}
	}

	/**
	 * Requests the exact alarm permission,
	 * this function has effect when:
	 * 1. android operation system is 12 or higher
	 * 2. the permission is not granted yet and no rationale has to be shown
	 *
	 * @see Manifest.permission#SCHEDULE_EXACT_ALARM
	 * @see MainMenuActivity#createScheduledNotification(BonusType, long, String, long)
	 */
	private void askPermission_forSetAlarm() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// SCHEDULE_EXACT_ALARM is checked from Android 12 on. createScheduledNotification uses
			// an exact alarm only when this permission is granted.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.SCHEDULE_EXACT_ALARM) == PackageManager.PERMISSION_GRANTED) {
				// Permission is already granted
				AppLog.d("MainMenuActivity", "POST_NOTIFICATIONS permission is OK");
			} else if (!shouldShowRequestPermissionRationale(Manifest.permission.SCHEDULE_EXACT_ALARM)) {
				// Request the permission.
				AppLog.d("MainMenuActivity", "POST_NOTIFICATIONS ask for permission");
				// Request code 1350 is matched in onRequestPermissionsResult, which only logs the
				// result.
				ActivityCompat.requestPermissions(MainMenuActivity.this, new String[]{Manifest.permission.SCHEDULE_EXACT_ALARM}, 1350);
			}
		}
	}

	/**
	 * Collects the given gifts in the background; without gifts a message is shown instead.
	 */
	private void collectGiftsDialog(Set<String> giftIds, boolean closeDialogOnly, long rewardAmount) {
		if (giftIds != null) {
			// An outer task registers itself as the retry target and then queues the real collect
			// task. A retry after a network error therefore queues a fresh CollectGiftsTask with
			// the same ids. An empty but non-null set is still submitted.
			executor.submit(new Runnable() {
				@Override
				public void run() {
					retryRunnable = this;
					executor.submit(new CollectGiftsTask(giftIds, closeDialogOnly, rewardAmount));
				}
			});
		} else {
			CommonApplication.getInstance().showCenteredToast(getString(StringIds.no_gifts_selected), false);
		}
	}

	/**
	 * Creates the default notification channel and asks for the notification
	 * and exact alarm permissions.
	 *
	 * @see Build.VERSION_CODES#O
	 * @see NotificationManager#createNotificationChannel(NotificationChannel)
	 * @see MainMenuActivity#askPermission_forSetAlarm()
	 */
	private void createNotificationChannel() {
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            NotificationChannel channel = new NotificationChannel(getString(StringIds.notification_channel_id), "Default Channel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Generic notifications");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
            AppLog.d("MainMenuActivity", "areNotificationsEnabled: " + notificationManager.areNotificationsEnabled());

			// Both permission prompts are inside the Android 8.0 check, so older devices are never
			// asked.
			askPermission_forNotifications(); // POST_NOTIFICATIONS
			askPermission_forSetAlarm(); // SCHEDULE_EXACT_ALARM
        }
    }

    /**
	 * Schedules a local notification for the given bonus at the given time,
	 * unless an alarm for that time is already set.
	 */
    final void createScheduledNotification(BonusType bonusType, long bonusFireTimeStamp, String prefString, long counter) {

		// The id joins the game id, the sub id and a suffix, 0 for hourly and 1 for daily, then
		// parses the result as an int. For example, game 2 and sub 15 give 2150 hourly and 2151
		// daily, so the two bonus types use different ids.
		final int notif_id = Integer.parseInt("" + Constants.GAME_ID.getId() + Constants.GAME_SUB_ID.getId() + (bonusType == BonusType.HOURLY ? "0" : "1"));

		final Calendar calendarForTesting = Calendar.getInstance();
		calendarForTesting.setTimeInMillis(System.currentTimeMillis());
		Calendar desiredNotifTime_calendar = Calendar.getInstance(Locale.getDefault());
		desiredNotifTime_calendar.setTimeInMillis(bonusFireTimeStamp);
		String fireTsPrefKey;

		if (bonusType == BonusType.DAILY) {
			fireTsPrefKey = "local_daily_push_fireTS";
		} else {
			fireTsPrefKey = "local_hourly_push_fireTS";
		}
		// With no saved value the default is "now", which differs from any future fire time, so
		// the first schedule for a bonus type always goes through.
		long currentAlarmFireTS = CommonApplication.getInstance().getPreferences().getLong(fireTsPrefKey, calendarForTesting.getTimeInMillis());

		// alarm for this id is not yet scheduled and the alarm scheduling timestamp (bonusFireTimeStamp)
		// is future
		if (currentAlarmFireTS != bonusFireTimeStamp && bonusFireTimeStamp > calendarForTesting.getTimeInMillis()) {

			// An alarm is set only when this fire time is new and lies in the future. Example: if
			// the saved value is T and the server again sends T, the alarm set earlier stays and
			// nothing is rebuilt.
			String contentTitle = "";
			// Facebook users get a greeting with their name. Other users get the daily title, or
			// the hourly title, which switches to the streak title once the counter reaches 4.
			if (UserType.fromId(CommonApplication.getInstance().getMainResponse().user_type_int) == UserType.IS_FACEBOOK) {
				contentTitle = getString(StringIds.notification_greeting) + " " + CommonApplication.getInstance().getMainResponse().name + "!";
			} else if (bonusType == BonusType.DAILY) {
				contentTitle = getString(StringIds.daily_bonus_notification_title);
			} else if (counter >= 4) {
				contentTitle = getString(StringIds.hourly_bonus_streak_notification_title);
			} else {
				contentTitle = getString(StringIds.hourly_bonus_notification_title);

			}

			String contentText = "";
			if (bonusType == BonusType.HOURLY) {
				// Streaks of 4 or more pick one of two streak texts. Lower counters pick one of
				// five texts, where text 4 shows counter + 1 and text 5 shows 5 - counter.
				// Example: counter 2 fills in 3 and 3. Daily reminders pick one of three texts at
				// random.
				if (counter >= 4) {
					final String[] arr_semiContentText = new String[]{getString(StringIds.hourly_bonus_streak_notification_text_1), getString(StringIds.hourly_bonus_streak_notification_text_2)};
					contentText = arr_semiContentText[new Random().nextInt(arr_semiContentText.length)];

				} else {
					final String[] arr_contentText = new String[]{getString(StringIds.hourly_bonus_notification_text_1), getString(StringIds.hourly_bonus_notification_text_2), getString(StringIds.hourly_bonus_notification_text_3), getString(StringIds.hourly_bonus_notification_text_4).replace("$1", counter + 1 + ""), getString(StringIds.hourly_bonus_notification_text_5).replace("$1", (5 - counter) + "")};
					contentText = arr_contentText[new Random().nextInt(arr_contentText.length)];
				}
			} else {
				final String[] arr_semiContentText = new String[]{getString(StringIds.daily_bonus_notification_text_1), getString(StringIds.daily_bonus_notification_text_2), getString(StringIds.daily_bonus_notification_text_3)};
				contentText = arr_semiContentText[new Random().nextInt(arr_semiContentText.length)];
			}
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// Removes any notification already shown under the same id before the new alarm is
			// set.
			notificationManager.cancel(notif_id);

			Intent notificationIntent = new Intent(this, LocalPushNotification.class);
			notificationIntent.putExtra("payload", contentTitle);
			notificationIntent.putExtra("title", contentTitle);
			notificationIntent.putExtra("content", contentText);
			notificationIntent.putExtra("notifID", notif_id);
			notificationIntent.putExtra("prefString", prefString);
			// Sound is on only when the fire time's local hour is between 9 and 22 inclusive.
			// Example: a reminder due at 23:30 has hour 23 and fires silently; one due at 22:59
			// plays a sound.
			if (desiredNotifTime_calendar.get(Calendar.HOUR_OF_DAY) >= 9 && desiredNotifTime_calendar.get(Calendar.HOUR_OF_DAY) <= 22) {
				notificationIntent.putExtra("sound", true);
			} else {
				notificationIntent.putExtra("sound", false);
			}

			int flag;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// FLAG_IMMUTABLE is used from Android 6.0 on, FLAG_ONE_SHOT before that. The
				// request code notif_id keeps the daily and hourly PendingIntents apart.
				flag = PendingIntent.FLAG_IMMUTABLE;
			} else {
				flag = PendingIntent.FLAG_ONE_SHOT;
			}
			PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), notif_id, notificationIntent, flag);

			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.SCHEDULE_EXACT_ALARM) == PackageManager.PERMISSION_GRANTED) {
				// Type 0 is AlarmManager.RTC_WAKEUP. Without exact-alarm permission, the inexact
				// set call is used, which the system may defer.
				alarmManager.setExactAndAllowWhileIdle(0, bonusFireTimeStamp, pending);
			} else {
				alarmManager.set(AlarmManager.RTC_WAKEUP, bonusFireTimeStamp, pending);
			}
            // Saving the fire time keeps the next profile fetch from rescheduling the same alarm.
            CommonApplication.getInstance().putLongPreference(fireTsPrefKey, bonusFireTimeStamp);
			AppLog.v("createScheduledNotification","Alarm is set for: "+ fireTsPrefKey +" @:"+ timestampToDate(bonusFireTimeStamp));
		}
    }

	private void handleDailyBonusDialog() {
		if (!isFinishing()) {
			// DailyBonusLoader is constructed here on the calling thread, so its constructor reads
			// the claimed-ids preference before the task is queued.
			executor.submit(new DailyBonusLoader());
		}
	}

	/**
	 * Updates the main menu from a received main response: balances, bottom panel,
	 * offers, bundle offers, piggy bank, mystery box and popups.
	 *
	 * @param mainResponse The object containing the informations about the game
	 */
	private void handleMainResponse(final MainResponse mainResponse) {
		// A missing response or a finishing activity leaves the whole screen unchanged.
		if (mainResponse == null || isFinishing()) {
			return;

		}

		SeasonalUtils.updateSeasonalResources(mainResponse.seasonalResourcesResponse);

		if (wrapperForChipsDiamondsLevelTxtAnimation != null) {
			// Chips animate over 2 seconds and diamonds over 1 second, together, starting from the
			// values currently displayed rather than from zero.
			ObjectAnimator anim1 = updateChipsBalance(mainResponse.chips).setDuration(2000);
			ObjectAnimator anim2 = ObjectAnimator.ofObject(wrapperForChipsDiamondsLevelTxtAnimation, "diamonds", TypeEvaluators.interpolatedLongEvaluator, wrapperForChipsDiamondsLevelTxtAnimation.getDiamonds(), mainResponse.diamonds).setDuration(1000);
			AnimatorSet animSet = new AnimatorSet();
			animSet.playTogether(anim1, anim2);
			animSet.start();
		}
		if (bottomPanel != null) {
			// The bottom panel reads its bonus, lucky wheel and badge state from this response.
			bottomPanel.update(mainResponse);
		}

		// Order matters: showing either button hides the other. When both an offer and a bundle
		// offer are active, the bundle button is the one left visible.
		handleMainResponse_Offer(mainResponse);
		handleMainResponse_BundleOffer(mainResponse);

		handleMainResponse_PiggyBank(mainResponse);

		handleMainResponse_MysteryBox(mainResponse);

		// The popup is handled last, and showPopup may replace it with a pending action saved in
		// the preferences.
		showPopup(mainResponse.show_popup);

    }

    private void handleMainResponse_BundleOffer(MainResponse mainResponse) {
		// A new bundle offer is saved as JSON with an absolute expiry of now plus expires_in.
		// Example: expires_in 3600000 keeps it for one hour. It reads productBundleOffer from
		// CommonApplication's main response, which the profile handler has just replaced.
		if (mainResponse.show_popup == Popup.PRODUCT_BUNDLE.getId()) {

			// Store the Bundle Response in SharedPreferences
			String bundleResponse = new Gson().toJson(CommonApplication.getInstance().getMainResponse().productBundleOffer);
			long expiresIn = CommonApplication.getInstance().getMainResponse().productBundleOffer.parentPricePoint.expires_in;
			// Store the expiration time as the current time plus expires_in
			if (bundleResponse != null) {
				CommonApplication.getInstance().putStringPreference(getString(StringIds.bundle_offer_pref_key), bundleResponse);
				CommonApplication.getInstance().putLongPreference(getString(StringIds.bundle_offer_expiration_pref_key), System.currentTimeMillis() + expiresIn);
			}
		}

		// check the stored bundle offer, if any
		String bundleResponse = CommonApplication.getInstance().getPreferences().getString(getString(StringIds.bundle_offer_pref_key), null);
		// Saved offers outlive the response that delivered them, so the button reappears on later
		// fetches until the stored expiry passes.
		if (bundleResponse != null) {
			if (System.currentTimeMillis() > CommonApplication.getInstance().getPreferences().getLong(getString(StringIds.bundle_offer_expiration_pref_key), 0)) {
				// if expired, remove offer
				CommonApplication.getInstance().putStringPreference(getString(StringIds.bundle_offer_pref_key), null);
				CommonApplication.getInstance().putLongPreference(getString(StringIds.bundle_offer_expiration_pref_key), 0);
			} else {
				// if bundle offer is not expired, show button
				BundlePricePointResponse bundlePPResponse = new Gson().fromJson(bundleResponse, BundlePricePointResponse.class);
				// The stored expiry timestamp goes in as the second argument, which
				// showBundleOfferBtnViewWrap compares with the button's end time.
				showBundleOfferBtnViewWrap(bundlePPResponse, CommonApplication.getInstance().getPreferences().getLong(getString(StringIds.bundle_offer_expiration_pref_key), 0));
			}
		}
	}

    private void handleMainResponse_MysteryBox(MainResponse mainResponse) {
		Long purchaseStreakExpirationTimestamp = mainResponse.purchaseStreakExpirationTimestamp;
		// No purchase streak shows the single get button and stops any countdown. A positive
		// expiry shows the split buttons with a countdown. Zero or a negative value leaves the
		// buttons as they were.
		if (purchaseStreakExpirationTimestamp == null) {
			topGetBtn.setVisibility(View.VISIBLE);
			topLeftGetBtn.setVisibility(View.GONE);
			topRightGetBtn.setVisibility(View.GONE);
			topRightGetBtn.setOnClickListener(null);
			if (mysteryBoxExpireTimer != null) {
				mysteryBoxExpireTimer.cancel();
			}
		} else if (purchaseStreakExpirationTimestamp > 0) {
			topGetBtn.setVisibility(View.GONE);
			topLeftGetBtn.setVisibility(View.VISIBLE);
			topRightGetBtn.setVisibility(View.VISIBLE);
			if (mysteryBoxExpireTimer != null) {
				mysteryBoxExpireTimer.cancel();
			}
			// The countdown runs for expiry minus now with a 1-second tick. Example: an expiry 90
			// seconds ahead counts down from 90 s.
			mysteryBoxExpireTimer = new MyCountDownTimer(topRightGetBtn, mainResponse.purchaseStreakExpirationTimestamp - System.currentTimeMillis(), 1000);
			topRightGetBtn.setOnClickListener(mainMenuBtnClickListener);
		}

		// An open mystery box dialog is refreshed through the mystery box task while the
		// application is not yet initialized.
		if (!CommonApplication.getInstance().initialized && mysteryBoxDialog != null && mysteryBoxDialog.isShowing()) {
			handleShowMysteryBoxDialog();
		}
	}

    private void handleMainResponse_Offer(MainResponse mainResponse) {
		// if there is a new offer, store it to sharedpreferences
		if (mainResponse.show_popup == Popup.OFFER.getId()) {

			// Store the offer in SharedPreferences
            String resp;
            long expiresIn = 0;

            // The listed GameSubId values prefer instant_offer_amazon; all others, or those same
            // ones without it, use instant_offer_google. With neither present nothing is stored.
            if ((Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) && CommonApplication.getInstance().getMainResponse().instant_offer_amazon != null) {
                resp = new Gson().toJson(CommonApplication.getInstance().getMainResponse().instant_offer_amazon);
                expiresIn = CommonApplication.getInstance().getMainResponse().instant_offer_amazon.expires_in;
            } else if (CommonApplication.getInstance().getMainResponse().instant_offer_google != null) {
                resp = new Gson().toJson(CommonApplication.getInstance().getMainResponse().instant_offer_google);
                expiresIn = CommonApplication.getInstance().getMainResponse().instant_offer_google.expires_in;
            } else {
                resp = null;
            }

			// Store the expiration time as the current time plus expires_in
			if (resp != null) {
                CommonApplication.getInstance().putStringPreference(getString(StringIds.offer_pref_key), resp);
				// Expiry is stored as an absolute time of now plus expires_in, so the countdown
				// survives restarts.
				CommonApplication.getInstance().putLongPreference(getString(StringIds.offer_expiration_pref_key), System.currentTimeMillis() + expiresIn);
			}
		}

		// check the stored offer, if any
		String offerResponse = CommonApplication.getInstance().getPreferences().getString(getString(StringIds.offer_pref_key), null);
		if (offerResponse != null) {

			// An expired offer is removed from the preferences; a valid one is parsed from JSON
			// and drives the offer button.
			if (System.currentTimeMillis() > CommonApplication.getInstance().getPreferences().getLong(getString(StringIds.offer_expiration_pref_key), 0)) {

				// if expired, remove offer
				AppLog.i("MainMenuActivity", "handleMainResponse: offer has expired!");
				CommonApplication.getInstance().putStringPreference(getString(StringIds.offer_pref_key), null);
				CommonApplication.getInstance().putLongPreference(getString(StringIds.offer_expiration_pref_key), 0);
			} else {
				// if offer is not expired, show offer button
				AppLog.i("MainMenuActivity", "handleMainResponse: show offer btn!");
				AppLog.i("MainMenuActivity", "handleMainResponse: Offer is: " + System.currentTimeMillis() + " offerStoredExpi: " + CommonApplication.getInstance().getPreferences().getLong(getString(StringIds.offer_expiration_pref_key), 0));
				AppLog.i("MainMenuActivity", "handleMainResponse: Offer: stored offer: " + CommonApplication.getInstance().getPreferences().getString(getString(StringIds.offer_pref_key), ""));
                CheckoutPricePointResponse cPPResponse = new Gson().fromJson(offerResponse, CheckoutPricePointResponse.class);
				showOfferBtn(cPPResponse, CommonApplication.getInstance().getPreferences().getLong(getString(StringIds.offer_expiration_pref_key), 0));
			}
		}
	}

    private void handleMainResponse_PiggyBank(MainResponse mainResponse) {
		if (mainResponse.piggyBank == null) {
			// Without a piggy bank the countdown text is hidden and its timer stopped.
			topPiggyTxt.setVisibility(View.GONE);

			if (piggyBankExpireTimer != null) {
				piggyBankExpireTimer.cancel();
			}
		} else {
			// The timer update waits 1234 ms on the first fetch and 333 ms otherwise, giving the
			// top bar time to lay out before the text is placed.
			topPiggyBtn.postDelayed(() -> updatePiggyBankTimer(mainResponse), isFirstTimeToFetchProfileUserDetails ? 1234 : 333);
		}
	}

	private void handleShowApplicationUpdateDialog(final boolean forced) {
		GeneralMessageDialog dialog;
		if (!forced) {
			// The optional prompt can be closed. Its buttons, not now and update, are handled by
			// onUpdateChoice.
			dialog = new GeneralMessageDialog(this, getString(StringIds.update_available_message).replace("$1", getString(StringIds.app_name)), new int[]{LayoutIds.dialog_first_button, LayoutIds.dialog_second_button}, new int[]{StringIds.update_dialog_optional_first_button, StringIds.update_dialog_second_button});
			GeneralMessageDialog updateDialog = dialog;
			dialog.addListener(which -> onUpdateChoice(updateDialog, which));
		} else {
			// The forced prompt offers exit or update, handled by onUpdateChoiceWithoutDialog, and
			// cannot be closed.
			dialog = new GeneralMessageDialog(this, getString(StringIds.update_required_message).replace("$1", getString(StringIds.app_name)), new int[]{LayoutIds.dialog_first_button, LayoutIds.dialog_second_button}, new int[]{StringIds.update_dialog_required_first_button, StringIds.update_dialog_second_button});
			dialog.addListener((which) -> onUpdateChoiceWithoutDialog(which));
		}

		// setClosable is called before show, so the forced prompt cannot be closed from its first
		// frame.
		dialog.setClosable(!forced);
		dialog.show();
	}

    private void handleShowBannerAds() {
		if (isFinishing()) {
			return;
		}
		// Only users with gold_member 0 get banner ads, 3 seconds later. Everyone else, including
		// a missing response, has the banner destroyed.
		if (CommonApplication.getInstance().getMainResponse() != null && CommonApplication.getInstance().getMainResponse().gold_member == 0) {
			AppLog.i("MainMenuActivity", "run:  " + CommonApplication.getInstance().getMainResponse().gold_member);
			if (handler != null) {
				handler.postDelayed(() -> runBannerAdsInit(), 3000);
			}
		} else {
			bannerAdsMmDestroy();
			AppLog.i("MainMenuActivity", "run:  " + (CommonApplication.getInstance().getMainResponse() != null ? CommonApplication.getInstance().getMainResponse().gold_member : " mainresponse is null"));
		}
	}

    private void handleShowGtcDialog(int source, boolean closable) {
		// Only one GDPR dialog at a time; a second request while one is showing is ignored.
		if (gpdrDialog != null && gpdrDialog.isShowing()) {
			return;
		}
		gpdrDialog = new GDPRDialog(this, source);
		gpdrDialog.setListener(new GDPRDialog.GDPRDialogListener() {
			@Override
			public void onGtcAccepted() {
				// Each answer is sent on the executor by AcceptGtcTask, which refetches the
				// profile afterwards.
				executor.submit(new AcceptGtcTask(GdprType.GTC, true));
			}

			@Override
			public void onProfilingPushAnswered(boolean gdprAccepted, boolean notificationAccepted) {
				executor.submit(new AcceptGtcTask(GdprType.PROFILING, gdprAccepted));
				// The combined profiling and push answer also registers or unregisters push
				// notifications through DailyBonusPrefetcher.
				executor.submit(new DailyBonusPrefetcher(notificationAccepted));
				// The ad SDK's consent follows the user's answer right away, without waiting for
				// the server to confirm it.
				setPrivacyConsent(gdprAccepted);
			}

			@Override
			public void onProfilingAnswered(Boolean profilingAccepted) {
				executor.submit(new AcceptGtcTask(GdprType.PROFILING, profilingAccepted));
				setPrivacyConsent(profilingAccepted);
			}

			@Override
			public void onPrivacyPolicyOpen() {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonApplication.getInstance().getLoginResponse().privacyUrl)));
				} catch (ActivityNotFoundException e) {
				}
			}

			@Override
			public void onTermsOpen() {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonApplication.getInstance().getLoginResponse().termsUrl)));
				} catch (ActivityNotFoundException e) {
				}
			}

			@Override
			public void onMarketingTermsOpen() {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gamestudio.example/customized-marketing-consent")));
				} catch (ActivityNotFoundException e) {
				}
			}

			@Override
			public void onAgeVerified() {
				// Age verification is stored like a GTC acceptance, through AcceptGtcTask with
				// GdprType.AGE_VERIFIED.
				executor.submit(new AcceptGtcTask(GdprType.AGE_VERIFIED, true));
			}

			/**
			 * Passes the user's privacy consent to the Unity Ads metadata.
			 *
			 * @param enabled whether the user has given the consent
			 */
			public final void setPrivacyConsent(boolean enabled) {
				MetaData gdprMetaData = new MetaData(MainMenuActivity.this);
				gdprMetaData.set("privacy.consent", enabled);
				gdprMetaData.commit();

			}
		});
		// Clears the field on dismissal so the guard at the top lets the next request through.
		gpdrDialog.setOnDismissListener(d -> clearGpdrDialog(d));
		gpdrDialog.show();
		// Set after show(). Server-triggered dialogs pass false so the user must answer.
		gpdrDialog.setClosable(closable);
	}

	private void handleShowHideTopFbButton() {
		// Facebook users never see the connect button. For the listed GameSubId values, guests and
		// the other listed user type see it. Every other combination hides it.
		if (UserType.fromId(CommonApplication.getInstance().getMainResponse().user_type_int) == UserType.IS_FACEBOOK) {
			topFbBtn.setVisibility(View.GONE);
			topFbBtn.setOnClickListener(null);
		} else if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID || Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
			if (UserType.fromId(CommonApplication.getInstance().getMainResponse().user_type_int) == UserType.IS_GUEST || UserType.fromId(CommonApplication.getInstance().getMainResponse().user_type_int) == UserType.IS_ABZORBA) {
				topFbBtn.setVisibility(View.VISIBLE);
				topFbBtn.setOnClickListener(mainMenuBtnClickListener);
			} else {
				topFbBtn.setVisibility(View.GONE);
			}
		} else {
			topFbBtn.setVisibility(View.GONE);
		}
	}

	private void handleShowLeaveApplicationDialog() {
		leaveApplicationDialog = new GeneralMessageDialog(this,
				getString(StringIds.leave_app_message),
				new int[]{LayoutIds.dialog_first_button, LayoutIds.dialog_second_button, LayoutIds.dialog_third_button},
				new int[]{StringIds.leave_app_first_button, StringIds.leave_app_second_button, StringIds.leave_app_third_button}
		);
		// Button 0 opens the more-games URL and button 1 exits the game. The dialog's field is
		// cleared when it is dismissed.
		leaveApplicationDialog.addListener(which -> onLeaveChoice(which));
		leaveApplicationDialog.setOnDismissListener(dialogInterface -> clearLeaveDialog(dialogInterface));
		leaveApplicationDialog.show();
    }

    private static final String APP_TAG = "MainMenuActivity";
    /**
     * Balloons shrink to 70% of their size as they fade out.
     */
    private static final float BALLOON_END_SCALE = 0.7f;
    private MyCountDownTimer piggyBankExpireTimer;

    private void handleShowMoreGamesDialog() {
        try {
            // A non-pals user, or a missing flag, gets the local released-apps list without a
            // network call. Pals users load their app list from the server first.
            if ((CommonApplication.getInstance().getMainResponse() == null)
                    || (CommonApplication.getInstance().getMainResponse().isPalsUser == null)
                    || !CommonApplication.getInstance().getMainResponse().isPalsUser) {
                showMoreGamesDialog(false, null, -1, -1);
            } else {
                executor.submit(new MoreGamesLoader(-1, -1));
            }
        } catch (Exception e) {
            CommonApplication.getInstance().logException(e);
        }
    }

    private void handleShowMysteryBoxDialog() {
        executor.submit(mysteryBoxRunnable);
    }

    final void handleShowOrUpdateVipDialog() {
        executor.submit(new ShowVipLoyaltyRunnable());
    }

    private void handleShowPhysicalStoreDialog() {
        executor.submit(physicalStoreRunnable);
    }

    private void handleShowPiggyBankDialog() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(showProgressBarRunnable);
                // The piggy bank request blocks this executor thread. A non-null pair opens the
                // dialog even when the details inside it are null.
                Pair result = new PiggyBankRequest().call();
                runOnUiThread(hideProgressBarRunnable);
                if (isFinishing()) {
                    return;
                }
                if (result != null) {
                    MainMenuActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            piggyBankDialog = new PiggyBankDialog(MainMenuActivity.this, (UserPiggyBankDetails) result.first, new PiggyBankDialog.PurchaseListener() {
                                @Override
                                public void onPurchase(CheckoutPricePointResponse response) {
                                    // Purchases from the piggy bank go through the common billing
                                    // flow. OnPurchaseSuccess later closes this dialog.
                                    MainMenuActivity.this.buyThisItem(response, Boolean.FALSE);
                                }

                                @Override
                                public void onDismiss() {
                                    // Hide, cancel and clear the reference, so the next tap builds
                                    // a fresh dialog with new details.
                                    if (piggyBankDialog != null) {
                                        piggyBankDialog.hide();
                                        piggyBankDialog.cancel();
                                        piggyBankDialog = null;
                                    }
                                }
                            });
                            piggyBankDialog.show();
                        }
                    });
                }
            }
        });
    }

    

    private AnimatorSet hideBalloon(final View balloon) {

        // 166 ms fade with sine easing, while both scale axes shrink with a back-in ease.
        Animator hide_1 = ObjectAnimator.ofFloat(balloon, "alpha", 0f).setDuration(166);
        hide_1.setInterpolator(new EaseInterpolator(Ease.SINE_IN));

        Animator hide_2 = ObjectAnimator.ofFloat(balloon, "scaleX", BALLOON_END_SCALE).setDuration(166);
        hide_2.setInterpolator(new EaseInterpolator(Ease.BACK_IN));

        Animator hide_3 = ObjectAnimator.ofFloat(balloon, "scaleY", BALLOON_END_SCALE).setDuration(166);
        hide_3.setInterpolator(new EaseInterpolator(Ease.BACK_IN));

        AnimatorSet hideBalloon = new AnimatorSet();
        hideBalloon.playTogether(hide_1, hide_2, hide_3);
        hideBalloon.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The pivot places the shrink near the button each balloon points to. The lucky
                // wheel balloon has no entry, so it keeps the pivot that showBalloon set.
                if (balloon == settingsBalloon) {
                    balloon.setPivotX(balloon.getWidth() * 0.9f);
                    balloon.setPivotY(balloon.getHeight() * 0.05f);
                } else if (balloon == socialBalloon) {
                    balloon.setPivotX(balloon.getWidth() * 0.9f);
                    balloon.setPivotY(balloon.getHeight() * 0.95f);
                } else if (balloon == fbBalloon) {
                    balloon.setPivotX(balloon.getWidth() * 0.05f);
                    balloon.setPivotY(balloon.getHeight() * 0.05f);
                } else if (balloon == userProfileBalloon) {
                    balloon.setPivotX(balloon.getWidth() * 0.05f);
                    balloon.setPivotY(balloon.getHeight() * 0.05f);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (balloon != null) {
                    // GONE at the end is what makes later visibility checks treat the balloon as
                    // closed.
                    balloon.setVisibility(View.GONE);
                }
            }

        });
        return hideBalloon;
    }

    private void initElementsBeforeGettingMainResponse() {
        // The top bar starts in a neutral state: VIP and mystery box hidden, balances at 0 and
        // balloons closed, until the first response arrives.
        findViewById(ViewIds.vipBtn).setVisibility(View.GONE);
        findViewById(ViewIds.mysteryBoxBtn).setVisibility(View.GONE);
        chipsBallanceTxt.setText("0");
        diamondsBallanceTxt.setText("0");
        luckywheelBalloon.setVisibility(View.GONE);
        socialBalloon.setVisibility(View.GONE);
        settingsBalloon.setVisibility(View.GONE);
    }

    private void killAppNow() {
        // Ends this activity and its task, then asks the application to restart.
        finishAndRemoveTask();
        CommonApplication.getInstance().restartApp();
    }

    private void onNetworkProblemsDismissed() {
        if (networkConnectionProblemsDialog != null) {
            networkConnectionProblemsDialog.dismiss();
        }
    }

    private void sendPrivateMessage(SendPrivateMessageDialog dialog, long otherUserId, String message) {
        // The compose dialog closes before the send is queued. The reply either reloads the open
        // thread or shows a toast.
        dialog.dismiss();
        executor.submit(new SendPrivateMessageRunnable(otherUserId, message));
    }

    // Places the piggy bank countdown text next to the piggy button once it is laid out
    private void showPiggyBankTimerText(MainResponse mainResponse) {
        try {
            int[] sourceCoords = {0, 0};
            topPiggyBtn.getLocationInWindow(sourceCoords);
            // The countdown appears only when the piggy button sits in the right half of the
            // screen.
            if (sourceCoords[0] > Constants.DEVICE_SCREEN_WIDTH / 2) {
                topPiggyTxt.setVisibility(View.VISIBLE);
                topPiggyTxt.setAlpha(0f);
                if (piggyBankExpireTimer != null) {
                    piggyBankExpireTimer.cancel();
                }
                // The new timer replaces any running one and counts down to the piggy bank's
                // resetTimestamp.
                piggyBankExpireTimer = new MyCountDownTimer(topPiggyTxt, mainResponse.piggyBank.resetTimestamp - System.currentTimeMillis(), 1000);
                // Centres a span 2.39 button widths wide on the button. Example: a button at x 800
                // with width 100 gives 800 + 50 - 119.5 = 730.5, truncated to 730.
                int x = (int)(sourceCoords[0] + topPiggyBtn.getWidth() / 2 - topPiggyBtn.getWidth() * 2.39f / 2);
                topPiggyTxt.setX(x);

                topPiggyTxt.requestLayout();

                // The shadow radius and both offsets are 10% of the text size, in white with alpha
                // 0x96.
                topPiggyTxt.setShadowLayer((int) (topPiggyTxt.getTextSize() * 0.1f), (int) (topPiggyTxt.getTextSize() * 0.1f), (int) (topPiggyTxt.getTextSize() * 0.1f), 0x96FFFFFF);
                ObjectAnimator balloonshow = ObjectAnimator.ofFloat(topPiggyTxt, "alpha", 1f).setDuration(333);
                balloonshow.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
                balloonshow.start();
            }
        } catch (Exception exc) {
            CommonApplication.getInstance().logException(exc);
        }
    }

    private void updatePiggyBankTimer(MainResponse mainResponse) {
        // A hidden countdown waits for layout before it is positioned and faded in. A visible one
        // just restarts its timer.
        if (topPiggyTxt.getVisibility() == View.GONE) {
            Utilities.runAfterLayout(topPiggyTxt, () -> showPiggyBankTimerText(mainResponse));
        } else {
            if (piggyBankExpireTimer != null) {
                piggyBankExpireTimer.cancel();
            }
            piggyBankExpireTimer = new MyCountDownTimer(topPiggyTxt, mainResponse.piggyBank.resetTimestamp - System.currentTimeMillis(), 1000);
        }
    }

    private void onUpdateChoice(GeneralMessageDialog choiceDialog, int index) {
        if (leaveApplicationDialog != null) {
            leaveApplicationDialog.dismiss();
        }

        switch (index) {
            // "Not now" only closes the prompt, and the optional update is not offered again this
            // session.
            case 0: // Not Now
                 choiceDialog.dismiss();
                 break;

            case 1: // Update Now
                // The store address comes from the preference "loginResponse_gameMarketUrl", whose
                // default is an empty string.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonApplication.getInstance().getPreferences().getString("loginResponse_gameMarketUrl", ""))));
                break;

        }

    }

    private void onUpdateChoiceWithoutDialog(int index) {
        if (leaveApplicationDialog != null) {
            leaveApplicationDialog.dismiss();
        }

        switch (index) {
            case 0: // Exit
                // The forced prompt offers no way to stay: index 0 restarts the app and index 1
                // opens the store page.
                killAppNow();
                break;

            case 1: // Update Now
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(CommonApplication.getInstance().getPreferences().getString("loginResponse_gameMarketUrl", "")));
                startActivity(browserIntent);
                break;
        }

    }

    private void runBannerAdsInit() {
        this.bannerAdsMmInitAndShow();
    }

    private void clearGpdrDialog(DialogInterface dialog) {
        this.gpdrDialog = null;
    }

    private void onLeaveChoice(int index) {
        if (leaveApplicationDialog != null) {
            leaveApplicationDialog.dismiss();
        }

        switch (index) {
            case 0:
                moreGamesUrlOpen();
                break;

            case 1: // Leave
                executor.submit(exitGameRunnable);
                break;

        }
    }

    private void clearLeaveDialog(DialogInterface dialog) {
        this.leaveApplicationDialog = null;
    }

    private void showPhysicalStoreItems(Pair list) {
        // A failed request leaves first null, and then no dialog opens.
        if (list.first != null) {
            AppLog.debug("MainMenuActivity", "PhysicalStoreRunnable: " + list.first);
            PhysicalStoreDialog psDialog = new PhysicalStoreDialog(this);
            psDialog.setListener(new PhysicalStoreDialog.IPhysicalStoreDialogListener() {
                @Override
                public void onItemSelected(PhysicalStoreItem item) {
                    AppLog.debug("MainMenuActivity", "onItemClicked: " + item.toString());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Each store item opens its url with ACTION_VIEW; there is no handling if no
                    // app can open it.
                    intent.setData(Uri.parse(item.url));
                    startActivity(intent);
                }
            });
            psDialog.show();
            // Items are set after show(), once the dialog's views exist.
            psDialog.setItems((List) list.first);
        }
    }

    private void loadPhysicalStoreItems() {
        runOnUiThread(showProgressBarRunnable);
        // The request blocks the executor thread, and the progress bar is hidden before any check.
        Pair list = new GetPhysicalStoreItemsRequest().call();
        runOnUiThread(hideProgressBarRunnable);

        if (isFinishing()) {
            return;
        }

        runOnUiThread(() -> showPhysicalStoreItems(list));
    }

    private void showNetworkProblemsDialog(){
        if (networkConnectionProblemsDialog != null) {
            networkConnectionProblemsDialog.show();
        }
    }

    private void onOnlineFriendsLoaded(Pair result) {
        if (isFinishing()) {
            return;
        }
        // The raw online-users string from the inner pair goes to a hook that does nothing in this
        // class.
        handleOnlineUsers((String) ((Pair) result.first).second);
    }

    private void loadOnlineFriends() {
        Pair result = new GetOnlineFriendsRequest().call();
        Object first = result.first;
        // Only a successful reply reaches the UI; failures are dropped without a message.
        if (first != null && ((Pair) first).first != null
                && RankingResponse.RankingResponseCode.valueOf(((RankingResponse) ((Pair) first).first).code)
                == RankingResponse.RankingResponseCode.SUCCESS) {
            runOnUiThread(() -> onOnlineFriendsLoaded(result));
        }
    }

    private void onExitGameRequestFinished() {
        if (isFinishing()) {
            return;
        }

        hideProgressBarRunnable.run();
        // After the server is told the session ended, generalUserIsNotFound handles the signed-out
        // flow.
        generalUserIsNotFound();
    }

    private void sendExitGameRequest() {
        runOnUiThread(showProgressBarRunnable);
        // This reads the main response's access_code directly, so a session must exist when
        // goToLoginActivityRunnable runs.
        GeneralUserExitGameRequest request = new GeneralUserExitGameRequest(CommonApplication.getInstance().getMainResponse().access_code);
        request.call();
        runOnUiThread(() -> onExitGameRequestFinished());
    }

    private void expireVideoReward(){
        try {
            AppLog.debug(APP_TAG, "videoReward.videoReward_Expire_Runnable RUN!");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoRewardDestroy();
                }
            });

        } finally {
            // In finally so polling resumes even if posting the destroy step fails.
            videoReward_Checker_Start();
        }
    }

    private void restoreUserProfileDialog(){
        if(userProfileDialog != null && userProfileDialog.isShowing()){
            // Called 1888 ms after an avatar change so the profile dialog shows the new picture.
            userProfileDialog.updateAvatar();
        }
    }

    private void onBackPressedChoice(GeneralMessageDialog choiceDialog, int index) {
        choiceDialog.dismiss();

        switch (index) {
            case 0: // Send Feedback
                // SendFeedback and Play are empty hooks in this class, so only index 1, exit, acts
                // here.
                SendFeedback();
                break;

            case 1: // Exit Game
                executor.submit(exitGameRunnable);
                break;

            case 2:
                Play();
                break;
        }
    }

    private void onOfferDialogDismissed(DialogInterface dialog) {
        if (offerDialog != null) {
            offerDialog.cancel();
        }
        offerDialog = null;
    }

    private void hideCrossAd(View view){
        this.crossAdBtn.setVisibility(View.GONE);
    }

    /**
     * The long-click handlers below are attached only in debuggable builds.
     */
    private boolean onAvatarLongClick(View v) {
        // Debug shortcut: a long press refetches the profile.
        executor.submit(getProfileDetailsRunnable);
        return true;
    }

    private boolean onProfileLongClick(View v) {
        executor.submit(getProfileDetailsRunnable);
        return true;
    }

    private boolean onTutorialLongClick(View v) {
        // Debug shortcut: a long press shows the play tutorial popup.
        showPopup(Popup.PLAY_LIVE_TUTORIAL.getId());
        return true;
    }

    private boolean onTutorialLongClickSecond(View v) {
        showPopup(Popup.PLAY_LIVE_TUTORIAL.getId());
        return true;
    }

    private boolean onDebugLongClick(View v) {
        // Debug shortcut: a long press hides the debug caption.
        debugTxt.setVisibility(View.INVISIBLE);
        return true;
    }

    private void updateBalancesFromProfile(){
        // Both balances animate over 2 seconds to the cached main response's values.
        updateChipsBalance(CommonApplication.getInstance().getMainResponse().chips).setDuration(2000).start();
        updateDiamondsBalance(CommonApplication.getInstance().getMainResponse().diamonds).setDuration(2000).start();
    }

    private void onResumeAfterBackground() {
        // The seasonal background is re-evaluated, the music resumes and the bottom panel
        // refreshes, 333 ms after onResume.
        executor.submit(seasonalMenuImageRunnable);

        resumeBackgroundMusic();

        if (bottomPanel != null && !isFinishing()) {
            bottomPanel.refresh();
        }
    }

    private void parseBranchIoParams(JSONObject referringParams, BranchError error) {
            // A session with one key or fewer, or with an error, is ignored.
            if ((error == null) && (referringParams.length() > 1)) {
                CommonApplication.getInstance().putStringPreference("ref2", "listener: " + referringParams.toString());
                String mode = null;
                Long omAction = Long.valueOf(0);
                String omCls = null;
                long number = 0;
                try {
                    number = CommonApplication.getInstance().getPreferences().getLong("branchReferralProccessedItemTimestamp", (long)0);
                } catch (Exception e) {
                    CommonApplication.getInstance().logException(e);
                    number = 0;
                }
                // Each link click is processed once: its "+click_timestamp" is saved, and a later
                // session with the same stamp skips everything below.
                if ((referringParams.length()>0)&&(referringParams.optLong("+click_timestamp")!=number)) {
                    CommonApplication.getInstance().putLongPreference("branchReferralProccessedItemTimestamp", referringParams.optLong("+click_timestamp"));
                    AppLog.debug(APP_TAG, "onCreateonCreate -------------------------------------------------------------");
                    AppLog.debug(APP_TAG, "onCreateonCreate onInitFinished proccess: " + referringParams.toString());
                    AppLog.debug(APP_TAG, "onCreateonCreate -------------------------------------------------------------");

                    mode = referringParams.optString("mode", "local");

                    // In "local" mode, the default, a positive popupId is saved for a later popup.
                    // For popupId 23 the coupon is also saved.
                    if (mode.equals("local")) {
                        int promo = referringParams.optInt("popupId", -1);
                        if (promo > 0) {
                            AppLog.debug(APP_TAG,"parseBranchIoParams Branch.io ------------> " +
                                    referringParams.optBoolean("+is_first_session") + " || " +
                                    referringParams.optBoolean("+clicked_branch_link"));
                            AppLog.debug(APP_TAG,"parseBranchIoParams Branch.io onInitFinished (local) promo: " + promo);
                            CommonApplication.getInstance().putIntPreference(this.getString(StringIds.branchPromoPopupIdKey), promo);
                            if(promo==23){
                                String coupon = referringParams.optString("coupon");
                                if(coupon!=null){
                                    CommonApplication.getInstance().putStringPreference(this.getString(StringIds.branchCouponKey), coupon);
                                    AppLog.info(APP_TAG,"parseBranchIoParams Branch.io received -> coupon: " + coupon);
                                }
                            }
                        }
                    } else if (mode.equals("remote")) {
                        // In "remote" mode optLong defaults to -1, so a missing om_action is not
                        // saved; om_action_cls is saved only when non-empty.
                        omAction = referringParams.optLong("om_action", -1);
                        if (omAction != null && omAction > 0) {
                            CommonApplication.getInstance().putLongPreference(this.getString(StringIds.branchOmActionKey), omAction);
                            AppLog.info(APP_TAG, "parseBranchIoParams Branch.io received -> om_action: " + omAction);
                        }

                        omCls = referringParams.optString("om_action_cls");
                        if (omCls != null && omCls.length() > 0) {
                            CommonApplication.getInstance().putStringPreference(this.getString(StringIds.branchOmActionClsKey), omCls);
                            AppLog.info(APP_TAG, "parseBranchIoParams Branch.io received -> om_action_cls: " + omCls);
                        }

                        AppLog.debug(APP_TAG, "parseBranchIoParams Branch.io onInitFinished (remote) | om_action: " + omAction + " | om_actions_cls: " + omCls);
                    }

                    String palsToken = referringParams.optString("pals_token");
                    // The pals token and reference are saved together when the link carries a
                    // token.
                    if (palsToken != null && palsToken.length() >0) {
                        String palsRef = referringParams.optString("pals_ref");
                        AppLog.debug(APP_TAG, "palsToken received -- palsRef: " + palsRef);
                        CommonApplication.getInstance().putStringPreference(this.getString(StringIds.branchPalsTokenKey), palsToken);
                        CommonApplication.getInstance().putStringPreference(this.getString(StringIds.branchPalsRefKey), palsRef);
                    }

                    // Tells Branch this link was handled.
                    Branch.getInstance().userCompletedAction("processed");
                }
            }
    }

    private void dismissFacebookLikeAndOpen(FacebookLikePageDialog dialog) {
        // The dialog closes before the Facebook page opens.
        dialog.dismiss();

        openFacebookPage();
    }

    private void clearOfferDialogOnDismiss(DialogInterface dialog) {
        if (offerDialog != null) {
            offerDialog.cancel();
        }
        offerDialog = null;
    }

    private void submitVipEmail(String email, long clientId) {
        executor.submit(new SendVipEmailRunnable(email, clientId));
    }

    private void onInGameDetailsChoice(GeneralMessageDialog choiceDialog, int index) {
        choiceDialog.dismiss();
        // Any button refreshes the in-game details.
        executor.submit(getProfileInGameDetailsRunnable);
    }

    private void showTutorialWhenReady(View target, int resourceId, Runnable runnable) {
        if (isFinishing()) {
            return;
        }
        if (tutorialViewHandler != null) {
            // A new tutorial overlay is added on each call; onPause and showTutorial clear it.
            tutorialView = new TutorialView(this);
            tutorialViewHandler.addView(tutorialView);
            tutorialView.showTutorial(target, resourceId, new TutorialView.TutorialListener() {
                @Override
                public void onComplete() {
                    // Completing the tutorial either clicks the highlighted view or runs the given
                    // callback on the executor, not on the UI thread.
                    if (runnable == null) {
                        target.performClick();
                    } else {
                        executor.submit(runnable);
                    }
                }

                @Override
                public void onClose() {
                    if (isFinishing()) {
                        return;
                    }
                    if (tutorialViewHandler != null) {
                        // Closing removes the overlay and clears the field, unless the activity is
                        // finishing.
                        tutorialViewHandler.removeView(tutorialView);
                    }
                    tutorialView = null;
                }
            });
        }
    }

    private void moreGamesUrlOpen() {
        try {
            // Opens the more-games URL from the login response only when online and the URL is
            // set. Any exception is logged.
            if (CommonApplication.isOnlineAndReady() && CommonApplication.getInstance().getLoginResponse().moreGamesUrl != null) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(CommonApplication.getInstance().getLoginResponse().moreGamesUrl));
                startActivity(i);
            }
        } catch (Exception e) {
            AppLog.logException("MainMenuActivity", "moreGamesUrlOpen: ", e);
        }
    }

    private void onClick_OfferBtnView() {
        if (offerDialog != null) {
            // The listener is cleared first so hiding the old dialog does not run the dismiss
            // handler that would clear the new one.
            offerDialog.setOnDismissListener(null);
            offerDialog.hide();
            offerDialog.cancel();
            offerDialog = null;
        }

        if (offerBtnViewWrap == null) return;

        // The dialog is built from the button's own price point and end time, so the two show the
        // same offer and countdown.
        offerDialog = new OfferDialog(this, MainMenuActivity.this, offerDialogListener);
        offerDialog.updateTimer(offerBtnViewWrap.getEndTime());
        offerDialog.setOnDismissListener(di -> onOfferDialogDismissed(di));
        offerDialog.setMeUpFinal(offerBtnViewWrap.getPricePoint());
    }

    private void openFacebookPage() {
        Utilities.openFacebookPage(this);
    }

    private void sendGiftsDialog(final List<SendGiftProfile> socialFriendsList) {
        final List<String> userIds = new ArrayList<String>();
        // Facebook friends are addressed by their string uid and everyone else by a positive
        // numeric id. Entries without a usable id are skipped, and duplicates collapse in the
        // HashSet below.
        for (SendGiftProfile u : socialFriendsList) {
            if (u.getUserType() == UserType.IS_FACEBOOK) {
                if (u.getUid() != null && u.getUid().length() > 0 && u.getUserType() == UserType.IS_FACEBOOK) userIds.add(String.valueOf(u.getUid()));
            } else {
                if (u.getId() > 0) {
                    userIds.add(String.valueOf(u.getId()));
                }
            }
        }
        executor.submit(new Runnable() {
            private void onGiftsSent() {
                if (MainMenuActivity.this.isFinishing()) return;
                CommonApplication.getInstance().showCenteredToast(getString(StringIds.gifts_sent), false);
                if (socialGiftsDialog != null) {
                    socialGiftsDialog.dismiss();
                }
            }

            @Override
            public void run() {
                retryRunnable = this;
                runOnUiThread(showProgressBarRunnable);
                // Sends the selected ids with the access code and the current Facebook token; the
                // fixed flags are false.
                SendGiftsToFriendsGeneric apiCall = new SendGiftsToFriendsGeneric(new HashSet<String>(userIds), false, CommonApplication.getInstance().getMainResponse().access_code, false, facebookSDKWrapper.getFbToken());
                final GeneralResponse ok = (GeneralResponse) apiCall.call().first;
                // Any failure, including a non-SUCCESS reply, shows the network error dialog with
                // this task as the retry.
                if (ok != null && GeneralResponse.GeneralResponseCode.valueOf(ok.code) == GeneralResponse.GeneralResponseCode.SUCCESS) {
                    runOnUiThread(hideProgressBarRunnable);
                    runOnUiThread(() -> onGiftsSent());
                } else {
                    runOnUiThread(hideProgressBarRunnable);
                    runOnUiThread(showNetworkErrorDialogRunnable);
                }
            }
        });
    }

    private AnimatorSet showBalloon(final View balloon) {
        // Starts fully transparent and then grows from 60% scale over 250 ms with a back-out ease.
        balloon.setAlpha(0f);
        balloon.setVisibility(View.VISIBLE);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(balloon, "alpha", 1f).setDuration(250);
        alphaAnimator.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(balloon, "scaleX", 0.6f, 1f).setDuration(250);
        scaleXAnimator.setInterpolator(new EaseInterpolator(Ease.BACK_OUT));
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(balloon, "scaleY", 0.6f, 1f).setDuration(250);
        scaleYAnimator.setInterpolator(new EaseInterpolator(Ease.BACK_OUT));

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);

        animatorSet.addListener(new AnimatorListenerAdapter() {

            private void positionBalloon(final View balloon) {
                final int[] location = new int[2];
                if (balloon == settingsBalloon) {
                    topSettingsBtn.getLocationInWindow(location);

                    // The settings balloon is 3.14 button widths wide with its right edge on the
                    // button's right edge. Example: a button 100 wide at x 900 gives width 314 and
                    // x = 900 - 214 = 686.
                    final int width = (int) (topSettingsBtn.getWidth() * 3.14);
                    balloon.getLayoutParams().width = width;
                    balloon.setX(location[0] - (width - topSettingsBtn.getWidth()));
                    balloon.setY(topSettingsBtn.getHeight() * 1.25f);
                    balloon.setPivotX(width * 0.85f);
                    balloon.setPivotY(balloon.getHeight() * 0.05f);
                } else if (balloon == socialBalloon) {
                    bottomPanel.getSocialButton().getLocationInWindow(location);

                    final int width = (int) (bottomPanel.getSocialButton().getWidth() * 0.79f);
                    // The social balloon sits above the social button, lifted by 0.76 of the
                    // button's height and shifted left by 0.15 of 79% of its width.
                    balloon.setX(location[0] - width * 0.15f);
                    balloon.setY(location[1] - bottomPanel.getSocialButton().getHeight() * 0.76f);
                    balloon.setPivotX(balloon.getWidth() * 0.85f);
                    balloon.setPivotY(balloon.getHeight() * 0.95f);
                } else if (balloon == fbBalloon) {
                    // the Facebook balloon keeps its layout position
                } else if (balloon == userProfileBalloon) {
                    avatarImg.getLocationInWindow(location);
                    // The profile balloon hangs just under the avatar, starting at 34% of the
                    // avatar's width.
                    balloon.setX(avatarImg.getWidth() * 0.34f);
                    balloon.setY(location[1] + avatarImg.getHeight() * 1.04f);
                    balloon.setPivotX(balloon.getWidth() * 0.05f);
                    balloon.setPivotY(balloon.getHeight() * 0.05f);
                } else if (balloon == luckywheelBalloon) {
                    bottomPanel.getLuckyWheelButton().getLocationInWindow(location);
                    int width = bottomPanel.getLuckyWheelButton().getWidth();
                    balloon.setX(location[0] - width * 0.15f);
                    balloon.setY(location[1] - bottomPanel.getLuckyWheelButton().getHeight() * 0.78f);
                    balloon.setPivotX(balloon.getWidth() * 0.85f);
                    balloon.setPivotY(balloon.getHeight() * 0.95f);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Resetting the shared click timestamp lets the first tap inside the new balloon
                // through the debounce.
                Constants.BUTTONS_LAST_CLICK_TS = 0;
                // Positioning waits for layout because the balloon's size is unknown until it has
                // been measured as VISIBLE.
                Utilities.runAfterLayout(balloon, () -> positionBalloon(balloon));
            }
        });

        return animatorSet;
    }

    // shows MoreGamesDialog
    private void showMoreGamesDialog(boolean hasPals, List<PalsUserAppResponse> data, int selectedGameSubId, int playersCount) {

        // One dialog instance is reused across openings.
        if (moreGamesDialog == null) {
            moreGamesDialog = new MoreGamesDialog(this);
        }
        if (!moreGamesDialog.isShowing()) {
            moreGamesDialog.show();
        }
        if (hasPals) {
            // In the pals branch the dialog also gets a listener. Picking an app records the
            // cross-app terms and, once accepted, launches the app's intent.
            moreGamesDialog.setPalsUserApps(data, selectedGameSubId, playersCount);
            moreGamesDialog.setListener(new MoreGamesDialog.MoreGamesDialogListener() {
                @Override
                public void onAppSelected(String appUrl, Intent baIntent) {
                    executor.submit(new AcceptGtcTask(GdprType.GTC_CROSS_VIP, appUrl, baIntent));
                }
            });
        } else {
            // The released-apps list comes from the login response.
            moreGamesDialog.setReleasedApps(CommonApplication.getInstance().getLoginResponse().releasedAppsResponse, selectedGameSubId, -1);
        }
    }

    private void showOfferBtn(CheckoutPricePointResponse pricePoint) {
        // The second argument, 0, is an end time of 0.
        showOfferBtn(pricePoint, 0);
    }

    private void showPiggybankCoinAnimation() {
        if (isFinishing()) return;
        if (mainlayout == null) return;
        // The coin animation view is added over the menu and flies towards the piggy button.
        mainlayout.addView(new CustomView_PiggybankCoinAnimation(this, topPiggyBtn));
    }

    private void showPopup(int popup_id) {
        if (isFinishing()) return;

        if (leaveApplicationDialog != null) {
            leaveApplicationDialog.dismiss();
        }

        // A pending action saved earlier, from a notification or a deep link, replaces the
        // server's popup id and is used only once.
        int popupAction = CommonApplication.getInstance().getPreferences().getInt(getString(StringIds.pending_action), 0);
        String judgement = CommonApplication.getInstance().getPreferences().getString(getString(StringIds.pending_action_extra), "");
        if (popupAction > 0) {
            AppLog.logInfo("showPopup", "pending_action: " + popupAction + " pending_action_extra: " + judgement);
            // Both preferences are reset before handling, so a crash inside the switch cannot
            // replay the action.
            CommonApplication.getInstance().putIntPreference(getString(StringIds.pending_action), 0);
            CommonApplication.getInstance().putStringPreference(getString(StringIds.pending_action_extra), "");

            popup_id = popupAction;
        }

        switch (Popup.fromId(popup_id)) {
            case DAILY_BONUS:
                handleDailyBonusDialog();
                break;

            case EMAIL_UNSUBSCRIBE:
                CommonApplication.getInstance().putBooleanPreference("focusOnUnubscribe", true);
                handleSettingsButton();
                break;

            case USER_PROFILE:
                handleMainMenuUserInfoPanel();
                break;

            case VIP_INVITE:
                if (!isFinishing()) {
                    // The VIP invite dialog shows the reward and sends the entered email with
                    // submitVipEmail.
                    new VipPopupDialog(this, CommonApplication.getInstance().getMainResponse().vip_reward, this::submitVipEmail).show();
                }
                break;

            case VIP_TUTORIAL:
                if (!isFinishing()) showTutorial(topVipBtn, Popup.VIP_TUTORIAL.getId());
                break;

            case LUCKY_WHEEL:
                // The wheel opens in free mode when the cached lucky_wheel_balance is above zero.
                executor.submit(new LuckyWheelLauncher(CommonApplication.getInstance().getMainResponse().lucky_wheel_balance > 0));
                break;

            case AGE_VERIFICATION:
                handleShowGtcDialog(popup_id, false);
                break;

            case FACEBOOK_CONNECT:

                // Connecting is offered only to users who are not already Facebook users.
                if (!isFinishing() && UserType.fromId(CommonApplication.getInstance().getMainResponse().user_type_int) != UserType.IS_FACEBOOK) startConnectWithFacebookActivity(false);

                break;

            case REVIEW_GAME:
                // The review prompt requires API_VERSION_NUMBER 11 or higher, parsed as an int,
                // and one of the listed GameSubId values.
                if (Integer.parseInt(Constants.API_VERSION_NUMBER) >= 11 && (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO || Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID || Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC || Constants.GAME_SUB_ID == GameSubId.TANGO)) {
                    new ReviewGameDialog(new WeakReference<>(MainMenuActivity.this), new ReviewGameListener() {
                        @Override
                        public void onReviewSubmitted(int stars, String email, String text, boolean sent) {
                            // The listener's email argument goes into the task's title slot.
                            executor.submit(new SubmitReviewTask(stars, email, text, sent));
                        }
                    }).show();
                }
                break;

            case LEADERBOARD:
                handleLeaderboardsButton();
                break;

            case GTC:
            case PROFILING:
            case PROFILING_WITH_PUSH:
                handleShowGtcDialog(popup_id, false);
                break;

            case LEAGUES_REWARD:
                handlePopup(popup_id);
                break;

            case INTERSTITIAL:
                // The callbacks are empty: the interstitial is shown and its outcome is ignored.
                showRewardedVideoAd(new RewardedVideoCallback() {
                    @Override
                    public void onShowStart(String placementId) {
                    }

                    @Override
                    public void onShowComplete(final String placementId, final UnityAds.UnityAdsShowCompletionState state) {
                    }

                    @Override
                    public void onError(String message) {
                    }
                });
                break;

            case ONLINE_FRIENDS:
                try {
                    // The saved extra is parsed as the number passed to
                    // handleJoinFriendOnSpecificTable; a parse failure is only logged.
                    handleJoinFriendOnSpecificTable(Integer.parseInt(judgement));
                } catch (Exception e) {
                    AppLog.logError("MainMenuActivity", "showpopup.ONLINE_FRIENDS fail to parse int");
                }
                break;

            case OFFER:
                if (isFinishing()) return;
                // An extra longer than one character is treated as a SKU and loaded from the
                // server. Otherwise the offer is built from saved data.
                if (judgement.length() > 1) {
                    executor.submit(new CheckoutPricePointBySkuTask(judgement));
                } else {
                    offerDialog = new OfferDialog(this, MainMenuActivity.this, offerDialogListener);
                    String json = CommonApplication.getInstance().getPreferences().getString(getString(StringIds.offer_price_point), null);
                    if (json != null) {
                        CheckoutPricePointResponse cppr = new Gson().fromJson(json, CheckoutPricePointResponse.class);
                        // A saved price point past offer_expiry_ts falls back to the instant offer
                        // instead of showing stale terms.
                        if (System.currentTimeMillis() > CommonApplication.getInstance().getPreferences().getLong(getString(StringIds.offer_expiry_ts), 0)) {
                            // offer expired: show the instant offer
                            offerDialog.setMeUpForInstantOffer();
                        } else {
                            offerDialog.setMeUpFinal(cppr);
                        }
                    } else {
                        // show the instant offer
                        offerDialog.setMeUpForInstantOffer();
                    }

                    if (offerBtnViewWrap == null) {
                        // Without an offer button, one is created for the same item, so the offer
                        // stays reachable after the dialog closes.
                        showOfferBtn(offerDialog.getItemToBuy());
                    }
                    offerDialog.setOnDismissListener(di -> clearOfferDialogOnDismiss(di));
                }
                break;

            case SOCIAL_DIALOG:
                handleSocialButton();
                break;

            case BUY_DIALOG:
                handleGetChipsButton();
                break;

            case FACEBOOK_PAGE_LIKE:
                FacebookLikePageDialog dialog = new FacebookLikePageDialog(this);
                dialog.addDialogListener(() -> dismissFacebookLikeAndOpen(dialog));
                dialog.show();
                break;

            case SOCIAL_GIFTS:
                handleGiftsButton();
                break;

            case HOURLY_BONUS_TUTORIAL:
                if (!isFinishing()) showTutorial(bottomPanel.getBonusButton(), Popup.HOURLY_BONUS_TUTORIAL.getId());
                break;

            case INVITE_FRIENDS:
                AppLog.logDebug("MainMenuActivity", "showPopup: INVITE_FRIENDS");
                break;

            case REDEEM_COUPONS:
                final RedeemCouponDialog couponDialog = new RedeemCouponDialog(this);
                couponDialog.setListener(new RedeemCouponDialog.RedeemCouponDialogDialogListener() {
                    @Override
                    public void onRedeem(String coupon) {
                        executor.submit(new RedeemCouponTask(coupon));
                        couponDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        couponDialog.dismiss();
                    }

                    @Override
                    public void onDismissed() {
                    }
                });
                // The coupon dialog opens pre-filled with the saved extra, which is empty when
                // none was stored.
                couponDialog.showWithCoupon(judgement);
                break;
            case PLAY_LIVE_TUTORIAL:
                if (!isFinishing()) specificPlayBtnTutorial();
                break;
            case TOURNAMENT_TUTORIAL:
                if (!isFinishing()) specificTournamentBtnTutorial();
                break;
            case SCRATCH:
                executor.submit(getScratches);
                break;
            case OM_CHIPS_DIAMONDS:
                // The in-game details dialog shows only when popup_text is longer than 2
                // characters. Its OK button refreshes the in-game details.
                if (CommonApplication.getInstance().getMainResponse().popup_text != null && CommonApplication.getInstance().getMainResponse().popup_text.length() > 2) {
                    final GeneralMessageDialog qe = new GeneralMessageDialog(this, StringIds.om_chips_diamonds_title, StringIds.om_chips_diamonds_title, new int[]{LayoutIds.popup_button}, new int[]{StringIds.popup_ok});
                    qe.addListener(choice -> onInGameDetailsChoice(qe, choice));
                    qe.show();
                    qe.setWrappedMessage(CommonApplication.getInstance().getMainResponse().popup_text, true, 30);
                }
                break;
            case OM_CAMPAIGN_ASSET:
                final SplashDialog splashDialog = new SplashDialog(this, CommonApplication.getInstance().getMainResponse().splashUrl, CommonApplication.getInstance().getMainResponse().splashButtonTitle, CommonApplication.getInstance().getMainResponse().splashAction);
                splashDialog.setListener(new SplashDialog.Listener() {
                    @Override
                    public void onAction(SplashAction action) {
                        splashDialog.dismiss();
                        // Most splash actions call showPopup again with another popup id. The
                        // pending action was cleared on entry, so the given id is the one used.
                        switch (action) {
                            case STORE:
                                showPopup(Popup.BUY_DIALOG.getId());
                                break;
                            case SCRATCH:
                                showPopup(Popup.SCRATCH.getId());
                                break;
                            case LUCKY_WHEEL:
                                showPopup(Popup.LUCKY_WHEEL.getId());
                                break;
                            case CLOSE:
                                executor.submit(getProfileInGameDetailsRunnable);
                                break;
                            case CITIES:
                                showPopup(Popup.EXPLORE_TABLES.getId());
                                break;
                            case TOURNAMENTS:
                                showPopup(Popup.BJ_HEADSUP.getId());
                                break;
                            case MORE_GAMES_URL:
                                moreGamesUrlOpen();
                                break;
                            case MORE_GAMES:
                                handleShowMoreGamesDialog();
                                break;
                            case VIP:
                                handleShowOrUpdateVipDialog();
                                break;
                            case AVATARS_SELECTOR:
                                handleOpenAvatarSetsActivity();
                                break;
                            case USER_PROFILE:
                                handleMainMenuUserInfoPanel();
                                break;
                            case LEADERBOARDS_WEEKLY_NORMAL:
                                handleLeaderboardsButton();
                                break;
                            case LEADERBOARDS_WEEKLY_TOURNAMENTS:
                                handleLeaderboardsTournamentsTabButton();
                                break;
                            case SOCIAL_INBOX:
                                showPopup(Popup.SOCIAL_DIALOG.getId());
                                break;
                            case SOCIAL_FRIENDS:
                                handleSocialFriendsTab();
                                break;
                            case SOCIAL_FAVORITES:
                                handleSocialFavoritesTab();
                                break;
                            case CONNECT_WITH_FACEBOOK:
                                showPopup(Popup.FACEBOOK_CONNECT.getId());
                                break;
                            case LIKE_OUR_FACEBOOK_PAGE:
                                openFacebookPage();
                                break;
                            case REDEEM_COUPON:
                                showPopup(Popup.REDEEM_COUPONS.getId());
                                break;
                            case SUBSCRIBE_TO_OUR_NEWSLETTER:
                                showPopup(Popup.EMAIL_UNSUBSCRIBE.getId());
                                break;
                            case PURCHASE_STREAK:
                                handleShowMysteryBoxDialog();
                                break;
                            case PIGGY_BANK:
                                handleShowPiggyBankDialog();
                                break;
                        }
                    }

                    @Override
                    public void onClose() {
                        splashDialog.dismiss();
                    }

                    @Override
                    public void onCampaignEvent(final int campaignId, final int itemId, final int extra) {
                        handler.post(() -> { });
                    }
                });

                splashDialog.show();
                break;
            case PRODUCT_BUNDLE:
                handlePopup_BundleOfferDialog();
                break;
            case PLAY_LIVE:
                handlePopup(popup_id);
                break;
            case POKER_PLAY_LIVE_OMAHA:
                handlePopup(popup_id);
                break;
            case BJ_HEADSUP:
                handlePopup(popup_id);
                break;
            case EXPLORE_TABLES:
                handlePopup(popup_id);
                break;
        }
    }

    /**
     * Adapter that the balance animators drive. onDestroy sets it to null, after which
     * updateChipsBalance returns an empty animator.
     */
    public WrapperForTheAnimation wrapperForChipsDiamondsLevelTxtAnimation = null;

    protected BundleOfferBtnViewWrap wBundleOfferBtnViewWrap;

    /**
     * Returns the animator without starting it; callers set the duration and start it. It runs
     * from the displayed chips to the new value through the "chips" property.
     */
    final ObjectAnimator updateChipsBalance(final long newChipsBalance) {
        if (wrapperForChipsDiamondsLevelTxtAnimation == null)
            return new ObjectAnimator();
        ObjectAnimator chipsAnimation = ObjectAnimator.ofObject(wrapperForChipsDiamondsLevelTxtAnimation, "chips", TypeEvaluators.interpolatedLongEvaluator, wrapperForChipsDiamondsLevelTxtAnimation.getChips(), newChipsBalance);
        chipsAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Asks for a new layout at the end because the formatted text may change width as
                // the number grows.
                if (wrapperForChipsDiamondsLevelTxtAnimation != null && wrapperForChipsDiamondsLevelTxtAnimation.chipsTextView != null)
                    wrapperForChipsDiamondsLevelTxtAnimation.chipsTextView.requestLayout();

            }
        });


        return chipsAnimation;
    }

    private ObjectAnimator updateDiamondsBalance(final long newDiamondsBalance) {
        // Unlike the chips version, this does not check the wrapper for null.
        ObjectAnimator diamondsAnimation = ObjectAnimator.ofObject(wrapperForChipsDiamondsLevelTxtAnimation, "diamonds", TypeEvaluators.interpolatedLongEvaluator, wrapperForChipsDiamondsLevelTxtAnimation.getDiamonds(), newDiamondsBalance);
        return diamondsAnimation;
    }


    final void videoRewardDestroy() {
        AppLog.info("MainMenuActivity", "videoRewardDestroy()");

        // Destroys the chest, clears the panel's children and stops the expiry timer. Polling is
        // not restarted here.
        if (videoRewardView != null) {
            videoRewardView.destroy();
            videoRewardView = null;
        }
        try {
            if (videoRewardPanel != null) {
                videoRewardPanel.removeAllViews();
            }
        } catch (Exception e) {
            AppLog.error("MainMenuActivity", "videoRewardDestroy: ", e);
        }
        videoReward_Expire_Stop();
    }

    @Override
    public void OnPurchaseSuccess(CheckoutPricePointResponse response) {
        super.OnPurchaseSuccess(response);
        AppLog.verbose("Purchases", "MainMenuActivity - OnPurchaseSuccess() is called!");
        if (CommonApplication.isNetworkConnected()) {
            // The balances animate from the cached response at once, and the profile fetch then
            // brings the values that include the purchase.
            runOnUiThread(() -> updateBalancesFromProfile());
            AppLog.debug("MainMenuActivity", "OnPurchaseSuccess getProfileDetailsRunnable");
            // Records LOCAL_NOTHING_TO_DO as the purchase popup so no follow-up purchase popup
            // appears.
            CommonApplication.getInstance().putIntPreference(getString(StringIds.purchase_success_popup), Popup.LOCAL_NOTHING_TO_DO.getId());
            executor.submit(getProfileDetailsRunnable);
            // Open purchase dialogs are refreshed (VIP, daily bonus, mystery box) or closed (piggy
            // bank, bundle) so they do not show offers that were already bought.
            if (vipLoyaltyDialog != null && vipLoyaltyDialog.isShowing()) {
                handleShowOrUpdateVipDialog();
            }
            if (dailyBonusDialog != null && dailyBonusDialog.isShowing()) {
                handleDailyBonusDialog();
            }
            if (mysteryBoxDialog != null && mysteryBoxDialog.isShowing()) {
                handleShowMysteryBoxDialog();
            }
            if (piggyBankDialog != null && piggyBankDialog.isShowing()) {
                piggyBankDialog.hide();
                piggyBankDialog.cancel();
                piggyBankDialog = null;
            }
            if (wBundleOfferDialog != null && wBundleOfferDialog.isShowing()) {
                wBundleOfferDialog.hide();
                wBundleOfferDialog.cancel();
                wBundleOfferDialog = null;
            }
        }
    }

    public void doOnClick_BundleOfferBtnViewWrap() {
        if (wBundleOfferDialog != null) {
            // The listener is cleared before the old dialog is hidden so its dismiss handler does
            // not run.
            wBundleOfferDialog.setOnDismissListener(null);
            wBundleOfferDialog.hide();
            wBundleOfferDialog.cancel();
            wBundleOfferDialog = null;
        }
        if (wBundleOfferBtnViewWrap == null)
            return;
        BundlePricePointResponse pricePoint = wBundleOfferBtnViewWrap.getPricePoint();
        wBundleOfferDialog = new BundleOfferDialog(MainMenuActivity.this, pricePoint, wIListener_bundleOfferDialog);
        wBundleOfferDialog.show();
        // The countdown runs for the button's end time minus now. Example: an end time 90 seconds
        // ahead starts the dialog at 90 s.
        if (wBundleOfferDialog != null && wBundleOfferBtnViewWrap != null && wBundleOfferBtnViewWrap.getPricePoint() != null) {
            // Remaining time of the offer shown on the button
            wBundleOfferDialog.startCountdown(wBundleOfferBtnViewWrap.getEndTime() - System.currentTimeMillis());
        }
    }

    @Override
    public void firstTimeToFetchProfileUserDetails() {
        super.firstTimeToFetchProfileUserDetails();
    }

    @Override
    public void getProfileDetailsOnDismiss() {
        AppLog.verbose("MainMenuActivity","getProfileDetailsOnDismiss");
        // After onDestroy the executor may be shut down and would reject the task, so nothing is
        // submitted then.
        if (!executor.isShutdown()) {
            executor.submit(getProfileDetailsRunnable);
        }
    }

    public void handleGetChipsButton() {
        // Offline, the network dialog opens with the profile fetch as retry; online, the chips
        // price points are loaded.
        if (CommonApplication.isOnlineAndReady()) {
            executor.submit(new CheckoutPricePointsTask(VirtualGoodType.CHIPS));
        }
        else {
            AppLog.debug("MainMenuActivity", "handleGetChipsButton else");
            retryRunnable = getProfileDetailsRunnable;
            networkConnectionProblemsDialog.show();
        }
    }


    private void startConnectWithFacebookActivity(boolean isNeedProfileDetailsRunnable) {
        // Request code 65542 comes back in onActivityResult, which updates the Facebook button and
        // drops the video reward chest.
        Intent intent = new Intent(MainMenuActivity.this, ConnectWithFacebookActivity.class);
        intent.putExtra("resultCode", 10);
        startActivityForResult(intent, 65542);
    }

    public void handleGiftsButton() {
        if (CommonApplication.isOnlineAndReady()) {
            // Facebook users, guests and the other listed user type get the gifts list. Any other
            // user type is sent to connect with Facebook.
            if (UserType.fromId(CommonApplication.getInstance().getMainResponse().user_type_int) == UserType.IS_FACEBOOK
                    || (UserType.fromId(CommonApplication.getInstance().getMainResponse().user_type_int) == UserType.IS_GUEST)
                    || (UserType.fromId(CommonApplication.getInstance().getMainResponse().user_type_int) == UserType.IS_ABZORBA)) {
                executor.submit(new GiftsRunnable(true));
            } else {
                startConnectWithFacebookActivity(false);
            }
        }
        else {
            retryRunnable = getProfileDetailsRunnable;
            networkConnectionProblemsDialog.show();
        }
    }


    public void handleLeaderboardsButton() {
        if (CommonApplication.isOnlineAndReady()) {
            executor.submit(new LeaderboardsRunnable2(false));
        }
        else {
            retryRunnable = getProfileDetailsRunnable;
            networkConnectionProblemsDialog.show();
        }
    }

    public void handleLeaderboardsTournamentsTabButton() {
        if (CommonApplication.isOnlineAndReady()) {
            executor.submit(new LeaderboardsRunnable2(true));
        }
        else {
            retryRunnable = getProfileDetailsRunnable;
            networkConnectionProblemsDialog.show();
        }
    }


    public void handleMainMenuUserInfoPanel() {
        if (CommonApplication.isOnlineAndReady()) {
            createPlayerDialogFull();
            executor.submit(new ShowUserProfileRunnable(userProfileDialog));
            // Opening the profile clears the reminder to update it.
            CommonApplication.getInstance().putBooleanPreference(getString(StringIds.update_profile_reminder_key), false);
        } else {
            AppLog.debug("MainMenuActivity","handleMainMenuUserInfoPanel else");
            retryRunnable = getProfileDetailsRunnable;
            networkConnectionProblemsDialog.show();
        }

    }

    public void handleOnlineFriends() {
        AppLog.info("MainMenuActivity", "handleOnlineFriends()");
        // The first call finds the parent, builds the panel and attaches it 667 ms later before
        // loading friends. Later calls only reload the list.
        if (onlineFriendsPanelParent != null && onlineFriendsPanel != null) {
            executor.submit(getOnlineFriends);
        } else {
            onlineFriendsPanelParent = (FrameLayout) findViewById(ViewIds.online_friends_panel_parent);
            onlineFriendsPanel = new OnlineFriendsPanel(new WeakReference<>(this));
            onlineFriendsPanelParent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (onlineFriendsPanel != null && onlineFriendsPanelParent != null) {
                            onlineFriendsPanelParent.setVisibility(View.VISIBLE);
                            onlineFriendsPanel.init();
                            onlineFriendsPanelParent.addView(onlineFriendsPanel);
                            onlineFriendsPanel.show();
                            executor.submit(getOnlineFriends);
                        }
                    } catch (Exception e) {
                        CommonApplication.getInstance().logException(e);
                    }
                }
            }, 667L);
        }
    }

    public void handleSocialButton() {
        if (CommonApplication.isOnlineAndReady()) {

            // Unread messages open the inbox first. Otherwise pending friend requests open the
            // friends list, and with neither the inbox opens.
            if (CommonApplication.getInstance().getMainResponse().new_private_messages > 0) {
                executor.submit(new ShowInboxRunnable());

            } else {

                if (CommonApplication.getInstance().getMainResponse().new_friend_requests > 0) {
                    executor.submit(getFriendsAndRequests);

                } else {
                    executor.submit(new ShowInboxRunnable());
                }
            }
        } else {
            AppLog.debug("MainMenuActivity","handleSocialButton else");
            retryRunnable = getProfileDetailsRunnable;
            networkConnectionProblemsDialog.show();
        }
    }

    public void handleSocialFavoritesTab() {
        executor.submit(getFavorites);
    }

    public void createPlayerDialogFull() {

        // The profile dialog and its listeners are built once and reused, so the confirm dialog
        // and private message dialog are shared by every later opening.
        if (userProfileDialog != null)
            return;

        userProfileDialog = new UserProfileDialog(MainMenuActivity.this);
        userProfileDialog.setActionsDisabled(false);
        final SendPrivateMessageDialog privateMessageDialog = new SendPrivateMessageDialog(MainMenuActivity.this);
        privateMessageDialog.setListener((recipientId, message) -> sendPrivateMessage(privateMessageDialog, recipientId, message));
        // Shared by every remove-friend confirmation; reset() clears the previous use before each
        // new one.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this, StringIds.remove_friend_title);
        userProfileDialog.addListener(new UserProfileListener() {

            @Override
            public void onTermsClicked() {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonApplication.getInstance().getLoginResponse().termsUrl)));
                } catch (ActivityNotFoundException e) {
                    AppLog.error("MainMenuActivity", "onTermsAndConditionsClick: ", e);
                }
            }

            @Override
            public void onRemoveFriend(final GeneralUserLightResponse response) {
                confirmDialog.reset();
                confirmDialog.setListener(new Callback() {
                    @Override
                    public void onConfirm() {
                        confirmDialog.dismiss();
                        executor.submit(new UserProfileActionTask(response.id, GetGeneralUserProfileStatisticsAllRequest.RequestType.REMOVE_FRIEND, userProfileDialog));
                        // The friends list reloads only when the friends tab of an open friends
                        // dialog is showing.
                        if (friendsDialog != null && friendsDialog.isShowing() && friendsDialog.getSelectedTab() == FriendsDialog.TABS.FRIENDS) {
                            executor.submit(getFriendsAndRequests);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // The profile dialog closes before the confirmation appears. "$1" in the message
                // becomes the friend's display name.
                userProfileDialog.dismiss();
                String userName = UserName.getDisplayName(response);
                confirmDialog.show(getString(StringIds.remove_friend_title), getString(StringIds.remove_friend_message).replace("$1", userName));
            }

            @Override
            public void onPrivacyClicked() {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonApplication.getInstance().getLoginResponse().privacyUrl)));
                } catch (ActivityNotFoundException e) {
                    // no browser available
                }
            }

            @Override
            public void onProfileSubmitted(String userName, String email, Boolean emailOptIn) {
                executor.submit(new ChangeNameTask(userName, email, emailOptIn, false, userProfileDialog));
            }

            @Override
            public void onAddFriend(long userId) {
                executor.submit(new UserProfileActionTask(userId, GetGeneralUserProfileStatisticsAllRequest.RequestType.ADD_FRIEND, userProfileDialog));
            }

            @Override
            public void onReportUser(long userId) {
                showReportUserDialog(userId);
            }

            @Override
            public void onBlockChanged(long userId, int action) {
                executor.submit(new MuteUserTask(userProfileDialog, userId, action));
            }

            @Override
            public void onSendMessage(long userId, String userName) {
                userProfileDialog.dismiss();
                // The profile closes and the shared compose dialog opens, addressed to this user.
                privateMessageDialog.showForRecipient(userId, userName);
            }

            @Override
            public void onRemoveFavorite(long userId) {
                executor.submit(new UserProfileActionTask(userId, GetGeneralUserProfileStatisticsAllRequest.RequestType.REMOVE_FAVORITE, userProfileDialog));
            }

            @Override
            public void onAddFavorite(long userId) {
                executor.submit(new UserProfileActionTask(userId, GetGeneralUserProfileStatisticsAllRequest.RequestType.ADD_FAVORITE, userProfileDialog));
            }

            @Override
            public void onChangeAvatar() {
                final AvatarsDialog dialog = new AvatarsDialog(MainMenuActivity.this);

                dialog.setListener(new AvatarsDialog.Listener() {
                    @Override
                    public void onAvatarSelected(RealisticAvatarResponse item) {

                        // id -1 stands for the Facebook picture
                        if (item.id == -1) {
                            // Facebook users switch to their Facebook picture right away. Other
                            // users are sent to connect with Facebook first, with request code
                            // 65542.
                            if (UserType.fromId(CommonApplication.getInstance().getMainResponse().user_type_int) == UserType.IS_FACEBOOK) {
                                dialog.dismiss();
                                executor.submit(new AvatarChangeTask(-1, 1, userProfileDialog));
                                ScreenUtils.clearMemory(MainMenuActivity.this);
                            } else {
                                dialog.dismiss();
                                Intent i = new Intent(MainMenuActivity.this, ConnectWithFacebookActivity.class);
                                i.putExtra("resultCode", 10);
                                startActivityForResult(i, 65542);
                            }
                        } else {
                            // A paid avatar is bought when the cached diamonds cover its price, or
                            // when it was already purchased. Otherwise a not-enough-diamonds toast
                            // appears and no request is sent.
                            if (CommonApplication.getInstance().getMainResponse().diamonds >= item.diamondsPrice || item.purchased) {
                                executor.submit(new AvatarBuyRunnable(dialog, item));
                            } else {
                                CommonApplication.getInstance().showCenteredToast(getString(StringIds.not_enough_diamonds), false);
                            }
                        }
                    }

                    @Override
                    public void onRefreshList() {
                        executor.submit(new AvatarListRefreshRunnable(dialog));
                    }

                    @Override
                    public void onCancelSelection() {
                        executor.submit(new AvatarCancelRunnable(dialog));
                    }

                    @Override
                    public void onAvatarsPopped(long orderNumber, List levelAvatarsPopped, Map levelGiftAvatarsDic) {
                        executor.submit(new AvatarSelectionRunnable(dialog, orderNumber, levelAvatarsPopped, levelGiftAvatarsDic));
                    }

                    @Override
                    public void onBuildAvatar() {
                        Intent i = new Intent(MainMenuActivity.this, AvatarBuilderActivity.class);
                        i.putExtra("byUserProfile", true);
                        // Request code 65537 is handled in onActivityResult. Result 12 clears the
                        // main response and refetches it.
                        startActivityForResult(i, 65537);
                    }
                });
                dialog.show();
            }
        });
    }

    private void showReportUserDialog(long userId) {

        final ReportUserDialog reportDialog = new ReportUserDialog(MainMenuActivity.this);

        reportDialog.addListener(new ReportUserDialogListener() {
            @Override
            public void onReport(String text, long userId) {
                if (reportDialog != null) {
                    // The listener removes itself after the first report, so a second tap cannot
                    // send a duplicate.
                    reportDialog.removeListener(this);
                    reportDialog.dismiss();
                }
                executor.submit(new ReportUserTask(text, userId));
            }
        });
        reportDialog.showForUser(userId);
    }

    /**
     * Opens the class returned by CommonApplication.getSettingsActivityClass() for result with
     * request code 65536, so onActivityResult can tell its return from the Facebook (65542) and
     * avatar builder (65537) flows.
     */
    public void handleSettingsButton() {

        Intent intent = new Intent(MainMenuActivity.this, CommonApplication.getSettingsActivityClass());
        // The result code decides the follow-up. 2 logs out and 5 calls getDiamondsHandler.
        startActivityForResult(intent, 65536);
    }

    public void handlePopup_BundleOfferDialog() {
        if (isFinishing())
            return;

        // The saved bundle offer is used while its saved_until time lies ahead. Otherwise, or when
        // nothing is saved, the offer from the cached main response is shown.
        String str = CommonApplication.getInstance().getPreferences().getString(getString(StringIds.bundle_offer_response_key), null);
        long savedUntil = CommonApplication.getInstance().getPreferences().getLong(getString(StringIds.bundle_offer_saved_until_key), 0);
        if (str != null) {
            BundlePricePointResponse parsedPricePointResponse = new Gson().fromJson(str,BundlePricePointResponse.class);

            // An expired saved offer falls back to the one from the main response
            if (System.currentTimeMillis() > savedUntil) {
                wBundleOfferDialog = new BundleOfferDialog(MainMenuActivity.this, CommonApplication.getInstance().getMainResponse().productBundleOffer, wIListener_bundleOfferDialog);
                wBundleOfferDialog.show();
            }
            else {
                wBundleOfferDialog = new BundleOfferDialog(MainMenuActivity.this,parsedPricePointResponse, wIListener_bundleOfferDialog);
                wBundleOfferDialog.show();
            }
        } else {
            wBundleOfferDialog = new BundleOfferDialog(MainMenuActivity.this, CommonApplication.getInstance().getMainResponse().productBundleOffer, wIListener_bundleOfferDialog);
            wBundleOfferDialog.show();
        }

        // Without a bundle button, one is created for the offer just shown. The one-argument
        // overload passes an end time of 0.
        if (wBundleOfferBtnViewWrap == null)
            showBundleOfferBtnViewWrap(wBundleOfferDialog.getPricePoint());
    }


    private void showUserProfileBalloon() {
        if (userProfileBalloon.getVisibility() == View.VISIBLE) {
            if (userProfileBalloon.getAlpha() == 1) {
                AnimatorSet s1 = hideBalloon(userProfileBalloon);
                s1.start();
            }
            return;
        }
        AnimatorSet s = showBalloon(userProfileBalloon);
        s.addListener(new AnimatorListenerAdapter() {
            private void hideUserProfileBalloonIfShown() {
                if (userProfileBalloon != null && userProfileBalloon.getAlpha() == 1) {
                    AnimatorSet s2 = hideBalloon(userProfileBalloon);
                    s2.start();
                }
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // The profile balloon closes itself after 4000 ms if it is still fully shown.
                userProfileBalloon.postDelayed(() -> hideUserProfileBalloonIfShown(), 4000);
            }

        });
        s.start();
    }


    private void showSettingsBalloon() {
        if (settingsBalloon.getVisibility() == View.VISIBLE) {
            if (settingsBalloon.getAlpha() == 1) {
                AnimatorSet s1 = hideBalloon(settingsBalloon);
                s1.start();
            }
            return;
        }
        AnimatorSet s = showBalloon(settingsBalloon);
        s.addListener(new AnimatorListenerAdapter() {
            private void hideSettingsBalloonIfShown() {
                if (settingsBalloon != null && settingsBalloon.getAlpha() == 1) {
                    AnimatorSet s2 = hideBalloon(settingsBalloon);
                    s2.start();
                }
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // The settings balloon auto-hides after 4000 ms, like the profile balloon.
                settingsBalloon.postDelayed(() -> hideSettingsBalloonIfShown(), 4000);
            }

        });
        s.start();
    }

    public void handleSocialFriendsTab() { // Fetching friends & requests
        executor.submit(getFriendsAndRequests);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        AppLog.verbose("MainMenuActivity", "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        if (requestCode == 65536) {
            // Returning from settings re-opens the seasonal background choice for the next resume.
            backgroundChangeCheck = 0;
        }
        // Request code 11 only drops the video reward chest. Every other code goes through the
        // switch, and the Facebook wrapper sees the result afterwards.
        if (requestCode != 11) {
            switch (requestCode) {
                case 65536:
                    // Result 2 from settings logs out: the Facebook session ends, a toast appears
                    // and the exit request is queued.
                    if (2 == resultCode) {
                        if (facebookSDKWrapper.isLoggedIn()) {
                            facebookSDKWrapper.logOut();
                        }
                        closeActivity = true;
                        CommonApplication.getInstance().showToast(getString(StringIds.logout_toast), true);
                        executor.submit(goToLoginActivityRunnable);
                    } else if (5 == resultCode) {
                        getDiamondsHandler();
                    }
                    break;
                case 65537:
                    ScreenUtils.clearMemory(this);
                    if (5 == resultCode) {
                        getDiamondsHandler();
                    } else if (12 == resultCode) {
                        // A null main response makes the next fetch rebuild everything from the
                        // server. The avatar in an open profile dialog refreshes 1888 ms later.
                        CommonApplication.getInstance().setMainResponse(null);
                        executor.submit(getProfileDetailsRunnable);
                        avatarImg.postDelayed(this::restoreUserProfileDialog, 1888);
                    }
                    break;
                case 65538:
                    if (5 == resultCode) {
                        getDiamondsHandler();
                    }
                    break;
                case 65539:
                case 65540:
                case 65541:
                    break;
                case 65542:
                    // Without a session there is nothing to update, so the method returns before
                    // the Facebook wrapper sees the result.
                    if (!CommonApplication.hasMainResponse()) {
                        return;
                    }
                    if (UserType.fromId(CommonApplication.getInstance().getMainResponse().user_type_int) == UserType.IS_FACEBOOK) {
                        if (topFbBtn.getVisibility() == View.VISIBLE) {
                            handleShowHideTopFbButton();
                        }
                    }
                    // The Facebook flow may have changed the account, so the current reward chest
                    // is dropped and polling requests a new one.
                    videoRewardDestroy();
                    break;
                case 65544:
                    if (5 == resultCode) {
                        getDiamondsHandler();
                    }
                    break;
                case 65545:
                    if (2 == resultCode) {
                        if (facebookSDKWrapper.isLoggedIn()) {
                            facebookSDKWrapper.logOut();
                        }
                        closeActivity = true;
                        executor.submit(goToLoginActivityRunnable);
                    } else if (5 == resultCode) {
                        getDiamondsHandler();
                    }
                    break;
                case 65546:
                    // Result 13 reopens gifts and result 14 ends the session. Either way, handling
                    // continues into the default branch.
                    switch (resultCode) {
                        case 13:
                            handleGiftsButton();
                            break;
                        case 14:
                            generalUserIsNotFound();
                            break;
                        default:
                            break;
                    } // end switch
                    // falls through to the default handling
                default:
                    AppLog.verbose("MainMenuActivity", "MainMenuActivity.onActivityResult.(switch)default.I.call.super.onActivityResult");
                    // Codes not handled above go to BaseActivity.
                    super.onActivityResult(requestCode, resultCode, intent);
                    break;
            }// end switch
        } else {
            videoRewardDestroy();
        }
        // Every result except the early return above reaches the Facebook SDK wrapper, which needs
        // it to finish its login flows.
        facebookSDKWrapper.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        AppLog.info("MainMenuActivity", "onBackPressed()");
        // Back never closes the activity directly; it always opens a choice dialog. The special
        // three-option variant is used only when a subclass allows it.
        if (isEligibleToShowSpecialLeaveDialog()) {
            final int layId = LayoutIds.choicedialogyn_layout;
            final int[] loLayouts = new int[]{layId, layId, LayoutIds.choicedialogyn_alt_layout};
            final int[] toastMsgs = new int[]{StringIds.special_leave_first_option, StringIds.special_leave_second_option, StringIds.special_leave_third_option};
            final GeneralMessageDialog qe = new GeneralMessageDialog(this, StringIds.special_leave_title, StringIds.special_leave_message, loLayouts, toastMsgs);
            qe.addListener(choice -> this.onBackPressedChoice(qe, choice));
            qe.show();
        } else {
            handleShowLeaveApplicationDialog();
        }
    }


    @SuppressLint("NewApi")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // A Firebase Performance trace measures onCreate and is stopped at its end.
        Trace trace = FirebasePerformance.startTrace("onCreate_MainMenuActivity");
        super.onCreate(savedInstanceState);
        AppLog.debug("MainMenuActivity", "onCreate");

        // A static shared with other immersive activities: system bars hide 1 second after they
        // appear.
        ImmersiveActivity.HIDE_DELAY = 1000;

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        this.setContentView(LayoutIds.main_menu_activity);

        // -- BEGIN UnityAds Async init
        new Thread() {
            @Override
            public void run() {
                // Unity Ads is initialised on a separate thread so onCreate does not wait for it.
                initUnityAds();
            }
        }.start();

        mainlayout = findViewById(ViewIds.main_layout);
        avatarImg = findViewById(ViewIds.avatarImg);
        userInfoPanel = findViewById(ViewIds.userInfoPanel);
        tutorialViewHandler = findViewById(ViewIds.tutorialViewHandler);
        videoRewardPanel = findViewById(ViewIds.videoRewardPanel);

        topGetBtn = findViewById(ViewIds.top_get_btn);
        topRightGetBtn = findViewById(ViewIds.text_top_get_btn);
        topLeftGetBtn = findViewById(ViewIds.top_left_get_btn);
        topSettingsBtn = findViewById(ViewIds.top_settings_btn);
        chipsBallanceTxt = findViewById(ViewIds.chips_bank_txt);
        diamondsBallanceTxt = findViewById(ViewIds.diamonds_bank_txt);
        topVipBtn = findViewById(ViewIds.vip_level_btn);
        topPiggyBtn = findViewById(ViewIds.piggy_bank_top_btn);
        topPiggyTxt = findViewById(ViewIds.piggy_bank_top_txt);
        topFbBtn = findViewById(ViewIds.fb_connect_btn);
        settingsBalloon = findViewById(ViewIds.settingsBalloon);
        socialBalloon = findViewById(ViewIds.socialBalloon);
        luckywheelBalloon = findViewById(ViewIds.levelBalloon);
        fbBalloon = findViewById(ViewIds.fbBalloon);
        userProfileBalloon = findViewById(ViewIds.userProfileBalloon);
        luckyWheelFreeBtn = findViewById(ViewIds.luckyWheelFreeBtn);
        luckyWheelSuperBtn = findViewById(ViewIds.luckyWheelSuperBtn);


        settingsBtn = findViewById(ViewIds.socialSettings);
        supportBtn = findViewById(ViewIds.socialSupport);
        fanPageBtn = findViewById(ViewIds.socialFan);
        logoutPageBtn = findViewById(ViewIds.socialLogout);
        openInbox = findViewById(ViewIds.openInbox);
        openFriends = findViewById(ViewIds.openFriends);
        debugTxt = findViewById(ViewIds.debugTxt);
        StateListDrawable[] sld = new StateListDrawable[16];
        for (int i = 0; i < 16; i++) {
            sld[i] = new StateListDrawable();
        }
        alreadyShownOptionalUpdate = false;
        // Reset on every create so a recreated activity repeats the first-time steps.
        isFirstTimeToFetchProfileUserDetails = true;


        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        bottomPanel = new MmBottomPanel(this);

        // The bottom panel calls back into bottomPanelInterface for every button tap.
        bottomPanel.setBottomPanelInterface(bottomPanelInterface);

        crossAdBtn = inflater.inflate(LayoutIds.crossad_popup_window, null);
        crossAdBtnCloseButton = crossAdBtn.findViewById(ViewIds.bttn_cross_add_close);

        topPiggyBtn.setOnClickListener(mainMenuBtnClickListener);


        topGetBtn.setVisibility(Button.VISIBLE);
        topFbBtn.setVisibility(Button.GONE);

        topPiggyBtn.setVisibility(Button.VISIBLE);
        topLeftGetBtn.setVisibility(Button.GONE);
        topRightGetBtn.setVisibility(Button.GONE);
        topPiggyTxt.setVisibility(Button.GONE);
        crossAdBtnCloseButton.setOnClickListener(view -> this.hideCrossAd(view));
        topGetBtn.setOnClickListener(mainMenuBtnClickListener);
        topLeftGetBtn.setOnClickListener(mainMenuBtnClickListener);
        userInfoPanel.setOnClickListener(mainMenuBtnClickListener);
        topSettingsBtn.setOnClickListener(mainMenuBtnClickListener);
        topVipBtn.setOnClickListener(mainMenuBtnClickListener);


        videoRewardPanel.setVisibility(View.GONE);

        // The balance texts start at 0 and are animated by handleMainResponse.
        wrapperForChipsDiamondsLevelTxtAnimation = new WrapperForTheAnimation(chipsBallanceTxt, diamondsBallanceTxt);
        facebookSDKWrapper = FacebookSdkWrapper.getInstance();
        // The listener is removed in onDestroy.
        facebookSDKWrapper.addListener(this, facebookSDKWrapperListener);

        openInbox.setOnClickListener(mainMenuBtnClickListener);
        openFriends.setOnClickListener(mainMenuBtnClickListener);
        luckyWheelFreeBtn.setOnClickListener(mainMenuBtnClickListener);
        luckyWheelSuperBtn.setOnClickListener(mainMenuBtnClickListener);
        settingsBtn.setOnClickListener(mainMenuBtnClickListener);
        supportBtn.setOnClickListener(mainMenuBtnClickListener);
        fanPageBtn.setOnClickListener(mainMenuBtnClickListener);
        // The logout entry is wired and shown only in debuggable builds.
        if (CommonApplication.getInstance().debuggable) {
            logoutPageBtn.setOnClickListener(mainMenuBtnClickListener);
            logoutPageBtn.setVisibility(View.VISIBLE);
        }
        initElementsBeforeGettingMainResponse();
        Utilities.runAfterLayout(mainlayout, new Runnable() {

            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoRewardPanel.getLayoutParams();
                // The video reward panel is 1.14 times as wide as the user info panel is tall.
                // Example: a height of 100 gives a width of 114.
                int width = (int) (userInfoPanel.getHeight() * 1.14f);
                layoutParams.width = width;
                videoRewardPanel.setLayoutParams(layoutParams);


                // The debug caption is hidden only in non-debuggable builds on the release
                // load-balancer server once the application is initialized.
                if (!CommonApplication.getInstance().debuggable &&
                        CommonApplication.getInstance().initialized &&
                        Constants.REST_SERVER == RestServer.RELEASE_PLATFORM_LOAD_BALANCER_SERVER) {
                    debugTxt.setVisibility(View.GONE);
                } else {
                    debugTxt.setVisibility(View.VISIBLE);
                }

                settingsBalloon.getLayoutParams().width = (int) (topSettingsBtn.getWidth() * 3.14);


            } // end run
        });
        // Passes the launch intent through onNewIntent so it gets the Branch new-session flag
        // before onStart initialises Branch.
        onNewIntent(this.getIntent());
        if (CommonApplication.getInstance().debuggable) {
            topGetBtn.setOnLongClickListener(view -> this.onAvatarLongClick(view));
            topLeftGetBtn.setOnLongClickListener(view -> this.onProfileLongClick(view));
            topSettingsBtn.setOnLongClickListener(view -> this.onTutorialLongClick(view));
            userInfoPanel.setOnLongClickListener(view -> this.onTutorialLongClickSecond(view));
            debugTxt.setOnLongClickListener(view -> this.onDebugLongClick(view));
        } // end if
        AppLog.info("MainMenuActivity", "MainMenuActivity.onCreate() (isHardwareAccelerated: " + mainlayout.isHardwareAccelerated() + ") "
                + mainlayout.getLayerType());
        trace.stop();
    } // end onCreate

    @Override
    public void onDestroy() {
        AppLog.debug("MainMenuActivity", "onDestroy");
        // super.onDestroy runs first, and the cleanup below follows it.
        super.onDestroy();
        ScreenUtils.clearMemory(this);

        cleanUpCountDownTimers();
        videoReward_Checker_Stop();
        // Marks the main menu as inactive in the preferences.
        CommonApplication.getInstance().putIntPreference(getString(StringIds.main_menu_active_key), 0);
        BillingClientLifecycle.getInstance().destroy();

        if (leaveApplicationDialog != null) {
            leaveApplicationDialog.hide();
            leaveApplicationDialog.cancel();
            leaveApplicationDialog = null;
        } // end if

        if (socialGiftsDialog != null) {
            socialGiftsDialog.hide();
            socialGiftsDialog.cancel();
            socialGiftsDialog.destroyAnimations();
            socialGiftsDialog = null;
        } // end if

        if (wLeaderboardsDialog != null) {
            wLeaderboardsDialog.hide();
            wLeaderboardsDialog.cancel();
            wLeaderboardsDialog = null;
        } // end if

        if (inboxDialog != null) {
            inboxDialog.hide();
            inboxDialog.cancel();
            inboxDialog = null;
        } // end if
        if (friendsDialog != null) {
            friendsDialog.hide();
            friendsDialog.cancel();
            friendsDialog = null;
        } // end if
        if (vipLoyaltyDialog != null) {
            vipLoyaltyDialog.hide();
            vipLoyaltyDialog.cancel();
            vipLoyaltyDialog = null;
        }
        if (mysteryBoxDialog != null) {
            mysteryBoxDialog.hide();
            mysteryBoxDialog.cancel();
            mysteryBoxDialog = null;
        }
        if (onlineFriendsPanel != null) {
            onlineFriendsPanel.setOnlineFriendsPanelInterface(null);
            onlineFriendsPanel.destroy();
        } // end if
        // Clearing these references stops late callbacks from using them. For example, the
        // background change checks mainlayout for null.
        getProfileDetailsRunnable = null;
        retryRunnable = null;
        onlineFriendsPanel = null;
        tutorialView = null;
        mainlayout = null;
        wrapperForChipsDiamondsLevelTxtAnimation = null;
        if (videoRewardView != null) {
            videoRewardView.destroy();
        }
        videoRewardView = null;
        if (offerBtnViewWrap != null) {
            offerBtnViewWrap.reset();
        }
        offerBtnViewWrap = null;

        if (bottomPanel != null) {
            bottomPanel.destroy();
        }
        bottomPanel = null;
        if (backgroundMusicMP != null) {
            backgroundMusicMP.release();
        }
        backgroundMusicMP = null;
        // The listener is removed before the wrapper is released, so token changes no longer reach
        // this activity.
        facebookSDKWrapper.removeListener(facebookSDKWrapperListener);
        facebookSDKWrapper = null;

        // Finishes the restart started by exitGameRunnable if the activity is destroyed first.
        if (killApp) {
            killAppNow();
        }
    } // end onDestroy

    @Override
    public void onFinishGetProfileInGameDetailsRunnable() {
        super.onFinishGetProfileInGameDetailsRunnable();
        // The balances animate to the cached response once the in-game details refresh finishes.
        runOnUiThread(this::updateBalancesFromProfile);
    }

    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
        if (intent != null) {
            // Forces Branch to start a new session for this intent, so a link that arrives while
            // the menu is open is read.
            intent.putExtra("branch_force_new_session", true);
        }
        AppLog.debug("MainMenuActivity", "onNewIntent");
    }

    @Override
    public void onPause() {
        AppLog.debug("MainMenuActivity", "onPause");
        if (bottomPanel != null) {
            bottomPanel.pause();
        }
        // Timers, music, reward polling, reward expiry and any tutorial overlay all stop. onResume
        // and handleMainResponse start them again.
        cleanUpCountDownTimers();
        if (dailyBonusDialog != null) {
            dailyBonusDialog.pause();
        } // end if
        pauseBackgroundMusic();
        videoReward_Checker_Stop();
        videoReward_Expire_Stop();
        if (tutorialView != null) {
            tutorialViewHandler.removeAllViews();
            tutorialView = null;
        }
        super.onPause();
    } // end onPause

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both permission results are only logged. Scheduling checks the exact-alarm permission
        // again each time it runs.
        if (requestCode == 1347) {
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppLog.verbose("MainMenuActivity", "POST_NOTIFICATIONS isGranted: true");
            } else {
                AppLog.verbose("MainMenuActivity", "POST_NOTIFICATIONS isGranted: false");
            }
        } else if (requestCode == 1350) {
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppLog.verbose("MainMenuActivity", "SCHEDULE_EXACT_ALARM isGranted: true");
            } else {
                AppLog.verbose("MainMenuActivity", "SCHEDULE_EXACT_ALARM isGranted: false");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.debug("MainMenuActivity", "onResume");
        // True in this class, so every resume starts the resource wait and the profile fetch.
        if (isOnlineGameMode()) {
            executor.submit(waitForResourcesToLoad);
        }

        // Reopens the one-shot gates for the lucky wheel and scratch screens.
        enableLuckySpin = true;
        enableScratch = true;
        // Seasonal background, music and panel refresh run 333 ms later, after the resume has
        // finished.
        handler.postDelayed(this::onResumeAfterBackground, 333);
    }//end onResume

    @Override
    public void onStart() {
        super.onStart();
        AppLog.debug("MainMenuActivity", "onStart");
        // Branch is initialised on demand. The session callback reads this intent's data and calls
        // parseBranchIoParams.
        if (Branch.getInstance() == null) { // Branch is not initialised yet
            CommonApplication.getInstance().initBranch();
        } //end if
        if (Branch.getInstance() != null) {
            Branch.sessionBuilder(this).withCallback((branchData, branchError) -> this.parseBranchIoParams(branchData, branchError)).withData(this.getIntent().getData()).init();
        } else {
            Analytics.getInstance().log("MainMenuActivity.Branch.Err");
        } //end else
    } // end onStart

    @Override
    public void onStop() {
        super.onStop();
        AppLog.debug("MainMenuActivity", "onStop");
        // Removes the seasonal decoration; the method is empty in this class.
        removeCustomSeasonal();
    } // end onStop

    public void pauseBackgroundMusic() {
        // The player is released but the field keeps it. resumeBackgroundMusic then gets an
        // IllegalStateException from isPlaying and builds a new player.
        if (backgroundMusicMP != null) {
            CommonApplication.removeMediaPlayer(backgroundMusicMP, false);
            backgroundMusicMP.release();
        }
    }



	/**
	 * Loads the daily bonus status for the games still unclaimed and opens or refreshes the daily
	 * bonus dialog. The claimed ids are read in the constructor.
	 */
	public class DailyBonusLoader implements Runnable {

		/**
		 * Ids of installed released games whose daily bonus can be claimed.
		 */
		public Set<Integer> claimableIds = CommonApplication.getInstance().getInstalledReleasedGameIds();
		public Set<Integer> unclaimedIds;

		public DailyBonusLoader() {
			// Claimed ids are stored as one comma-separated string. The default is an empty set
			// joined with commas.
			String claimedIdsString = CommonApplication.getInstance()
					.getPreferences()
					.getString(CommonApplication.getInstance().getString(StringIds.CLAIMED_BONUS_GAME_IDS_KEY), Utilities.joinStrings(new HashSet<String>(), ","));

			Set<Integer> claimedIds = new HashSet<>();
			String[] idAr = claimedIdsString.split(",");
			for (String id : idAr) {
				// Empty pieces from an empty string or a stray comma are skipped. Example: "7,"
				// gives {7}. With installed games {3, 7, 9}, the unclaimed set becomes {3, 9}.
				if (!id.equals("")) {
					claimedIds.add(Integer.valueOf(id));
				}
			}

			Set<Integer> tempClaimableIds = new HashSet<>();
			for (Integer claimableId : claimableIds) {
				if (claimedIds.contains(claimableId)) {
					continue;
				}
				tempClaimableIds.add(claimableId);
			}
			unclaimedIds = tempClaimableIds;
		}

		@Override
		public void run() {
			//SHOW IN UI THREAD MAKING SURE THAT HIDE WILL BE HIT
			retryRunnable = this;
			runOnUiThread(showProgressBarRunnable);

			//FETCH DAILY BONUS
			final Pair<DailyBonusStatusResponse, ?> statusResult =
					new GetDailyBonusStatusDetails(claimableIds, unclaimedIds).call();

			// The progress bar is hidden after the request and then shown again in the UI step,
			// which hides it in each branch.
			runOnUiThread(hideProgressBarRunnable);

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}

					showProgressBarRunnable.run();
					if (statusResult.first != null &&
							DailyBonusStatusResponse.DailyBonusStatusResponseCode.valueOf(statusResult.first.code) == DailyBonusStatusResponse.DailyBonusStatusResponseCode.SUCCESS) {
						// The dialog and its listener are built once and reused. onDismiss sets
						// the field to null so the next open builds a new one.
						if (dailyBonusDialog == null) {
							dailyBonusDialog = new DailyBonusDialog(MainMenuActivity.this, new DailyBonusListener() {
								@Override
								public void onPurchase(CheckoutPricePointResponse response) {
									buyThisItem(response, false);
								}

								@Override
								public void onPalsInfo(int pageStart, int rowsPerPage) {
									if (moreGamesDialog != null && moreGamesDialog.isShowing()) {
										executor.submit(new MoreGamesLoader(pageStart, rowsPerPage));
									}
								}

								@Override
								public void onClaim(final Set responseClaimable, final Set alreadyClaimed, final long claimedBonusId, final long chipsWon) {
									// The dialog closes at once. The claim is queued from a second
									// task that also clears the field, and it uses the new claim
									// request.
									dailyBonusDialog.dismiss();
									executor.submit(new Runnable() {
										@Override
										public void run() {
											if (isFinishing()) {
												return;
											}
											if (dailyBonusDialog != null) {
												dailyBonusDialog.dismiss();
												dailyBonusDialog = null;
											}
											// The reply's claimable set becomes the claim's bonus
											// items and this loader's unclaimed set becomes its
											// claimed items.
											getMainMenu().executor.submit(new DailyBonusClaimTask(claimedBonusId, responseClaimable, unclaimedIds, true));
										}
									});
								}

								@Override
								public void onPalsClick(int pageStart, int rowsPerPage) {
									executor.submit(new MoreGamesLoader(pageStart, rowsPerPage));
								}

								@Override
								public void onReleasedAppsClick(int pageStart) {
									showMoreGamesDialog(false, null, pageStart, -1);
								}

								@Override
								public void onDismiss() {
									dailyBonusDialog = null;
								}

								@Override
								public void onNotPalsInfo(int pageStart) {
									if (moreGamesDialog != null && moreGamesDialog.isShowing()) {
										showMoreGamesDialog(false, null, pageStart, -1);
									}
								}
							});
						}

						hideProgressBarRunnable.run();
						dailyBonusDialog.showDailyBonusDialog();
						dailyBonusDialog.updateUI(statusResult.first);
					} else {
						hideProgressBarRunnable.run();
						if (statusResult.first == null) {
							showNetworkErrorDialogRunnable.run();
						} else {
							switch (DailyBonusStatusResponse.DailyBonusStatusResponseCode.valueOf(statusResult.first.code)) {
								case AUTHENTICATION_FAILED:
									generalUserIsNotFound();
									break;
								default:
									break;
							}
						}
					}
				}
			});
		}

		/**
		 * Gives the inner claim listener access to this activity's executor.
		 */
		final MainMenuActivity getMainMenu() {
			return MainMenuActivity.this;
		}
	}

	/**
	 * Fetches the lucky wheel winning points and then opens the wheel activity, at most once per
	 * resume because of the enableLuckySpin gate.
	 */
	public class LuckyWheelLauncher implements Runnable {

		public boolean openFree;

		public LuckyWheelLauncher(boolean openFree) {
			this.openFree = openFree;
		}

		private void launchLuckyWheel() {
			if (isFinishing()) {
				return;
			}
			Intent myIntent = new Intent(MainMenuActivity.this, LuckyWheelActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("openFree", openFree);
			myIntent.putExtras(bundle);
			// Request code 65538 comes back through onActivityResult, where result 5 calls
			// getDiamondsHandler.
			startActivityForResult(myIntent, 65538);
			hideProgressBarRunnable.run();
		}

		@Override
		public void run() {
			final Pair<LuckyWheelWinningPointsResponse, ?> pair = new GetLuckyWheelWinningPoints(CommonApplication.getInstance().getMainResponse().access_code).call();
			// A failed request stops here without a message, and the gate stays open.
			if (pair.first != null && LuckyWheelWinningPointsResponse.LuckyWheelWinningPointsResponseCode.valueOf(pair.first.code) == LuckyWheelWinningPointsResponse.LuckyWheelWinningPointsResponseCode.SUCCESS) {
				CommonApplication.getInstance().setLuckyWheelWinningPoints(pair.first);
				// The gate is checked only after a successful request, so a failed attempt does
				// not use up the one launch allowed per resume.
				if (enableLuckySpin) {
					enableLuckySpin = false;
					runOnUiThread(showProgressBarRunnable);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							launchLuckyWheel();
						}
					});
				}
			}
		}

	}

	/**
	 * Property holder for ObjectAnimator: the "chips" and "diamonds" animations call setChips and
	 * setDiamonds, which write abbreviated text to the two views.
	 */
	public class WrapperForTheAnimation {
		private MyTextView chipsTextView;
		private MyTextView diamondsTextView;
		/**
		 * Boxed Long values match the interpolatedLongEvaluator used by the animators.
		 */
		private Long chips, diamonds;
		private int level;

		public WrapperForTheAnimation(MyTextView chipsTextView, MyTextView diamondsTextView){
			this.chipsTextView = chipsTextView;
			this.diamondsTextView = diamondsTextView;
			this.chips = 0L;
			this.diamonds = 0L;
		}

		public Long getChips() {
			return chips;
		}

		public Long getDiamonds() {
			return diamonds;
		}

		public int getLevel() {
			return level;
		}

		public void setChips(Long chips) {
			this.chips = chips;
			chipsTextView.setText(FormatMoney.formatAbbreviated(chips));
		}

		public void setDiamonds(Long diamonds) {
			this.diamonds = diamonds;
			diamondsTextView.setText(FormatMoney.formatAbbreviated(diamonds));
		}

		/**
		 * Animates the activity's wrapper field, not necessarily this instance, from its current
		 * chips to newChips.
		 */
		public void updChipsWithAnim(long newChips, long duration) {
			ObjectAnimator objectAnimator = ObjectAnimator.ofObject(wrapperForChipsDiamondsLevelTxtAnimation,
					"chips",
					TypeEvaluators.interpolatedLongEvaluator,
					wrapperForChipsDiamondsLevelTxtAnimation.getChips(),
					newChips);
			objectAnimator.setDuration(duration);
			objectAnimator.start();
		}
	}

	public void resumeBackgroundMusic() {
		// Music needs the application switch, a seasonal sound stream and the user's music
		// preference, defaulting to the value in the resources.
		if (CommonApplication.isMusicEnabled()) {
			FileInputStream fis = SeasonalUtils.openSoundStream();
			if (fis != null) {
				if (CommonApplication.getInstance().getPreferences()
						.getBoolean(getString(StringIds.MUSIC_ENABLED_KEY),
								CommonApplication.getInstance().getResources().getBoolean(BoolResources.DEFAULT_MUSIC_ENABLED))) {
					if (backgroundMusicMP == null) {
						backgroundMusicMP = new MediaPlayer();
						try {
							// The stream's file descriptor may be closed once setDataSource
							// returns, which the finally block does after prepare.
							backgroundMusicMP.setDataSource(fis.getFD());
							backgroundMusicMP.prepare();
							if (backgroundMusicMP != null) {
								backgroundMusicMP.setLooping(true);
								// The music loops at 40% volume on both channels. The player is
								// registered with the application, and pauseBackgroundMusic
								// unregisters it.
								backgroundMusicMP.setVolume(0.4f, 0.4f);
								backgroundMusicMP.start();
								CommonApplication.registerMediaPlayer(backgroundMusicMP);
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								fis.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					} else {
						try {
							// A player that was already released throws here; the catch clears it
							// and calls this method again to build a new one.
							if (!backgroundMusicMP.isPlaying()) {
								backgroundMusicMP.start();
							}
						} catch (IllegalStateException e) {
							backgroundMusicMP = null;
							resumeBackgroundMusic();
						}
					}
				}
			}
		}
	}

	@Override
	public void runExtraCodeAfterFetchProfileUserDetails() {
		super.runExtraCodeAfterFetchProfileUserDetails();
		if (vipLoyaltyDialog != null && vipLoyaltyDialog.isShowing()) {
			// An open VIP dialog is recorded in a preference after each profile refresh.
			CommonApplication.getInstance().putIntPreference(getString(StringIds.VIP_LOYALTY_PREF_KEY), 1);
		}

		if (CommonApplication.getInstance().getBooleanPreference(StringIds.DAILY_BONUS_AUTO_KEY, false)) {
			// When auto-enable is on and not skipped, push registration is sent silently, without
			// a progress bar or error dialog.
			if (!CommonApplication.getInstance().getBooleanPreference(StringIds.DAILY_BONUS_SKIP_KEY, false)) {
				executor.submit(new DailyBonusPrefetcher(true, true));
			}
		}
	}

	public void setMainResponseForSpecific(String paramPlayerJSON) {
		Gson gson = CommonApplication.getGson();
		// Parses the raw player JSON into the game's own main response type and caches it in
		// CommonApplication.
		CommonApplication.getInstance()
				.setCachedMainResponse((MainResponse) gson.fromJson(paramPlayerJSON, CommonApplication.getInstance().getMainResponseType()));
	}

	/**
	 * The empty methods that follow are hooks that do nothing in this class.
	 */
	public void SendFeedback() {}

	public void Play () {}

	public void onLongClickForDebug() {}

	public void resourcesLoadStatus(boolean resourcesLoadSuccess) {}

	/**
	 * Returns an empty city name, so the coupon message ends with the ticket count and a space.
	 */
	public String handleAskCouponTournamentCity(int response) {
		String cuponCity = "";
		return cuponCity;
	}

	public void handleJoinFriendOnSpecificTable(int errorCode) {
	}

	public void handlePopup(int popup_id) {}


	public void onAmazonLeaderBoard() {}

	public void handleOnlineUsers(String onlineUsers){}

	public void handleOpenAvatarSetsActivity(){}

	public void onClickGoToPrivateTableMessage(String prizeMessage){}

	/**
	 * Controls whether onResume starts the resource wait and the profile fetch.
	 */
	public boolean isOnlineGameMode() {
		return true;
	}

	public final void showBundleOfferBtnViewWrap(BundlePricePointResponse bPPResponse) {
		showBundleOfferBtnViewWrap(bPPResponse, 0);
	}

	private void showBundleOfferBtnViewWrap(BundlePricePointResponse bPPResponse, long showExpiredOfferMessageForMilliseconds) {
		// A null offer hides an existing bundle button.
		if (bPPResponse == null) {
			if (wBundleOfferBtnViewWrap != null) {
				wBundleOfferBtnViewWrap.hide();
			}
		} else {
			// An offer with the same good type, price, expiry and end time leaves the button
			// unchanged, so repeated fetches do not restart its countdown.
			if (wBundleOfferBtnViewWrap != null &&
					wBundleOfferBtnViewWrap.getPricePoint().parentPricePoint.virtual_good_type == bPPResponse.parentPricePoint.virtual_good_type &&
					wBundleOfferBtnViewWrap.getPricePoint().parentPricePoint.price == bPPResponse.parentPricePoint.price &&
					wBundleOfferBtnViewWrap.getPricePoint().parentPricePoint.expires_in == bPPResponse.parentPricePoint.expires_in &&
					showExpiredOfferMessageForMilliseconds == wBundleOfferBtnViewWrap.getEndTime()) {
				return;
			} else {
				// Creates the button once and then updates it in place. The banner and the
				// single-offer button hide because only one offer button is shown at a time.
				if (wBundleOfferBtnViewWrap == null && wIListener_BundleOfferBtnViewWrap != null) {
					wBundleOfferBtnViewWrap = new BundleOfferBtnViewWrap(this, bPPResponse, showExpiredOfferMessageForMilliseconds, wIListener_BundleOfferBtnViewWrap, true);
				} else {
					wBundleOfferBtnViewWrap.update(bPPResponse, showExpiredOfferMessageForMilliseconds);
				}
				bannerAdsMmHide();
				if (offerBtnViewWrap != null) {
					offerBtnViewWrap.hide();
				}
			}
		}
	}

	private void showOfferBtn(CheckoutPricePointResponse checkoutPricePointResponse, long showExpiredOfferMessageForMilliseconds) {
		// A null offer dismisses an existing offer button.
		if (checkoutPricePointResponse == null) {
			if (offerBtnViewWrap != null) {
				offerBtnViewWrap.dismiss();
			}
		} else {
			// The same matching rule as the bundle button: unchanged offers leave the countdown
			// alone.
			if (offerBtnViewWrap != null &&
					offerBtnViewWrap.getPricePoint().virtual_good_type == checkoutPricePointResponse.virtual_good_type &&
					offerBtnViewWrap.getPricePoint().price == checkoutPricePointResponse.price &&
					offerBtnViewWrap.getPricePoint().expires_in == checkoutPricePointResponse.expires_in &&
					showExpiredOfferMessageForMilliseconds == offerBtnViewWrap.getEndTime()) {
				return;
			} else {
				if (offerBtnViewWrap == null) {
					offerBtnViewWrap = new OfferBtnViewWrap(this, offerBtnViewWrapListener);
					offerBtnViewWrap.show(checkoutPricePointResponse, showExpiredOfferMessageForMilliseconds);
				} else {
					offerBtnViewWrap.update(checkoutPricePointResponse, showExpiredOfferMessageForMilliseconds);
				}
				// Showing the offer button hides the banner ad and the bundle button.
				bannerAdsMmHide();
				if (wBundleOfferBtnViewWrap != null) {
					wBundleOfferBtnViewWrap.hide();
				}
			}
		}
	}

	public void showTutorial(View contentView, int tutorialType) {
		showTutorial(contentView, tutorialType, null);
	}

	public void showTutorial(final View contentView, final int tutorialType, final Runnable showTutorialCallback) {
		// A missing target view is logged and no tutorial is shown.
		if (contentView == null) {
			AppLog.error("MainMenuActivity", "showTutorial error, no view to show tutorial!!!");
			return;
		}

		tutorialViewHandler.removeAllViews();
		tutorialViewHandler.setVisibility(View.VISIBLE);

		// The tutorial is built after BUTTONS_CLICK_ENABLE_DELAY so the click that opened it has
		// finished.
		tutorialViewHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showTutorialWhenReady(contentView, tutorialType, showTutorialCallback);
			}
		}, Constants.BUTTONS_CLICK_ENABLE_DELAY);
	}

	public void videoReward_Checker_Start() {
		long diff = System.currentTimeMillis() - videoRewardLastUpd;
		// Reposts only when more than the interval has passed since the last check. Example: 90 s
		// since the last check is under 120000 ms and does nothing; 130 s removes any pending
		// check and posts one in 888 ms.
		if (diff > videoRewardIntervalTime) {
			AppLog.debug("MainMenuActivity", "videoReward.videoReward_Checker_Start! diff: " + diff);
			videoReward_Checker_Stop();
			if (handler != null) {
				handler.postDelayed(videoReward_Checker_Runnable, 888);
			}
		}
	}

	public void videoReward_Checker_Stop() {
		if (handler != null) {
			handler.removeCallbacks(videoReward_Checker_Runnable);
		}
	}

	public void videoReward_Expire_Start(long delay) {
		AppLog.debug("MainMenuActivity", "videoReward.videoReward_Expire_Start! ");
		// Starting again replaces any pending expiry.
		videoReward_Expire_Stop();
		if (handler != null) {
			handler.postDelayed(videoReward_Expire_Runnable, delay);
		}
	}

	public void videoReward_Expire_Stop() {
		if (handler != null) {
			handler.removeCallbacks(videoReward_Expire_Runnable);
		}
	}

	@Override
	public boolean isPaymentActivity(){
		// Marks this activity as one that handles purchases.
		return true;
	}

	private void removeCustomSeasonal() {}

	public void specificPlayBtnTutorial(){}

	public void specificTournamentBtnTutorial(){}

	public void handleSuccessfullMainResponse(MainResponse gameResponse){}

	public boolean isEligibleToShowSpecialLeaveDialog(){return false;}

	public void handleOpenSpecificSupportDialog(){}

	/**
	 * Loads this week's leaderboard, weekly series or tournaments depending on the flag, and shows
	 * it in the shared dialog on the matching tab.
	 */
	public class LeaderboardsRunnable2 implements Runnable {

		public boolean tournaments;

		public LeaderboardsRunnable2(boolean isTournaments) {
			tournaments = isTournaments;
		}

		private void handleLeaderboardResponse(
				final Pair<LeaderboardResponse, ResponseError> response) {
			if (isFinishing()) {
				return;
			}
			if (response.first == null) {
				hideProgressBarRunnable.run();
				showNetworkErrorDialogRunnable.run();
			} else {
				LeaderboardResponse.LeaderboardResponseCode responseCode = LeaderboardResponse.LeaderboardResponseCode
						.valueOf(response.first.code);
				switch (responseCode) {
				case SUCCESS:
					hideProgressBarRunnable.run();
					if (wLeaderboardsDialog == null) {
						wLeaderboardsDialog = new LeaderboardsDialog(
								MainMenuActivity.this, wIListenerLeaderboardsDialog);
					}
					wLeaderboardsDialog.show();
					// The flag decides both which list receives the data and which tab combination
					// is selected, so later secondary-tab taps switch weeks correctly.
					if (!tournaments) {

						wLeaderboardsDialog.setThisWeekLeaderboardResponse(
								response.first, false);
						wLeaderboardsDialog
								.setCurrentTabCombination(LeaderboardsDialog.enumTAB_COMBINATIONS.WEEKLY_SERIES_THIS_WEEK);
					} else {
						wLeaderboardsDialog.setThisWeekLeaderboardResponse(
								response.first, true);
						wLeaderboardsDialog
								.setCurrentTabCombination(LeaderboardsDialog.enumTAB_COMBINATIONS.TOURNAMENTS_THIS_WEEK);
					}
					break;
				case AUTHENTICATION_FAILED:
					hideProgressBarRunnable.run();
					generalUserIsNotFound();
					break;
				default:
					hideProgressBarRunnable.run();
					break;
				}
			}
		}

		@Override
		public void run() {
			retryRunnable = this;
			MainMenuActivity.this.runOnUiThread(showProgressBarRunnable);
			final Pair<LeaderboardResponse, ResponseError> response = new GetLeaderboardsRequest(
					CommonApplication.getInstance().getMainResponse().access_code, tournaments).call();
			runOnUiThread(() -> handleLeaderboardResponse(response));
		}
	}

	/**
	 * Loads the inbox. The default constructor loads from the start and replaces the threads; the
	 * other constructor loads from an offset and appends.
	 */
	public class ShowInboxRunnable implements Runnable {

		public boolean fromStart;
		public int offset;

		public ShowInboxRunnable() {
			this.fromStart = true;
		}

		public ShowInboxRunnable(boolean fromStart, int offset) {
			this.fromStart = fromStart;
			this.offset = offset;
		}

		private void handleInboxResponse(
				Pair<InboxResponse, ResponseError> response) {
			if (isFinishing()) {
				return;
			}
			if (response.first != null
					&& InboxResponse.InboxResponseCode.valueOf(
							response.first.code).equals(
							InboxResponse.InboxResponseCode.SUCCESS)) {
				if (inboxDialog == null) {
					inboxDialog = new InboxDialog(MainMenuActivity.this);
				}
				inboxDialog.setListener(socialDialogListener);
				inboxDialog.show();

				if (fromStart) {
					inboxDialog.setInboxResponse(response.first);
				} else {
					// Appending happens only when the page has threads; an empty page leaves the
					// list as it is.
					if (response.first.privateMessageThreadsResponse != null) {
						inboxDialog.appendInboxResponse(response.first);
					}
				}
				hideProgressBarRunnable.run();

			} else {
				hideProgressBarRunnable.run();
				if (response.first == null) {
					runOnUiThread(showNetworkErrorDialogRunnable);
				} else {
					switch (InboxResponse.InboxResponseCode
							.valueOf(response.first.code)) {

					case AUTHENTICATION_FAILED:
						generalUserIsNotFound();
						break;
					default:
						break;

					}

				}
			}
		}

		@Override
		public void run() {
			retryRunnable = this;

			MainMenuActivity.this.runOnUiThread(showProgressBarRunnable);

			// Pages are 50 threads. A start load uses offset 0.
			final Pair<InboxResponse, ResponseError> response = (fromStart) ? new GetInboxRequest(
							CommonApplication.getInstance().getMainResponse().access_code,
							0, 50).call()
					: new GetInboxRequest(CommonApplication.getInstance().getMainResponse().access_code,
							offset, 50).call();
			runOnUiThread(() -> handleInboxResponse(response));

		}
	}

	/**
	 * Loads gifts waiting to be collected. When collecting and nothing is waiting, it moves on to
	 * the send-gifts list.
	 */
	public class GiftsRunnable implements Runnable {

		public boolean collectGifts;

		public GiftsRunnable(boolean isCollectGifts) {
			collectGifts = isCollectGifts;
		}

		private void handleSocialGiftsResponse(
				Pair<SocialGiftsResponse, ResponseError> response) {
			if (isFinishing()) {
				return;
			}
			if (response.first != null
					&& SocialGiftsResponse.SocialGiftsResponseCode.valueOf(
							response.first.code).equals(
							SocialGiftsResponse.SocialGiftsResponseCode.SUCCESS)) {
				hideProgressBarRunnable.run();
				if (socialGiftsDialog == null) {
					socialGiftsDialog = new SocialGiftsDialog(
							MainMenuActivity.this, socialGiftsDialogListener);
				}

				if (collectGifts) {
					// Nothing to collect: hand over to the follow-up gifts task
					if ((response.first.socialGiftsResponse == null)
							|| (response.first.socialGiftsResponse.size() == 0)) {
						// The dialog object exists but is not shown yet. SocialGiftsTask shows it
						// on the send tab.
						executor.submit(new SocialGiftsTask(collectGifts));
					} else {
						socialGiftsDialog.show();
						socialGiftsDialog
								.setCollectGiftsResponse(response.first);
						socialGiftsDialog
								.setTab(SocialGiftsDialog.Tab.COLLECT_GIFTS);
					}
				} else {
					socialGiftsDialog.show();
					socialGiftsDialog.setCollectGiftsResponse(response.first);
					socialGiftsDialog.setTab(SocialGiftsDialog.Tab.COLLECT_GIFTS);
				}

			} else {
				hideProgressBarRunnable.run();
				if (response.first == null) {
					showNetworkErrorDialogRunnable.run();
				} else {
					switch (SocialGiftsResponse.SocialGiftsResponseCode
							.valueOf(response.first.code)) {

					case GENERAL_USER_NOT_FOUND:
					// An unknown user and an invalid Facebook token both end the session.
					case FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID:

						generalUserIsNotFound();
						break;

					default:

						break;
					}

				}
			}
		}

		@Override
		public void run() {
			retryRunnable = this;
			MainMenuActivity.this.runOnUiThread(showProgressBarRunnable);
			// The Facebook token is sent only for Facebook users; everyone else sends null.
			final Pair<SocialGiftsResponse, ResponseError> response = new GetSocialGiftsListRequest(
					CommonApplication.getInstance().getMainResponse().access_code, (UserType
							.fromId(CommonApplication.getInstance().getMainResponse().user_type_int).equals(UserType.IS_FACEBOOK)) ? facebookSDKWrapper
							.getFbToken() : null)
					.call();
			runOnUiThread(() -> handleSocialGiftsResponse(response));
		}
	}

	/**
	 * Loads the signed-in user's own statistics, by general_uid with DO_NOTHING, into the given
	 * profile dialog. A failure only hides the progress bar.
	 */
	public class ShowUserProfileRunnable implements Runnable {

		public final UserProfileDialog profileDialog;

		public ShowUserProfileRunnable(UserProfileDialog profileDialog) {
			this.profileDialog = profileDialog;
		}

		private void showProgress() {
			showProgressBarRunnable.run();
		}

		@Override
		public void run() {
			MainMenuActivity.this.runOnUiThread(() -> showProgress());
			final Pair<Pair<GeneralUserProfileResponse, String>, ResponseError> result = new GetGeneralUserProfileStatisticsAllRequest(
					GetGeneralUserProfileStatisticsAllRequest.RequestType.DO_NOTHING,
					CommonApplication.getInstance().getMainResponse().general_uid).call();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}
					if (result.first == null
							|| result.first.first == null
							|| (!GeneralUserProfileResponse.GeneralUserProfileResponseCode
									.valueOf(result.first.first.code)
									.equals(GeneralUserProfileResponse.GeneralUserProfileResponseCode.SUCCESS))) {
						hideProgressBarRunnable.run();
					} else {
						hideProgressBarRunnable.run();
						profileDialog.bindProfile(result.first.first, result.first.second);
					}
				}

			});
		}
	}

	public class SendPrivateMessageRunnable implements Runnable {
		/**
		 * Callers pass the receiver's account id in this field.
		 */
		public final long threadId;
		public final String message;

		public SendPrivateMessageRunnable(long threadId, String message) {
			this.threadId = threadId;
			this.message = message;
		}

		private void showProgress() {
			showProgressBarRunnable.run();
		}

		private void handleSendResponse(
				final Pair<PrivateMessageThreadResponse, ResponseError> response) {
			if (isFinishing()) {
				return;
			}
			if (response.first != null
					&& PrivateMessageThreadResponse.PrivateMessageThreadResponseCode
							.valueOf(response.first.code).equals(
									PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.SUCCESS)) {
				hideProgressBarRunnable.run();
				// While the inbox is open, the current thread reloads so the sent message appears.
				// Otherwise a toast confirms the send.
				if (inboxDialog != null && inboxDialog.isShowing()) {
					executor.submit(new ThreadLoadTask(
							inboxDialog.getCurrentThreadId()));
				} else {
					CommonApplication.getInstance().showMessage(getString(StringIds.message_sent), false);
				}
			} else {
				hideProgressBarRunnable.run();
				if (response.first == null) {
					CommonApplication.getInstance().showMessage(getString(StringIds.message_send_error), false);
				} else {
					switch (PrivateMessageThreadResponse.PrivateMessageThreadResponseCode
							.valueOf(response.first.code)) {
					case ACTION_IS_NOT_ALLOWED:
						// A block between the users is reported with its own message.
						CommonApplication.getInstance().showMessage(getString(StringIds.after_block_user_send_message_show_this_message), true);
						break;
					case AUTHENTICATION_FAILED:
						generalUserIsNotFound();
						break;
					default:
						break;
					}
				}
			}
		}

		@Override
		public void run() {
			runOnUiThread(() -> showProgress());
			final Pair<PrivateMessageThreadResponse, ResponseError> response = new SendPrivateMessageRequest(
					threadId, message, CommonApplication.getInstance().getMainResponse().access_code).call();
			runOnUiThread(() -> handleSendResponse(response));
		}
	}

	/**
	 * Sends the email entered in the VIP invite dialog and confirms it with a message dialog.
	 */
	public class SendVipEmailRunnable implements Runnable {
		public String email;
		public long userId;

		public SendVipEmailRunnable(String email, long userId) {
			this.email = email;
			this.userId = userId;
		}

		@Override
		public void run() {
			retryRunnable = this;
			MainMenuActivity.this.runOnUiThread(showProgressBarRunnable);

			final Pair<GeneralResponse, ResponseError> response = new VipSendUserEmailRequest(
					CommonApplication.getInstance().getMainResponse().access_code, email).call();

			// On success the confirmation runs on the UI thread. On failure the progress bar hides
			// and the error is logged with its code, or null when no response arrived.
			if ((response.first != null)
					&& (GeneralResponse.GeneralResponseCode.valueOf(
							response.first.code).equals(
							GeneralResponse.GeneralResponseCode.SUCCESS))) {
				AppLog.info("MainMenuActivity", "VipSendUserEmailRequest SUCCESS");
				runOnUiThread(() -> showEmailSentMessage());
			} else {
				runOnUiThread(hideProgressBarRunnable);
				AppLog.error(
						"MainMenuActivity",
						"VipSendUserEmailRequest FAIL with error: "
								+ (response.first != null
										? GeneralResponse.GeneralResponseCode
												.valueOf(response.first.code)
										: null));
				CommonApplication.getInstance().showMessage(getString(StringIds.send_vip_email_error), false);
			}
		}

		/**
		 * This runs on the UI thread. The body text has "$1" replaced with userId formatted by
		 * FormatMoney. Nothing is shown if messageDialog is null.
		 */
		private void showEmailSentMessage() {
			executor.submit(hideProgressBarRunnable);
			if (messageDialog != null) {
				messageDialog.showMessage(getString(StringIds.email_success_title),
						getString(StringIds.email_success_body).replace("$1",
								FormatMoney.formatAbbreviated(userId)));
			}
		}
	}

	/**
	 * Registers or unregisters this device for push with AndroidC2DMSetRequest. A silent run shows
	 * no progress bar and no network error dialog.
	 */
	public class DailyBonusPrefetcher implements Runnable {

		public boolean enabled;
		public boolean silent;

		public DailyBonusPrefetcher(boolean enabled) {
			this.enabled = enabled;
			silent = false;
		}

		public DailyBonusPrefetcher(boolean enabled, boolean silent) {
			this.enabled = enabled;
			this.silent = silent;
		}

		private void handlePushResponse(
				final Pair<Integer, ResponseError> result) {
			if (isFinishing()) {
				return;
			}
			if (!silent) {
				hideProgressBarRunnable.run();
			}
			if (result.first == null
					|| !GeneralResponse.GeneralResponseCode.valueOf(result.first).equals(
							GeneralResponse.GeneralResponseCode.SUCCESS)) {
				// A network failure shows the error dialog unless silent. Any other code is parsed
				// and ignored.
				if (result.first == null) {
					if (!silent) {
						showNetworkErrorDialogRunnable.run();
					}
				} else {
					switch (GeneralResponse.GeneralResponseCode.valueOf(result.first)) {
					default:
						break;
					}
				}
			} else {
				// Only a confirmed change is saved to the push preference. Enabling also sets the
				// daily bonus hint and logs an analytics event.
				CommonApplication.getInstance().putBooleanPreference(getString(StringIds.android_push_notifications_enabled),
						enabled);
				if (enabled) {
					CommonApplication.getInstance().putBooleanPreference(getString(StringIds.daily_bonus_notification_hint), true);
					AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.PUSH_NOTIFICATIONS_ACTIVATED);
				} else {
					AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.PUSH_NOTIFICATIONS_DEACTIVATED);
				}
			}
		}

		@Override
		public void run() {
			retryRunnable = this;
			if (!silent) {
				MainMenuActivity.this.runOnUiThread(showProgressBarRunnable);
			}
			// Push registration is only sent for these game distributions
			if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID
					|| Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC
					|| Constants.GAME_SUB_ID == GameSubId.TANGO) {
				// The request runs only for the listed GameSubId values.
				Pair<Integer, ResponseError> response;
				response = new AndroidC2DMSetRequest(enabled).call();
				runOnUiThread(() -> handlePushResponse(response));
			}
		}
	}

	public class MoreGamesLoader implements Runnable {

		/**
		 * Passed to showMoreGamesDialog as its selectedGameSubId and playersCount arguments.
		 */
		public int offset;
		public int endIndex;

		public MoreGamesLoader(int offset, int endIndex) {
			this.offset = offset;
			this.endIndex = endIndex;
		}

		private void onMoreGamesLoaded(
				final Pair<List<PalsUserAppResponse>, ResponseError> pair) {

			showMoreGamesDialog(true, pair.first, offset, endIndex);
		}

		@Override
		public void run() {
			MainMenuActivity.this.runOnUiThread(showProgressBarRunnable);
			final Pair<List<PalsUserAppResponse>, ResponseError> pair = new PalsMoreGames()
					.call();
			runOnUiThread(hideProgressBarRunnable);
			if (isFinishing()) {
				return;
			}
			// A failed load leaves the dialog unopened.
			if (pair.first != null) {
				runOnUiThread(() -> onMoreGamesLoaded(pair));
			}
		}
	}

	/**
	 * Fetches VIP loyalty details, then opens, refreshes or re-shows the single VIP dialog.
	 */
	public class ShowVipLoyaltyRunnable implements Runnable {

		public final MainMenuActivity activity = MainMenuActivity.this;

		public ShowVipLoyaltyRunnable() {
		}

		@Override
		public void run() {
			runOnUiThread(() -> showProgress());
			final Pair<VipLoyaltyResponse, ResponseError> result = new GetVipLoyaltyDetails()
					.call();
			runOnUiThread(() -> handleVipLoyaltyResponse(result));
		}

		private void showProgress() {
			showProgressBarRunnable.run();
		}

		private void handleVipLoyaltyResponse(
				Pair<VipLoyaltyResponse, ResponseError> result) {
			if (isFinishing()) {
				return;
			}
			// The response code is checked against the popup-item success code. Failure shows a
			// generic error message.
			if (result.first == null
					|| !PopupItemResponse.PopupItemResponseResponseCode.valueOf(result.first.code)
							.equals(PopupItemResponse.PopupItemResponseResponseCode.SUCCESS)) {

				hideProgressBarRunnable.run();
				CommonApplication.getInstance().showMessage(getString(StringIds.error_occured),
						true);

				AppLog.debug("MainMenuActivity", "GetVipStatus Error-!");
			} else {
				hideProgressBarRunnable.run();
				// A new dialog is created with this runnable's listener, an open one is refreshed
				// in place, and a hidden one is shown again.
				if (vipLoyaltyDialog == null) {
					vipLoyaltyDialog = new VipLoyaltyDialog(MainMenuActivity.this,
							result.first, new VipLoyaltyListener(this));
					vipLoyaltyDialog.show();
				} else if (vipLoyaltyDialog.isShowing()) {
					vipLoyaltyDialog.refreshVipLoyaltyResponse(result.first);
				} else {
					vipLoyaltyDialog.show();
				}

				AppLog.debug("MainMenuActivity", "GetVipStatus Success");

			}
		}
	}

	/** This will trigger the call to the server */
	public class VideoRewardClaimRunnable implements Runnable {
	  private void showProgress() {showProgressBarRunnable.run();}
	  private void handleClaimResponse(Pair<PopupItemResponse,ResponseError> response) {
	    if (isFinishing()) {return;}

	    // Success plays the chest's finish animation and logs the reward. Failure shows a retry
	    // toast and keeps the chest.
	    if (response.first != null && PopupItemResponse.PopupItemResponseResponseCode.valueOf(response.first.code) == PopupItemResponse.PopupItemResponseResponseCode.SUCCESS) {
	        hideProgressBarRunnable.run();
	        //update ui!
	        if (videoRewardView != null) {
	          videoRewardView.goAnimateAndFinish();

	        }
	        //send analytic event!
	        AnalyticsUtils.logVideoRewardEvent(AnalyticsUtils.AnalyticsEvents.VIDEO_REWARD,response.first.popupItemType, response.first.rewardAmount, response.first.virtualGoodType);
	        AppLog.log("MainMenuActivity","videoReward.ClaimRunnable Success");
	      } else {
	        hideProgressBarRunnable.run();
	        CommonApplication.getInstance().showCenteredToast("Failed to collect the reward. Please, try again.",true);
	        AppLog.log("MainMenuActivity","videoReward.ClaimRunnable Error-!");
	    }
	  }
	  @Override
	  public void run(){
	    runOnUiThread(() -> showProgress());
	    // Claims by the current chest's schedule id. The chest must still exist when this runs.
	    Pair<PopupItemResponse,ResponseError> response = new ClaimPopUpRequest(videoRewardView.getScheduleId()).call();
	    runOnUiThread(() -> handleClaimResponse(response));
	  }
	}

	/**
	 * Asks the server for a video reward. A reward stops polling and updates the chest; no reward
	 * restarts polling and drops any chest.
	 */
	public class VideoRewardCheckRunnable implements Runnable {
	  public final MainMenuActivity activity = MainMenuActivity.this;
	  private void setUpVideoReward() {
	    if (videoRewardView != null) {
	    	videoRewardView.destroy();
	    	videoRewardView = null;
	    }

	    videoRewardView = new VideoRewardView(MainMenuActivity.this,mainlayout,videoRewardPanel, findViewById(ViewIds.videoRewardAnchor),videoRewardViewListener);
	    // random values for testing purpose
	    if((System.currentTimeMillis()%2)==1) {
	    	// The two preset test rewards alternate with the parity of the current millisecond.
	    	videoRewardView.setMeUp(VideoRewardView.MyState.READY_TO_CLAIM, VideoRewardView.MyChest.SIMPLE, PopupItemType.CHIPS_DIAMONDS, 333, 1);
	    }
	    else {
	    	videoRewardView.setMeUp(VideoRewardView.MyState.READY_TO_CLAIM, VideoRewardView.MyChest.SIMPLE, PopupItemType.CHIPS_DIAMONDS, 22, 11);
		}
	  }
	  private void handlePopupResponse(Pair<PopupItemResponse,ResponseError> response) {
	    if (isFinishing()) return;

	    if ((response.first != null) && (PopupItemResponse.PopupItemResponseResponseCode.valueOf(response.first.code) == PopupItemResponse.PopupItemResponseResponseCode.SUCCESS)) {
	        PopupItemResponse result = response.first;
	        // A new reward stops polling, so no further requests are sent while the chest is on
	        // screen.
	        runOnUiThread(new VideoRewardUpdateTask(this, result));
	        AppLog.log("MainMenuActivity","videoReward.GetPopupItemResponseRunnable Show VideoReward -- code: " + response.first.code + " expiresInMillis: "+Utilities.formatDuration(result.expiresInMillis)+" rewardAmount: " + result.rewardAmount+" scheduleId: "+result.scheduleId+" pendingClaims: "+result.pendingClaims);
	        // stop the schedule timer
	        videoReward_Checker_Stop();
	    } else {
	    	// start the schedule timer
	    	videoReward_Checker_Start();
	        // stop any expire timer
	        videoReward_Expire_Stop();
	        // destroy the reward view
	        videoRewardDestroy();

	        // A missing reply and NO_ITEMS are both just logged.
	        if ((response.first == null) || (PopupItemResponse.PopupItemResponseResponseCode.valueOf(response.first.code) == PopupItemResponse.PopupItemResponseResponseCode.NO_ITEMS)){
	          AppLog.log("MainMenuActivity","videoReward.GetPopupItemResponseRunnable 404 There is no VideoReward!!!");
	        }

	    }
	  }
	  @Override
	  public void run() {
	    // Test mode builds the chest locally on the UI thread without a request.
	    if (videoRewardTest == true) {
	      //test mode!!!
	      runOnUiThread(() -> {setUpVideoReward();});

	    } else {
	        //REAL MODE!!!
	        Pair<PopupItemResponse, ResponseError> response = new RetrievePopUpRequest().call();
	        runOnUiThread(() -> {handlePopupResponse(response);});
	    }
	  }
	}
  /** This class will accept a friend request */
  public class AcceptFriendRunnable implements Runnable{
    public long friendId;

    public AcceptFriendRunnable(long id) {friendId = id;}
      private void handleAcceptFriendResponse(Pair<FriendshipStatusResponse,ResponseError> response) {
          if (isFinishing()) {return;}

          // Success reloads friends and requests, and that reload hides the progress bar.
          if ((response.first != null) && (FriendshipStatusResponse.FriendshipStatusResponseCode.valueOf(response.first.code) == FriendshipStatusResponse.FriendshipStatusResponseCode.SUCCESS)) {
              //rerequest friends!
              executor.submit(getFriendsAndRequests);

          } else {
              hideProgressBarRunnable.run();

              if (response.first == null)  {
                  showNetworkErrorDialogRunnable.run();
              } else {
                  switch (FriendshipStatusResponse.FriendshipStatusResponseCode.valueOf(response.first.code)) {
                      case AUTHENTICATION_FAILED:
                          generalUserIsNotFound();
                          break;

                      default:

                          break;
                  }
              }
          }
      }

    @Override
    public void run() {
      retryRunnable = this;
      runOnUiThread(showProgressBarRunnable);

      Pair<FriendshipStatusResponse,ResponseError> response;
      response = new AcceptFriendRequest(CommonApplication.getInstance().getMainResponse().access_code, friendId).call();
        
        runOnUiThread(() -> handleAcceptFriendResponse(response));
    }
  }

  /** This is going to reject a friend request for friendId */
  public class RejectFriendRunnable implements Runnable{
    public long friendId;

    public RejectFriendRunnable(long id) {
      friendId = id;
    }
    private void handleRejectFriendResponse(Pair<FriendshipStatusResponse,ResponseError> response) {
        if (isFinishing()) {return;}

        // As for accepting: success reloads the lists, and failure hides the progress bar and
        // reports.
        if ((response.first != null) && (FriendshipStatusResponse.FriendshipStatusResponseCode.valueOf(response.first.code) == FriendshipStatusResponse.FriendshipStatusResponseCode.SUCCESS)) {
            //rerequest friends!
            executor.submit(getFriendsAndRequests);

        } else {
            hideProgressBarRunnable.run();

            if (response.first == null)  {
                showNetworkErrorDialogRunnable.run();
            } else {
                switch (FriendshipStatusResponse.FriendshipStatusResponseCode.valueOf(response.first.code)) {
                    case AUTHENTICATION_FAILED:
                        generalUserIsNotFound();
                        break;

                    default:

                        break;
                }
            }
        }
    }

    @Override
    public void run() {
      retryRunnable = this;
      runOnUiThread(showProgressBarRunnable);

      Pair<FriendshipStatusResponse,ResponseError> response;
      response = new RejectFriendRequest(CommonApplication.getInstance().getMainResponse().access_code, friendId).call();
      
      runOnUiThread(() -> handleRejectFriendResponse(response));
    }
  }
  
  /**  This class is going to  get the top X trophy Winners */
  public class TrophiesLeaderboardRunnable implements Runnable{
    public boolean resetPage;
    public TrophiesLeaderboardRunnable(boolean zReset) {resetPage = zReset;	}
    private void handleTrophiesResponse(Pair<List<RegularLeaderboardEntry>,ResponseError> response) {
        // A reply that arrives after the leaderboard was closed is dropped.
        if (isFinishing() || wLeaderboardsDialog == null) {return;}

        if (response.first != null) {
            hideProgressBarRunnable.run();

            if(wLeaderboardsDialog == null){ wLeaderboardsDialog = new LeaderboardsDialog(MainMenuActivity.this, wIListenerLeaderboardsDialog); }

            wLeaderboardsDialog.show();

            if (resetPage) {
                wLeaderboardsDialog.setTrophiesResponse(response.first);
            } else {
                wLeaderboardsDialog.addTrophiesResponse(response.first);
            }
            if (wLeaderboardsDialog != null) {
                wLeaderboardsDialog.setCurrentTabCombination(LeaderboardsDialog.enumTAB_COMBINATIONS.TROPHIES);
            }

            return;
        }

        hideProgressBarRunnable.run();
        showNetworkErrorDialogRunnable.run();
    }
    @Override
    public void run() {
      retryRunnable = this;
      runOnUiThread(showProgressBarRunnable);
      Pair<List<RegularLeaderboardEntry>,ResponseError> response;

      // A reset loads page 1. Otherwise the page after the dialog's zero-based current page is
      // requested. Pages hold 50 entries.
      if (resetPage) {
        response = new GetTopTrophyWinnersRequest(1, 50).call();  //reset page!
       } else {
          int nextPage = wLeaderboardsDialog.getZeroIndex_currentPage() + 1;
          response = new GetTopTrophyWinnersRequest(nextPage, 50).call();
      }
        runOnUiThread(() -> handleTrophiesResponse(response));
    }
  }

  /** For requesting the Hall of Fame Leaders */
  public class HallOfFameRunnable implements Runnable {
    public boolean resetPage;
    public HallOfFameRunnable(boolean c_resetPage) {
      resetPage = c_resetPage;
    }
    @Override
    public void run() {
      retryRunnable = this;
      runOnUiThread(showProgressBarRunnable);
      Pair<? extends Pair<RankingResponse, ?>, ResponseError> response;

      if (resetPage) {
        response = new Request_GetHallOfFame(CommonApplication.getInstance().getMainResponse().access_code,1, 50).call();
        
      } else {
          int nextPage = wLeaderboardsDialog.getZeroIndex_currentPage() + 1;
          response = new Request_GetHallOfFame(CommonApplication.getInstance().getMainResponse().access_code,nextPage, 50).call();

      }

      runOnUiThread(new Runnable(){

        @Override
        public void run() {
          if (isFinishing() || wLeaderboardsDialog == null) {return;}

          if ((response.first != null) && (response.first.first != null) && (RankingResponse.RankingResponseCode.valueOf(response.first.first.code) == RankingResponse.RankingResponseCode.SUCCESS)) {
            hideProgressBarRunnable.run();

            if(wLeaderboardsDialog == null){
              wLeaderboardsDialog = new LeaderboardsDialog(MainMenuActivity.this, wIListenerLeaderboardsDialog);
            }

            wLeaderboardsDialog.show();

            if (resetPage) {
              // A reset with no entries shows a toast and leaves the list unchanged.
              if(response.first.first.generalUserProfilesResponse == null){
                CommonApplication.getInstance().showCenteredToast(getString(StringIds.noHallOfFameEntries),false);
              }else{
                getOuterActivity().wLeaderboardsDialog.setHallOfFameResponse(response.first.first.generalUserProfilesResponse);
              }
            } else {
              getOuterActivity().wLeaderboardsDialog.addHallOfFameResponse(response.first.first.generalUserProfilesResponse);
            }
            if (wLeaderboardsDialog != null) {
              wLeaderboardsDialog.setCurrentTabCombination(LeaderboardsDialog.enumTAB_COMBINATIONS.HALL_OFF_FAME);
            }

          } else {
            hideProgressBarRunnable.run();
            if (response.first == null || response.first.first == null)  {
              showNetworkErrorDialogRunnable.run();
            } else {
              switch (RankingResponse.RankingResponseCode.valueOf(response.first.first.code)) {
                case AUTHENTICATION_FAILED:
                  generalUserIsNotFound();
                  break;
                default:
                  break;
              }
            }
          }
        }});
    }
    /**
     * Lets the nested UI runnable reach the activity's dialog field.
     */
    final MainMenuActivity getOuterActivity() {return MainMenuActivity.this;}
  }

  /** For requesting the Leaderboards Leaders */
  public class LeaderboardsRunnable implements Runnable {
    
    public boolean resetPage, bjTournament;
    
    public LeaderboardsRunnable(boolean c_resetPage, boolean c_bjTournament) {
      resetPage = c_resetPage;
      bjTournament = c_bjTournament;
    }
    @Override
    public void run() {
      retryRunnable = this;
      runOnUiThread(showProgressBarRunnable);
      Pair<LeaderboardResponse,ResponseError> response;
      
      if (resetPage) {
        // A reset starts at offset 0. The bjTournament flag selects the tournament list instead of
        // the weekly series.
        response = new GetLeaderboardsRequest(CommonApplication.getInstance().getMainResponse().access_code,0, 50, 1, bjTournament ).call();
        
      } else {
        // The offset is read while holding the dialog's lock, so the adapter count cannot change
        // while the request is built.
        synchronized (wLeaderboardsDialog.getLock()) {
          response = new GetLeaderboardsRequest(CommonApplication.getInstance().getMainResponse().access_code,wLeaderboardsDialog.askPreviousWeekAdapterCount(), 50, 1, bjTournament ).call();
        } 
      }
      runOnUiThread(new Runnable(){

        @Override
        public void run() {
          if (isFinishing() || wLeaderboardsDialog == null) {return;}

          if(response.first == null){
            hideProgressBarRunnable.run();
            showNetworkErrorDialogRunnable.run();

          }else if (LeaderboardResponse.LeaderboardResponseCode.valueOf(response.first.code) == LeaderboardResponse.LeaderboardResponseCode.SUCCESS) {
            hideProgressBarRunnable.run();

            if(wLeaderboardsDialog == null){
              wLeaderboardsDialog = new LeaderboardsDialog(MainMenuActivity.this, wIListenerLeaderboardsDialog);
            }

            wLeaderboardsDialog.show();

            // The reply is placed in the weekly-series or tournament previous-week list, replaced
            // on reset and appended otherwise, and the matching tab is selected.
            if(bjTournament == false){
              if (resetPage) {
                getOuterActivity().wLeaderboardsDialog.setPreviousWeekLeaderboardResponse(response.first);
              } else {
                getOuterActivity().wLeaderboardsDialog.addPreviousWeekLeaderboardResponse(response.first);
              }
              wLeaderboardsDialog.setCurrentTabCombination(LeaderboardsDialog.enumTAB_COMBINATIONS.WEEKLY_SERIES_PREVIOUS_WEEK);
            }else{
              if (resetPage) {
                getOuterActivity().wLeaderboardsDialog.setBjPreviousWeekLeaderboardResponse(response.first);
              } else {
                getOuterActivity().wLeaderboardsDialog.addBjPreviousWeekLeaderboardResponse(response.first);
              }
              wLeaderboardsDialog.setCurrentTabCombination(LeaderboardsDialog.enumTAB_COMBINATIONS.TOURNAMENTS_PREVIOUS_WEEK);
            }
            return;

          }else{
            hideProgressBarRunnable.run();

            switch (LeaderboardResponse.LeaderboardResponseCode.valueOf(response.first.code)) {
            case AUTHENTICATION_FAILED:
              generalUserIsNotFound();
              break;
            default:
              break;
            }
          }
        }});
    }
    final MainMenuActivity getOuterActivity() {return MainMenuActivity.this;}
  }

  /** delete a conversation */
  public class DeleteMessagesThreadRunnable implements Runnable{
    public long threadId;

    public DeleteMessagesThreadRunnable(long a_threadId) {
      threadId = a_threadId;
    }
    private void handleDeleteThreadResponse(Pair<PrivateMessageThreadResponse,ResponseError> response) {
        if (isFinishing()) {return;}

        if ((response.first != null) && (PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.valueOf(response.first.code)
                == PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.SUCCESS)) {
            // Success reloads the inbox from the start.
            executor.submit(new ShowInboxRunnable());  //re-request the inbox!
            hideProgressBarRunnable.run();

        } else {
            hideProgressBarRunnable.run();

            if (response.first == null) {
                showNetworkErrorDialogRunnable.run();
            } else {
                switch (PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.valueOf(response.first.code)) {
                    case AUTHENTICATION_FAILED:
                        generalUserIsNotFound();
                        break;

                    case ACTION_IS_NOT_ALLOWED:
                        CommonApplication.getInstance().showCenteredToast(getString(StringIds.actionNotAllowed),true);
                        break;

                    default:
                        break;
                }
            }
        }
    }
    @Override
    public void run() {
      retryRunnable = this;

      runOnUiThread(showProgressBarRunnable);
      
      Pair<PrivateMessageThreadResponse,ResponseError> response = 
          new DeleteMessagesThreadRequest(threadId, CommonApplication.getInstance().getMainResponse().access_code).call();
      runOnUiThread(() -> handleDeleteThreadResponse(response));
    }
  }

    /**
     * Downloads the user's picture at the avatar view's height, caches the bitmap in the
     * application and shows it with rounded corners.
     */
    public class AvatarLoadTask implements Runnable {
        public long userId;

        public AvatarLoadTask(long userId) {
            super();
            this.userId = userId;
        }

        private void onAvatarLoaded(Pair response) {
            if(MainMenuActivity.this.isFinishing()) {
                return;
            }

            if(response.first == null) {
                CommonApplication.getInstance().showCenteredToast(MainMenuActivity.this.getString(StringIds.avatarLoadErrorMessage), true);
            }
            else {
                CommonApplication.getInstance().setBitmap(((Bitmap)response.first));

                // The corner radius is 6.5% of the avatar width. Example: a width of 200 gives 13
                // pixels.
                RoundedCornersImgTransformation xf = new RoundedCornersImgTransformation(((int)(((float)MainMenuActivity.this.avatarImg.getWidth()) * 0.065f)), 0, RoundedCornersImgTransformation.CornerType.ALL);
                MainMenuActivity.this.avatarImg.setImageBitmap(xf.transform(CommonApplication.getInstance().getBitmap()));
            }
        }

        @Override
        public void run() {
            final Pair response = new GetGeneralUserProfileImageRequest(this.userId, MainMenuActivity.this.avatarImg.getHeight()).call();

            MainMenuActivity.this.runOnUiThread(() -> {
                AvatarLoadTask.this.onAvatarLoaded(response);
            });
        }
    }

    /**
     * Changes the avatar: type 0 selects avatar id avatarId, and type 1 uses the Facebook picture.
     */
    public class AvatarChangeTask implements Runnable {
        public int avatarId;
        public int avatarType;
        public UserProfileDialog dialog;

        public AvatarChangeTask(int avatarId, int avatarType, UserProfileDialog dialog) {
            super();
            this.avatarId = avatarId;
            this.avatarType = avatarType;
            this.dialog = dialog;
        }

        private void onAvatarChangeFailed() {
            if(MainMenuActivity.this.isFinishing()) {
                return;
            }

            if(this.avatarType == 1) {
                CommonApplication.getInstance().showCenteredToast(MainMenuActivity.this.getString(StringIds.facebookAvatarMessage), true);
            }
            else {
                CommonApplication.getInstance().showCenteredToast(MainMenuActivity.this.getString(StringIds.avatarErrorMessage), true);
            }

            MainMenuActivity.this.hideProgressBarRunnable.run();
        }

        private void onAvatarChanged() {
            if(MainMenuActivity.this.isFinishing()) {
                return;
            }

            MainMenuActivity.this.hideProgressBarRunnable.run();
            MainMenuActivity.this.executor.submit(new ShowUserProfileRunnable(this.dialog));

            // Clearing the cached bitmap makes the profile handler reload the picture on the
            // following fetch.
            CommonApplication.getInstance().setBitmap(null);

            MainMenuActivity.this.executor.submit(MainMenuActivity.this.getProfileDetailsRunnable);
        }

        private void showProgress() {
            MainMenuActivity.this.showProgressBarRunnable.run();
        }

        @Override
        public void run() {
            MainMenuActivity.this.retryRunnable = this;
            MainMenuActivity.this.runOnUiThread(() -> {
                AvatarChangeTask.this.showProgress();
            });

            Pair response = null;

            switch(this.avatarType) {
                case 0: {
                    response = EditGeneralUserRequest.createChangeAvatarIdRequest(this.avatarId).call();
                    break;
                }
                case 1: {
                    response = EditGeneralUserRequest.createPutFacebookAvatarRequest().call();
                    break;
                }
            }

            if(response.first != null && GeneralResponse.GeneralResponseCode.valueOf(((GeneralResponse)response.first).code) == GeneralResponse.GeneralResponseCode.SUCCESS) {

                MainMenuActivity.this.runOnUiThread(() -> {
                    AvatarChangeTask.this.onAvatarChanged();
                });

                return;
            }
            else {
                MainMenuActivity.this.runOnUiThread(() -> {
                    AvatarChangeTask.this.onAvatarChangeFailed();
                });
                return;
            }
        }
    }

    public class ChangeNameTask implements Runnable {
        public boolean useDefaultName;
        public UserProfileDialog dialog;
        public String userName;
        public String email;
        public Boolean emailOptIn;

        public ChangeNameTask(String name, String email, Boolean emailOptIn, boolean shouldUseDefaultName, UserProfileDialog dialog) {
            super();

            this.userName = name;
            this.email = email;
            this.emailOptIn = emailOptIn;
            this.useDefaultName = shouldUseDefaultName;
            this.dialog = dialog;
        }

        private void onNameChangeResult(Pair response) {
            if(MainMenuActivity.this.isFinishing()) {
                return;
            }

            // INVALID_USER_NAME fills the message with the name length limit from resources. Other
            // codes only hide the progress bar.
            if(response.first == null || GeneralResponse.GeneralResponseCode.valueOf(((GeneralResponse)response.first).code) != GeneralResponse.GeneralResponseCode.SUCCESS) {

                MainMenuActivity.this.hideProgressBarRunnable.run();

                if(response.first == null) {
                    MainMenuActivity.this.showNetworkErrorDialogRunnable.run();
                }
                else {
                    switch(GeneralResponse.GeneralResponseCode.valueOf(((GeneralResponse)response.first).code)) {
                        case INVALID_USER_NAME: {
                            if(MainMenuActivity.this.messageDialog != null) {
                                MainMenuActivity.this.messageDialog.showMessage(MainMenuActivity.this.getString(StringIds.invalidNameTitle),
                                        MainMenuActivity.this.getString(StringIds.invalidNameMessage).replace("$1", String.valueOf(MainMenuActivity.this.getResources().getInteger(IntegerIds.nameMaxLength))));
                            }

                            break;
                        }
                    }
                }
            }
            else {
                MainMenuActivity.this.hideProgressBarRunnable.run();
                CommonApplication.getInstance().showCenteredToast(MainMenuActivity.this.getString(StringIds.nameChangedMessage), false);
                // Records that the name changed, then refreshes both the menu and the open profile
                // dialog.
                CommonApplication.getInstance().putIntPreference(CommonApplication.getInstance().getString(StringIds.nameChangedKey), 1);

                MainMenuActivity.this.executor.submit(MainMenuActivity.this.getProfileDetailsRunnable);
                MainMenuActivity.this.executor.submit(new ShowUserProfileRunnable(this.dialog));
            }
        }

        private void showProgress() {
            MainMenuActivity.this.showProgressBarRunnable.run();
        }

        @Override
        public void run() {
            MainMenuActivity.this.retryRunnable = ChangeNameTask.this;
            MainMenuActivity.this.runOnUiThread(() -> {
                ChangeNameTask.this.showProgress();
            });

            EditGeneralUserRequest editRequest = null;

            // useDefaultName resets to the default name; otherwise the name, the email and the
            // opt-in are sent together.
            if(this.useDefaultName) {
                editRequest = EditGeneralUserRequest.createChangeInAppNameToDefaultRequest();
            }
            else {
                editRequest = EditGeneralUserRequest.createChangeInAppNameAndEmailRequest(this.userName, this.email, this.emailOptIn);
            }

            final Pair response = editRequest.call();

            MainMenuActivity.this.runOnUiThread(() -> {
                ChangeNameTask.this.onNameChangeResult(response);
            });
        }
    }

    public class CollectGiftsTask implements Runnable {
        public Set giftIds;
        public long rewardAmount;
        public boolean dismissDialogOnly;

        public CollectGiftsTask(Set giftIds, boolean dismissDialogOnly, long rewardAmount) {
            super();
            this.giftIds = giftIds;
            this.rewardAmount = rewardAmount;
            this.dismissDialogOnly = dismissDialogOnly;
        }

        private void onCollectResult(Pair response) {
            if(MainMenuActivity.this.isFinishing()) {
                return;
            }

            if(response.first != null && GeneralResponse.GeneralResponseCode.valueOf(((GeneralResponse)response.first).code) == GeneralResponse.GeneralResponseCode.SUCCESS) {
                MainMenuActivity.this.runOnUiThread(MainMenuActivity.this.hideProgressBarRunnable);
                // dismissDialogOnly closes the gifts dialog. Otherwise the collect list reloads to
                // show the gifts still waiting.
                if(this.dismissDialogOnly) {
                    if(MainMenuActivity.this.socialGiftsDialog != null) {
                        MainMenuActivity.this.socialGiftsDialog.dismiss();
                    }
                }
                else {
                    MainMenuActivity.this.executor.submit(new GiftsRunnable(true));
                }

                CommonApplication.getInstance().showCenteredToast(MainMenuActivity.this.getString(StringIds.giftsCollectedMessage), false);
                // The reward is logged only when its amount is positive.
                if(this.rewardAmount > 0L) {
                    AnalyticsUtils.logChipsRewardEvent(AnalyticsUtils.AnalyticsEvents.COLLECT_GIFTS_REWARD, this.rewardAmount);
                }
            }
            else {
                MainMenuActivity.this.hideProgressBarRunnable.run();

                if(response.first == null) {
                    MainMenuActivity.this.showNetworkErrorDialogRunnable.run();
                }
                else {
                    switch(GeneralResponse.GeneralResponseCode.valueOf(((GeneralResponse)response.first).code)) {
                        case GENERAL_USER_NOT_FOUND: {
                            MainMenuActivity.this.generalUserIsNotFound();
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void run() {
            MainMenuActivity.this.retryRunnable = this;
            MainMenuActivity.this.runOnUiThread(MainMenuActivity.this.showProgressBarRunnable);
            final Pair response = new SocialGiftsCollectRequest(this.giftIds, CommonApplication.getInstance().getMainResponse().access_code).call();

            MainMenuActivity.this.runOnUiThread(() -> {
                CollectGiftsTask.this.onCollectResult(response);
            });
        }
    }

    /**
     * Builds the send-gifts list. Facebook users without the friends permission are asked for it
     * once, and then the task runs again through pendingRunnable.
     */
    public class SocialGiftsTask implements Runnable {
        public boolean facebookPermissionRequested;
        public boolean showAllFriends;

        public SocialGiftsTask(boolean showAllFriendsSelected) {
            super();
            this.showAllFriends = showAllFriendsSelected;
        }

        private void dismissSocialGiftsDialog() {
            if(MainMenuActivity.this.socialGiftsDialog != null) {
                MainMenuActivity.this.socialGiftsDialog.dismiss();
                MainMenuActivity.this.socialGiftsDialog = null;
            }
        }

        private void onFriendsError(Pair response) {
            switch(FriendsResponse.FriendsResponseCode.valueOf(((FriendsResponse)response.first).code)) {
                case FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID:
                case FACEBOOK_ACCESS_IS_CURRENTLY_UNAVAILABLE: {
                    MainMenuActivity.this.generalUserIsNotFound();
                    break;
                }
                default: {
                    if(MainMenuActivity.this.messageDialog != null) {
                        MainMenuActivity.this.messageDialog.showMessage(StringIds.genericErrorMessage);
                    }
                }
            }
        }

        private void showSocialGiftsDialog(List giftFriends) {
            if(MainMenuActivity.this.isFinishing()) {
                return;
            }

            if(MainMenuActivity.this.socialGiftsDialog == null) {
                MainMenuActivity.this.socialGiftsDialog = new SocialGiftsDialog(MainMenuActivity.this, MainMenuActivity.this.socialGiftsDialogListener);
            }

            MainMenuActivity.this.socialGiftsDialog.show();
            if(giftFriends.size() == 0) {
                if(UserType.fromId(CommonApplication.getInstance().getMainResponse().user_type_int) == UserType.IS_FACEBOOK) {
                    MainMenuActivity.this.socialGiftsDialog.setTab(SocialGiftsDialog.Tab.SEND_GIFTS);
                    MainMenuActivity.this.socialGiftsDialog.showHaveNoFriendsToGiftPanel(true);
                }
                else {
                    MainMenuActivity.this.socialGiftsDialog.setTab(SocialGiftsDialog.Tab.SEND_GIFTS);
                    MainMenuActivity.this.socialGiftsDialog.showHaveNoFriendsToGiftPanel(true);
                }
            }
            else {
                MainMenuActivity.this.socialGiftsDialog.setSendGiftProfiles(giftFriends, this.showAllFriends);
                MainMenuActivity.this.socialGiftsDialog.setTab(SocialGiftsDialog.Tab.SEND_GIFTS);
            }
        }

        @Override
        public void run() {
            SocialGiftsTask descriptor = this;
            MainMenuActivity.this.retryRunnable = descriptor;
            MainMenuActivity.this.runOnUiThread(MainMenuActivity.this.showProgressBarRunnable);

            List giftFriends = new ArrayList();
            if(UserType.fromId(CommonApplication.getInstance().getMainResponse().user_type_int) == UserType.IS_FACEBOOK && MainMenuActivity.this.facebookSDKWrapper.isLoggedIn()) {
                boolean userFriendsGranted = MainMenuActivity.this.facebookSDKWrapper.hasPermission("user_friends");
                if(!userFriendsGranted) {
                    // The first pass marks the permission as requested and waits in
                    // pendingRunnable for a token change. A second pass without the permission
                    // shows a toast and closes the dialog.
                    if(!this.facebookPermissionRequested) {
                        if(MainMenuActivity.this.facebookSDKWrapper.hasPermission("email")) {
                            MainMenuActivity.this.facebookSDKWrapper.requestPermission("email");
                            MainMenuActivity.this.pendingRunnable = descriptor;
                        }

                        this.facebookPermissionRequested = true;
                        MainMenuActivity.this.pendingRunnable = descriptor;
                    }
                    else {
                        CommonApplication.getInstance().showCenteredToast(MainMenuActivity.this.getString(StringIds.friendsPermissionMessage), false);
                        MainMenuActivity.this.runOnUiThread(() -> {
                            descriptor.dismissSocialGiftsDialog();
                        });
                    }

                    return;
                }
            }

            List friends = null;
            Pair response = new GetSocialGiftFriendsRequest(CommonApplication.getInstance().getMainResponse().access_code, MainMenuActivity.this.facebookSDKWrapper.getFbToken()).call();
            // After an error the list stays empty, and the dialog still opens on the send tab with
            // the no-friends panel.
            if(response.first != null && FriendsResponse.FriendsResponseCode.valueOf(((FriendsResponse)response.first).code) == FriendsResponse.FriendsResponseCode.SUCCESS) {
                MainMenuActivity.this.runOnUiThread(MainMenuActivity.this.hideProgressBarRunnable);
                if(((FriendsResponse)response.first).friendsResponse != null) {
                    MainMenuActivity.this.getResources().getDimension(DimensionIds.imageSize);
                    MainMenuActivity.this.getResources().getDimension(DimensionIds.imageSize);
                    friends = ((FriendsResponse)response.first).friendsResponse;
                }
            }
            else {
                MainMenuActivity.this.runOnUiThread(MainMenuActivity.this.hideProgressBarRunnable);
                if(response.first == null) {
                    MainMenuActivity.this.runOnUiThread(MainMenuActivity.this.showNetworkErrorDialogRunnable);
                }
                else {
                    MainMenuActivity.this.runOnUiThread(() -> {
                        descriptor.onFriendsError(response);
                    });
                }
            }

            if(friends != null) {
                FriendResponse friendsResponse;
                SendGiftProfile friend;
                for(Object obj: friends) {
                    friendsResponse = (FriendResponse)obj;

                    // Facebook friends get no platform profile image request
                    friend = new SendGiftProfile(friendsResponse,
                            friendsResponse.user_type == UserType.IS_FACEBOOK ? null : new GetGeneralUserProfileImageRequest(Long.valueOf(friendsResponse.id).longValue(), CommonApplication.getInstance().getDisplayMetrics().densityDpi));
                    giftFriends.add(friend);
                }
            }

            final List giftFriendsResult = giftFriends;

            // The dialog is shown on the UI thread with whatever list was built.
            MainMenuActivity.this.runOnUiThread(() -> {
                SocialGiftsTask.this.showSocialGiftsDialog(giftFriendsResult);
            });
        }
    }

    public class ThreadLoadTask implements Runnable {
        public boolean firstPage;
        public int offset;
        public long threadId;

        public ThreadLoadTask(long threadId) {
            super();
            this.firstPage = true;
            this.threadId = threadId;
        }

        public ThreadLoadTask(long threadId, int offset) {
            super();
            this.firstPage = false;
            this.threadId = threadId;
            this.offset = offset;
        }

        private void onThreadLoaded(Pair response) {
            if(MainMenuActivity.this.isFinishing()) {
                return;
            }

            if(response.first != null && PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.valueOf(((PrivateMessageThreadResponse)response.first).code) == PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.SUCCESS) {
                // The first page replaces the thread view and later pages are appended. An empty
                // page or a closed inbox leaves it as it is.
                if(this.firstPage) {
                    if(((PrivateMessageThreadResponse)response.first).privateMessagesResponse != null && MainMenuActivity.this.inboxDialog != null) {
                        MainMenuActivity.this.inboxDialog.showThreadPage(((PrivateMessageThreadResponse)response.first));
                    }
                }
                else if(((PrivateMessageThreadResponse)response.first).privateMessagesResponse != null && MainMenuActivity.this.inboxDialog != null) {
                    MainMenuActivity.this.inboxDialog.appendThreadPage(((PrivateMessageThreadResponse)response.first));
                }

                MainMenuActivity.this.hideProgressBarRunnable.run();
            }
            else {
                MainMenuActivity.this.hideProgressBarRunnable.run();

                if(response.first == null) {
                    MainMenuActivity.this.showNetworkErrorDialogRunnable.run();
                }
                else {
                    switch(PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.valueOf(((PrivateMessageThreadResponse)response.first).code)) {
                        case ACTION_IS_NOT_ALLOWED: {
                            CommonApplication.getInstance().showCenteredToast(MainMenuActivity.this.getString(StringIds.actionNotAllowedMessage), true);
                            break;
                        }
                        case AUTHENTICATION_FAILED: {
                            MainMenuActivity.this.generalUserIsNotFound();
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void run() {
            MainMenuActivity.this.retryRunnable = this;
            MainMenuActivity.this.runOnUiThread(MainMenuActivity.this.showProgressBarRunnable);
            // Loads 50 messages, from offset 0 for the first page or from the given offset.
            final Pair response = this.firstPage ? new GetAThreadRequest(this.threadId, CommonApplication.getInstance().getMainResponse().access_code, 0, 50).call() : new GetAThreadRequest(this.threadId, CommonApplication.getInstance().getMainResponse().access_code, this.offset, 50).call();

            MainMenuActivity.this.runOnUiThread(() -> {
                ThreadLoadTask.this.onThreadLoaded(response);
            });
        }
    }

    public class DeleteMessageTask implements Runnable {
        public long messageId;

        public DeleteMessageTask(long messageId) {
            super();
            this.messageId = messageId;
        }

        private void onDeleteMessageResult(Pair response) {
            if(MainMenuActivity.this.isFinishing()) {
                return;
            }

            if(response.first != null && PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.valueOf(((GeneralResponse)response.first).code) == PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.SUCCESS) {
                // Success refreshes the threads of the open inbox.
                MainMenuActivity.this.inboxDialog.refreshThreads();
            }
            else {
                MainMenuActivity.this.hideProgressBarRunnable.run();

                if(response.first == null) {
                    MainMenuActivity.this.showNetworkErrorDialogRunnable.run();
                }
                else {
                    switch(PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.valueOf(((GeneralResponse)response.first).code)) {
                        case ACTION_IS_NOT_ALLOWED: {
                            CommonApplication.getInstance().showCenteredToast(MainMenuActivity.this.getString(StringIds.actionNotAllowedMessage), true);
                            break;
                        }
                        case AUTHENTICATION_FAILED: {
                            MainMenuActivity.this.generalUserIsNotFound();
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void run() {
            MainMenuActivity.this.retryRunnable = this;
            MainMenuActivity.this.runOnUiThread(MainMenuActivity.this.showProgressBarRunnable);
            final Pair response = new DeletePrivateMessageRequest(CommonApplication.getInstance().getMainResponse().access_code, this.messageId).call();

            MainMenuActivity.this.runOnUiThread(() -> {
                DeleteMessageTask.this.onDeleteMessageResult(response);
            });
        }
    }

    public class DailyBonusClaimTask implements Runnable {
        public long bonusId;
        public Set bonusItems;
        public Set claimedItems;
        public boolean useNewRequest;

        public DailyBonusClaimTask(long dailyBonusId, Set bonusItems, Set claimedItems) {
            super();

            this.useNewRequest = false;
            this.bonusId = dailyBonusId;
            this.bonusItems = bonusItems;
            this.claimedItems = claimedItems;
        }

        public DailyBonusClaimTask(long dailyBonusId, Set bonusItems, Set claimedItems, boolean useNewRequest) {
            this(dailyBonusId, bonusItems, claimedItems);
            this.useNewRequest = useNewRequest;
        }

        private void onBonusClaimed(Pair response) {
            if(MainMenuActivity.this.isFinishing()) {
                return;
            }

            MainMenuActivity.this.hideProgressBarRunnable.run();

            if(response.first == null || GeneralResponse.GeneralResponseCode.valueOf(((GeneralResponse)response.first).code) != GeneralResponse.GeneralResponseCode.SUCCESS) {
                if(response.first == null) {
                    MainMenuActivity.this.showNetworkErrorDialogRunnable.run();
                }
                else {
                    switch(GeneralResponse.GeneralResponseCode.valueOf(((GeneralResponse)response.first).code)) {
                        case GENERAL_USER_NOT_FOUND: {
                            MainMenuActivity.this.generalUserIsNotFound();
                            break;
                        }
                        default: {
                            if(MainMenuActivity.this.messageDialog != null) {
                                MainMenuActivity.this.messageDialog.showMessage(StringIds.genericErrorMessage);
                            }

                            break;
                        }
                    }
                }
            }
            else {
                CommonApplication.getInstance().putStringPreference(CommonApplication.getInstance().getString(StringIds.dailyBonusClaimedMessage), null);

                // The claim counter goes up only when no items were already claimed and it is
                // below the configured limit. Example: a count of 2 with limit 5 becomes 3.
                int bonusCount = CommonApplication.getInstance().getPreferences().getInt(MainMenuActivity.this.getString(StringIds.dailyBonusCountKey), 0);
                if(this.claimedItems.isEmpty() && bonusCount < MainMenuActivity.this.getResources().getInteger(IntegerIds.dailyBonusLimit)) {
                    CommonApplication.getInstance().putIntPreference(MainMenuActivity.this.getString(StringIds.dailyBonusCountKey), bonusCount + 1);
                }

                // The analytics event takes bonusId as its amount, and the profile fetch that
                // follows brings the new balance.
                AnalyticsUtils.logChipsRewardEvent(AnalyticsUtils.AnalyticsEvents.CLAIM_DAILY_BONUS, this.bonusId);
                MainMenuActivity.this.executor.submit(MainMenuActivity.this.getProfileDetailsRunnable);
            }
        }

        @Override
        public void run() {
            Pair response = null;
            // useNewRequest chooses ClaimDailyBonusNewRequest; the daily bonus dialog always sets
            // it.
            if(!this.useNewRequest) {
                response = new ClaimDailyBonusRequest(this.bonusItems, this.claimedItems).call();
            }
            else {
                response = new ClaimDailyBonusNewRequest(this.bonusItems, this.claimedItems).call();
            }

            final Pair result = response;

            MainMenuActivity.this.runOnUiThread(() -> {
                DailyBonusClaimTask.this.onBonusClaimed(result);
            });
        }
    }

    public class RedeemCouponTask implements Runnable {

        public final String couponCode;

        public RedeemCouponTask(String couponCode) {
            this.couponCode = couponCode;
        }

        private void showProgress() {
            showProgressBarRunnable.run();
        }

        private void onCouponRedeemed(Pair<CouponRedemptionResponse, ResponseError> result) {
            if (isFinishing()) {
                return;
            }

            if (result.first != null && CouponRedemptionResponse.CouponRedemptionResponseCode.valueOf(result.first.code) == CouponRedemptionResponse.CouponRedemptionResponseCode.SUCCESS) {
                // Each non-zero reward adds a line. Example: 500 chips and 2 tickets give "\n500 "
                // plus the chips word, then the tickets text with "$1" replaced by "2 " and the
                // city name.
                String rewardMessage = "";

                if (result.first.wonChips > 0) {
                    rewardMessage += "\n" + result.first.wonChips + " " + getString(StringIds.chips);
                }
                if (result.first.wonDiamonds > 0) {
                    rewardMessage += "\n" + result.first.wonDiamonds + " " + getString(StringIds.diamonds);
                }
                if (result.first.numberOfTickets > 0) {
                    rewardMessage += "\n" + getString(StringIds.couponTicketsWon).replace("$1", result.first.numberOfTickets + " " + handleAskCouponTournamentCity(result.first.tournamentTypeId));
                }

                CommonApplication.getInstance().showCenteredToast(getString(StringIds.couponRedeemed) + rewardMessage, true);
                hideProgressBarRunnable.run();

                AnalyticsUtils.logCouponClaimEvent(AnalyticsUtils.AnalyticsEvents.CLAIM_COUPON, result.first);

            } else {
                hideProgressBarRunnable.run();
                if (result.first == null) {
                    showNetworkErrorDialogRunnable.run();
                } else {
                    switch (CouponRedemptionResponse.CouponRedemptionResponseCode.valueOf(result.first.code)) {
                        // Several account and input errors share the generic error message.
                        // Invalid, expired and used codes each get their own message.
                        case EMAIL_DOESNT_EXIST:
                        case FACEBOOK_ACCESS_IS_CURRENTLY_UNAVAILABLE:
                        case FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID:
                        case MISSING_FIELDS:
                        case GENERAL_USER_NOT_FOUND:
                        case UNRECOGNIZED:
                            CommonApplication.getInstance().showCenteredToast(getString(StringIds.genericError), true);
                            break;
                        case INVALID_PROMO_CODE:
                            CommonApplication.getInstance().showCenteredToast(getString(StringIds.couponInvalid), true);
                            break;
                        case EXPIRED_PROMO_CODE:
                            CommonApplication.getInstance().showCenteredToast(getString(StringIds.couponExpired), true);
                            break;
                        case USED_PROMO_CODE:
                            CommonApplication.getInstance().showCenteredToast(getString(StringIds.couponAlreadyUsed), true);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void run() {
            retryRunnable = this;
            runOnUiThread(this::showProgress);
            Pair<CouponRedemptionResponse, ResponseError> result =
                    new CouponRedemptionRequest(CommonApplication.getInstance().getMainResponse().access_code, couponCode).call();

            runOnUiThread(() -> onCouponRedeemed(result));
        }
    }

    public class FetchUserProfileTask implements Runnable {
        public final long userId;
        public final UserProfileDialog dialog;

        public FetchUserProfileTask(long userId, UserProfileDialog dialog) {
            this.userId = userId;
            this.dialog = dialog;
        }

        private void showProgress() {
            showProgressBarRunnable.run();
        }

        private void onProfileLoaded(Pair<Pair<GeneralUserProfileResponse, String>, ResponseError> result) {
            if (isFinishing()) {
                return;
            }
            hideProgressBarRunnable.run();
            // bindProfile fills the dialog with the profile and its extra string.
            dialog.bindProfile(result.first.first, result.first.second);
        }

        private void onProfileFailed() {
            if (isFinishing()) {
                return;
            }
            hideProgressBarRunnable.run();
        }

        @Override
        public void run() {
            runOnUiThread(this::showProgress);

            Pair<Pair<GeneralUserProfileResponse, String>, ResponseError> result =
                    new GetGeneralUserProfileStatisticsAllRequest(GetGeneralUserProfileStatisticsAllRequest.RequestType.DO_NOTHING, userId).call();
            if (result.first != null && result.first.first != null && GeneralUserProfileResponse.GeneralUserProfileResponseCode.valueOf(result.first.first.code) == GeneralUserProfileResponse.GeneralUserProfileResponseCode.SUCCESS) {
                runOnUiThread(() -> onProfileLoaded(result));
            } else {
                runOnUiThread(this::onProfileFailed);
            }
        }

    }

    public class UserProfileActionTask implements Runnable {
        public final long userId;
        public final GetGeneralUserProfileStatisticsAllRequest.RequestType requestType;
        public final UserProfileDialog dialog;

        public UserProfileActionTask(long userId, GetGeneralUserProfileStatisticsAllRequest.RequestType requestType,
                                     UserProfileDialog dialog) {
            this.userId = userId;
            this.requestType = requestType;
            this.dialog = dialog;
        }

        private void onFriendActionResult(Pair<Pair<GeneralUserProfileResponse, String>, ResponseError> result) {
            if (isFinishing()) {
                return;
            }

            if (result.first != null && result.first.first != null && GeneralUserProfileResponse.GeneralUserProfileResponseCode.valueOf(result.first.first.code) == GeneralUserProfileResponse.GeneralUserProfileResponseCode.SUCCESS) {
                hideProgressBarRunnable.run();
                // Friend limits on either side are reported with a toast, but the request counts
                // as successful.
                if (result.first.first.friendship_status == FriendshipStatus.RECEIVER_TOO_MANY_FRIENDS) {
                    CommonApplication.getInstance().showCenteredToast(getString(StringIds.receiverTooManyFriends), true);
                } else if (result.first.first.friendship_status == FriendshipStatus.SENDER_TOO_MANY_FRIENDS) {
                    CommonApplication.getInstance().showCenteredToast(getString(StringIds.senderTooManyFriends), true);
                }

                // An open dialog is rebound only for real actions, so it shows the new friendship
                // or favorite state.
                if (requestType != GetGeneralUserProfileStatisticsAllRequest.RequestType.DO_NOTHING) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.bindProfile(result.first.first, result.first.second);
                    }
                }

                if (requestType == GetGeneralUserProfileStatisticsAllRequest.RequestType.ADD_FRIEND) {
                    AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.ADD_FRIEND);
                }
            } else {
                hideProgressBarRunnable.run();

                if (result.first != null && result.first.first != null) {
                    // the failure code is parsed but not acted upon
                    GeneralUserProfileResponse.GeneralUserProfileResponseCode.valueOf(result.first.first.code);
                }
            }
        }

        @Override
        public void run() {
            runOnUiThread(showProgressBarRunnable);

            Pair<Pair<GeneralUserProfileResponse, String>, ResponseError> result =
                    new GetGeneralUserProfileStatisticsAllRequest(requestType, userId).call();

            runOnUiThread(() -> onFriendActionResult(result));
        }
    }

    public class SubmitReviewTask implements Runnable {

        public int stars;
        public String text;
        public String title;
        public boolean gotoStore;

        public SubmitReviewTask(int stars, String title, String text, boolean gotoStore) {
            this.stars = stars;
            this.title = title;
            this.text = text;
            this.gotoStore = gotoStore;
        }

        private void openGameStore() {
            if (isFinishing()) {
                return;
            }

            if (gotoStore) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(CommonApplication.getInstance().getPreferences().getString("loginResponse_gameMarketUrl", "")));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    CommonApplication.getInstance().logException(e);
                }
            }
        }

        @Override
        public void run() {
            retryRunnable = this;
            runOnUiThread(showProgressBarRunnable);
            // The email the user entered arrives here as title.
            Pair<GeneralResponse, ResponseError> result = new ReviewGameRequest(stars, title, text).call();
            if (result.first != null && GeneralResponse.GeneralResponseCode.valueOf(result.first.code) == GeneralResponse.GeneralResponseCode.SUCCESS) {
                AppLog.debug("MainMenuActivity", "Send UserReview to server, stars: " + stars + " gotoStore: " + gotoStore);
                AnalyticsUtils.logReviewDialogEvent(stars, gotoStore);
                runOnUiThread(hideProgressBarRunnable);
                // The store page opens only when the user chose to go there.
                runOnUiThread(this::openGameStore);
            } else {
                runOnUiThread(hideProgressBarRunnable);
                runOnUiThread(showNetworkErrorDialogRunnable);
            }
        }
    }

    public class AcceptGtcTask implements Runnable {

        public GdprType gdprType;
        public boolean accepted;
        public String version;
        public Intent intent = null;

        public AcceptGtcTask(GdprType gdprType, boolean accepted) {
            this.gdprType = gdprType;
            this.accepted = accepted;
        }

        public AcceptGtcTask(GdprType gdprType, String version, Intent intent) {
            this.gdprType = gdprType;
            this.accepted = true;
            this.version = version;
            this.intent = intent;
        }

        @Override
        public void run() {
            retryRunnable = this;
            runOnUiThread(showProgressBarRunnable);
            // The version field carries the app URL for cross-app terms. It is null for the other
            // consent types.
            Pair<String, ResponseError> result = new AcceptRejectGTCRequest(gdprType, accepted, version).call();
            runOnUiThread(hideProgressBarRunnable);

            if (isFinishing()) {
                return;
            }

            // A pair without a response counts as failure.
            if (result.first != null) {
                AppLog.debug("MainMenuActivity", "AcceptRejectGtcRunnable: success");
                if (gdprType == GdprType.PROFILING) {
                    CommonApplication.getInstance().putBooleanPreferenceByRes(StringIds.profilingConsent, accepted);
                }
                if (gdprType == GdprType.GTC_CROSS_VIP) {
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            } else {
                runOnUiThread(showNetworkErrorDialogRunnable);
                AppLog.debug("MainMenuActivity", "AcceptRejectGtcRunnable: fail");
            }

            // Every consent type except cross-app terms refreshes the profile so the response
            // reflects the answer.
            if (gdprType != GdprType.GTC_CROSS_VIP) {
                executor.submit(getProfileDetailsRunnable);
            }
        }
    }

    public class AvatarSelectionRunnable implements Runnable {

        public final MainMenuActivity activity = MainMenuActivity.this;
        public AvatarsDialog dialog;
        public long price;
        public Set<Long> selectedIds;
        public Set<Long> ownedIds;

        public AvatarSelectionRunnable(AvatarsDialog dialog, long price, List<AccessoryResponse> selection,
                                       Map<Long, AccessoryResponse> owned) {
            this.dialog = dialog;
            this.price = price;
            // Ids are taken from the chosen accessories and from every owned accessory. Duplicates
            // collapse in the sets.
            selectedIds = new HashSet<>();
            for (AccessoryResponse a : selection) {
                selectedIds.add(a.id);
            }
            ownedIds = new HashSet<>();
            for (AccessoryResponse a : owned.values()) {
                ownedIds.add(a.id);
            }
        }

        private void onAvatarsBought(Pair<GeneralResponse, ResponseError> result) {
            if (isFinishing()) {
                return;
            }
            AnalyticsUtils.logDiamondsConsumedEvent(AnalyticsUtils.AnalyticsEvents.AVATAR_SELECTED, price);
            if (price > 0){
                AnalyticsUtils.logSpentDiamondsEvent(AnalyticsUtils.AnalyticsEvents.AVATAR_SELECTED, price);
            }

            hideProgressBarRunnable.run();

            if (result.first != null && GeneralResponse.GeneralResponseCode.valueOf(result.first.code) == GeneralResponse.GeneralResponseCode.SUCCESS) {
                // On success the cached bitmap is cleared and the profile is refetched. The
                // profile dialog's avatar refreshes 1888 ms later.
                CommonApplication.getInstance().setBitmap(null);
                if (dialog != null) {
                    dialog.dismiss();
                }
                executor.submit(getProfileDetailsRunnable);
                avatarImg.postDelayed(new UserProfileRefreshTask(this), 1888);
            } else {
                if (result.first == null) {
                    showNetworkErrorDialogRunnable.run();
                } else {
                    switch (GeneralResponse.GeneralResponseCode.valueOf(result.first.code)) {
                        case SUCCESS:
                            break;
                        case NOT_ENOUGH_DIAMONDS:
                            CommonApplication.getInstance().showCenteredToast(getString(StringIds.notEnoughDiamonds), false);
                            break;
                    }
                }
            }

        }

        @Override
        public void run() {
            retryRunnable = this;
            runOnUiThread(showProgressBarRunnable);

            Pair<GeneralResponse, ResponseError> result =
                    new BuyAndSaveAccessoriesRequest(CommonApplication.getInstance().getMainResponse().access_code, selectedIds, ownedIds).call();

            runOnUiThread(() -> onAvatarsBought(result));
        }
    }

    public class AvatarCancelRunnable implements Runnable {
        public AvatarsDialog dialog;

        public AvatarCancelRunnable(AvatarsDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            runOnUiThread(showProgressBarRunnable);
            // Avatar images are requested at 38% of the avatarSize dimension.
            int height = (int) (getResources().getDimensionPixelSize(Dimens.avatarSize) * 0.38f);
            Pair<List<RealisticAvatarResponse>, ResponseError> resp = (new RealisticAvatarsRequest(height)).call();
            runOnUiThread(hideProgressBarRunnable);

            if (isFinishing()) {
                return;
            }

            final List<RealisticAvatarResponse> avatars = new ArrayList<>();
            // Every game sub-id except TANGO puts a "Free" entry with id -1 first; choosing it
            // selects the Facebook picture.
            if (!GameSubId.TANGO.equals(Constants.GAME_SUB_ID)) {
                avatars.add(new RealisticAvatarResponse(-1, "Free"));
            }
            // A failed request leaves only the Free entry, or an empty list for TANGO.
            if (resp.first != null) {
                avatars.addAll(resp.first);
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.setRealisticAvatars(avatars);
                }
            });
        }
    }

    public class AvatarListRefreshRunnable implements Runnable {
        public AvatarsDialog dialog;

        public AvatarListRefreshRunnable(AvatarsDialog dialog) {
            this.dialog = dialog;
        }

        private void onAccessoriesLoaded(Pair<AccessoriesPurchasedResponse, ResponseError> result) {
            dialog.setPurchasedAccessories(result.first);

            if (dialog.accessoryList != null) {
                dialog.updateAccessoryList();
            }
        }

        @Override
        public void run() {
            runOnUiThread(showProgressBarRunnable);

            // Accessory types are fetched once and kept on the dialog. Later refreshes only reload
            // the purchased list.
            if (dialog.getAccessoryTypes() == null) {
                Pair<AccessoryTypesResponse, ResponseError> respT = (new GetAccessoriesListRequest(
                        CommonApplication.getInstance().getMainResponse().access_code)).call();

                if (respT.first != null && AccessoryTypesResponse.AccessoryTypesResponseCode.valueOf(respT.first.code) == AccessoryTypesResponse.AccessoryTypesResponseCode.SUCCESS) {
                    dialog.setAccessoryTypes(respT.first);
                } else {
                    retryRunnable = this;
                    runOnUiThread(showNetworkErrorDialogRunnable);
                    return;
                }
            }

            if (dialog.getAccessoryTypes() != null) {
                Pair<AccessoriesPurchasedResponse, ResponseError> respPur = (new GetPurchasedAccessoriesRequest(
                        CommonApplication.getInstance().getMainResponse().access_code)).call();

                if (respPur.first != null && AccessoriesPurchasedResponse.AccessoriesPurchasedResponseCode.valueOf(respPur.first.code) == AccessoriesPurchasedResponse.AccessoriesPurchasedResponseCode.SUCCESS) {
                    Pair<AccessoriesSavedResponse, ResponseError> respSav = (new GetSavedAccessoriesListRequest(
                            CommonApplication.getInstance().getMainResponse().access_code)).call();

                    // The saved-accessories reply is only checked for success; its contents are
                    // not passed to the dialog.
                    if (respSav.first == null || AccessoriesSavedResponse.AccessoriesSavedResponseCode.valueOf(respSav.first.code) != AccessoriesSavedResponse.AccessoriesSavedResponseCode.SUCCESS) {
                        retryRunnable = this;
                        runOnUiThread(showNetworkErrorDialogRunnable);
                        return;
                    }

                    // The progress bar hides only on this success path. Failure paths show the
                    // network dialog with this task as the retry.
                    runOnUiThread(() -> onAccessoriesLoaded(respPur));
                    runOnUiThread(hideProgressBarRunnable);
                } else {
                    retryRunnable = this;
                    runOnUiThread(showNetworkErrorDialogRunnable);
                }
            }
        }
    }

    public class AvatarBuyRunnable implements Runnable {
        public AvatarsDialog dialog;
        public RealisticAvatarResponse avatar;

        public AvatarBuyRunnable(AvatarsDialog dialog, RealisticAvatarResponse avatar) {
            this.dialog = dialog;
            this.avatar = avatar;
        }

        @Override
        public void run() {
            runOnUiThread(showProgressBarRunnable);

            final Pair purchase =
                    (new PurchaseRealisticAvatarRequest(avatar.id)).call();

            runOnUiThread(hideProgressBarRunnable);

            if (isFinishing()) {
                return;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any non-null reply counts as a completed purchase.
                    if (purchase.first != null) {
                        CommonApplication.getInstance().setBitmap(null);
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        executor.submit(getProfileDetailsRunnable);
                        // The profile dialog's avatar refreshes 1888 ms after the profile fetch is
                        // queued.
                        avatarImg.postDelayed(() -> refreshUserProfile(), 1888);
                    } else {
                        retryRunnable = this;
                        showNetworkErrorDialogRunnable.run();
                    }
                }
                private void refreshUserProfile(){
                    if ( (userProfileDialog != null) && (userProfileDialog.isShowing()) ){
                        userProfileDialog.updateAvatar();
                    }
                }
            });
        }
    }

}
