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
import unnamed.GdprDialog;
import unnamed.MoreGamesDialog;
import unnamed.OfferBtnWrapper;
import unnamed.BundleOfferBtnWrapper;
import unnamed.FacebookSdkWrapper;
import unnamed.SeasonalView;
import unnamed.ChoiceDialog;
import unnamed.BottomPanel;
import unnamed.LayoutIds;
import unnamed.ExpireTimer;

public class MainMenuActivity extends BaseActivity {

    protected static final String TAG = "MainMenuActivity";
    protected Runnable showNetworkErrorDialogRunnable;
    private Runnable getFriendsAndRequests,
            goToLoginActivityRunnable,
            exitGameRunnable;
    protected Runnable pendingRunnable;
    MyButton settingsBtn, logoutPageBtn, supportBtn, fanPageBtn;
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
    private FrameLayout onlineFriendsPanelParent;
    ImageView avatarImg;
    Button topGetBtn, topLeftGetBtn, topPiggyBtn, topVipBtn, topSettingsBtn, topFbBtn;
    MyTextView topRightGetBtn, topPiggyTxt, chipsBallanceTxt, diamondsBallanceTxt, debugTxt;
    private View crossAdBtn;
    private Button crossAdBtnCloseButton;
    BottomPanel bottomPanel;
    protected LayoutInflater inflater;
    public FacebookSdkWrapper facebookSDKWrapper;
    protected MediaPlayer backgroundMusicMP;
    private LeaderboardsDialog wLeaderboardsDialog;
    protected long totalChips, totalDiamonds;
    private volatile boolean enableLuckySpin, enableScratch;
    int backgroundChangeCheck = 0;
    private FriendsDialog friendsDialog;
    private InboxDialog inboxDialog;
    VipLoyaltyDialog vipLoyaltyDialog;
    private PiggyBankDialog piggyBankDialog;
    private DailyBonusDialog dailyBonusDialog;
    private SocialGiftsDialog socialGiftsDialog;
    private GdprDialog gpdrDialog;
    private ChoiceDialog leaveApplicationDialog;
    MysteryBoxDialog mysteryBoxDialog;
    MegaBonusDialog megaBonusDialog;
    private OfferBtnWrapper offerBtnViewWrap;
    protected BundleOfferBtnWrapper wBundleOfferBtnViewWrap;
    private SeasonalView seasonalView;
    private TutorialView tutorialView;
    VideoRewardView videoRewardView;
    protected OnlineFriendsPanel onlineFriendsPanel;
    private boolean closeActivity, alreadyShownOptionalUpdate;
    private boolean isFirstTimeToFetchProfileUserDetails;
    private ExpireTimer piggyBankExpireTimer;
    ExpireTimer mysteryBoxExpireTimer;
    protected boolean killApp;
    private MoreGamesDialog moreGamesDialog;
    public WrapperForTheAnimation wrapperForChipsDiamondsLevelTxtAnimation;

    public static enum BonusType {
        DAILY, HOURLY, MEGA;

        public static BonusType[] getAllTypes() {
            return new BonusType[]{BonusType.DAILY, BonusType.HOURLY, BonusType.MEGA};
        }

    }

    View.OnClickListener mainMenuBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ignore clicks that come too fast after the previous one
            if (System.currentTimeMillis() - Constants.BUTTONS_LAST_CLICK_TS < Constants.BUTTONS_CLICK_ENABLE_DELAY) {
                return;
            }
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
                // A user who is already a Facebook user has nothing to connect, so the button just
                // hides itself.
                if (UserType.fromId(CommonApplication.getInstance().getMainResponse().user_type_int) == UserType.IS_FACEBOOK) {
                    topFbBtn.setVisibility(View.GONE);
                } else {
                    startConnectWithFacebookActivity(true);
                }
            } else if (view == settingsBtn) {
                handleSettingsButton();
            } else if (view == supportBtn) {
                // Support stays unavailable until the terms are accepted; the terms dialog is
                // shown instead. If there is no main response yet, support opens directly.
                if (CommonApplication.getInstance().getMainResponse() != null && !CommonApplication.getInstance().getMainResponse().acceptedGtc) {
                    handleShowGtcDialog(Popup.GTC.getId(), true);
                } else {
                    try {
                        startActivity(CommonApplication.getInstance().getSupportIntent());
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
                if (facebookSDKWrapper.isLoggedIn()) {
                    facebookSDKWrapper.logout();
                }
                // The close and logout flags are set, and the logged-out preference is saved,
                // before the login runnable is queued, so they are already in place when it runs.
                closeActivity = true;
                CommonApplication.logoutRequested = true;
                CommonApplication.getInstance().putBooleanPreference(getString(StringIds.prefLoggedOut), true);
                executor.submit(goToLoginActivityRunnable);
            } else if (view == openInbox) {
                executor.submit(new ShowInboxRunnable());
            } else if (view == openFriends) {
                executor.submit(getFriendsAndRequests);
            } else if (view == luckyWheelFreeBtn) {
                executor.submit(new LuckyWheelLauncher(true));
            } else if (view == luckyWheelSuperBtn) {
                executor.submit(new LuckyWheelLauncher(false));
            }
        }
    };

    protected Runnable getProfileDetailsRunnable = new Runnable() {

        private void handleProfileResponse(Pair<Pair<MainResponse, String>, String> pair, boolean animatePiggyBank) {
            if (!isFinishing()) {
                if (pair.first == null || pair.first.first == null) {
                    hideProgressBarRunnable.run();
                    if (pair.first == null || pair.first.first == null) {
                        showNetworkErrorDialogRunnable.run();
                    }
                } else if (MainResponse.MainResponseCode.valueOf(pair.first.first.code) == MainResponse.MainResponseCode.SUCCESS) {
                    // A successful profile fetch clears the logged-out flag that the logout button
                    // sets.
                    CommonApplication.getInstance().putBooleanPreference(getString(StringIds.prefLoggedOut), false);

                    CommonApplication.getInstance().filterReleasedApps(pair.first.first);

                    if (isFirstTimeToFetchProfileUserDetails) {
                        // Play sound effect
                        CommonApplication.playSound(3);

                        // The register event is sent to Adjust only once per install, guarded by a
                        // stored preference. The sign-up analytics call below runs on every first
                        // fetch.
                        if (!CommonApplication.getInstance().getPreferences().getBoolean(getString(StringIds.prefRegisterEventSent), false)) {
                            // Adjust
                            AdjustEvent adjustEvent = new AdjustEvent(AdjustIOEvent.REGISTER.getValue());
                            adjustEvent.addCallbackParameter("uid", String.valueOf(pair.first.first.general_uid));
                            Adjust.trackEvent(adjustEvent);

                            CommonApplication.getInstance().putBooleanPreference(getString(StringIds.prefRegisterEventSent), true);
                        }

                        AnalyticsUtils.logSignUp(String.valueOf(pair.first.first.general_uid), UserType.stringValueOf(pair.first.first.user_type_int));

                        CommonApplication.getInstance().logMessage(String.valueOf(pair.first.first.general_uid));

                        // Unity Ads GDPR consent
                        MetaData gdprMetaData = new MetaData(MainMenuActivity.this);
                        // Unity Ads receives the user's profiling consent each time the activity
                        // first loads the profile.
                        gdprMetaData.set("gdpr.consent", pair.first.first.acceptedProfiling);
                        gdprMetaData.commit();

                        debugTxt.setText("UID: " + pair.first.first.general_uid + " - " + Constants.REST_SERVER.toMyString() + (CommonApplication.getInstance().signedBuild ? " - Signed\n" : "\n") + Constants.GAME_SUB_ID.toString());
                    }

                    if (animatePiggyBank) {
                        showPiggybankCoinAnimation();
                    }

                    // Check if the new version of the application is available
                    int updateVersion = pair.first.first.update_version;

                    // Show the optional update only once
                    if (updateVersion == 1) {
                        // The optional update prompt is shown at most once per activity instance.
                        // After the first response with update_version 1, later responses are
                        // treated as 0, so they take the normal path without the prompt.
                        updateVersion = alreadyShownOptionalUpdate ? 0 : 1;
                    }
                    if (updateVersion == 1) {
                        alreadyShownOptionalUpdate = true;
                    }

                    // The update check above can run while the activity is closing. Returning here
                    // keeps a finishing activity from storing the response or touching views.
                    if (isFinishing()) {
                        return;
                    }
                    // Values 0 and 1 take the full path: store the response, refresh the UI, and
                    // save the credentials. Value 2 takes the reduced branch below. Any other
                    // value stores nothing here, but the notification, billing and balloon steps
                    // further down still run.
                    if (updateVersion == 1
                            || updateVersion == 0) {
                        // Assign responses
                        CommonApplication.getInstance().setMainResponse(pair.first.first);
                        // The local receipt time is stamped on the shared response right after it
                        // is stored. This lets later code measure how old the server values are.
                        CommonApplication.getInstance().getMainResponse().my_timestamp = System.currentTimeMillis();
                        setMainResponseForSpecific(pair.first.second);

                        // Handle MainResponse
                        handleSuccessfullMainResponse(CommonApplication.getInstance().getCachedMainResponse());

                        int oldVersion = CommonApplication.getInstance().getPreferences().getInt(getString(StringIds.prefPicVersion), 0);
                        // The avatar reloads when none is cached, on the first fetch, or when the
                        // server's pic_version is higher than the saved one. The saved version is
                        // updated in the same step, so each new version triggers only one reload.
                        if (CommonApplication.getInstance().getBitmap() == null || isFirstTimeToFetchProfileUserDetails || oldVersion < pair.first.first.pic_version) {
                            // Load player picture
                            executor.submit(new AvatarLoadTask(pair.first.first.general_uid));

                            // Update pic version
                            CommonApplication.getInstance().putIntPreference(getString(StringIds.prefPicVersion), pair.first.first.pic_version);
                        }

                        if (isFirstTimeToFetchProfileUserDetails) {
                            CommonApplication.getInstance().setGameServerResponses(pair.first.first.gameServersResponse);
                            // Only default servers are picked up. The default NORMAL server
                            // becomes the current game server, and the default TOURNAMENT server
                            // is stored as the last one. If several are marked default for one
                            // mode, the last one in the list wins.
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

                        runExtraCodeAfterFetchProfileUserDetails();

                        videoReward_Checker_Start();

                        handleShowBannerAds();


                        // Saving the access code
                        String accessCode = pair.first.first.access_code;


                        // The access code is saved on every successful fetch, so the next request
                        // uses whatever code the server most recently returned.
                        CommonApplication.getInstance().putStringPreference(getString(StringIds.prefAccessCode), accessCode);

                        // Facebook users also keep the access code under a separate key
                        if ((pair.first.first.user_type_int == UserType.IS_FACEBOOK.getId())) {
                            CommonApplication.getInstance().putStringPreference(getString(StringIds.prefFacebookAccessCode), accessCode);
                        }


                        // Saving general uid
                        CommonApplication.getInstance().putLongPreference(getString(StringIds.prefGeneralUid), pair.first.first.general_uid);


                        handleMainResponse(pair.first.first);

                        if (CommonApplication.getInstance().isTestBuild()) {
                            handleOnlineFriends();
                        }

                        hideProgressBarRunnable.run();

                        // The timed update prompt applies only to the listed sub ids. A stored
                        // time of 0 means it was never shown, so it shows right away.
                        if (updateVersion == 1 && (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO || Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID || Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC || Constants.GAME_SUB_ID == GameSubId.TANGO)) {
                            Calendar now = java.util.Calendar.getInstance();
                            now.setTimeInMillis(System.currentTimeMillis());

                            long lastMainUpdate = CommonApplication.getInstance().getPreferences().getLong(CommonApplication.getInstance().getString(StringIds.prefLastUpdateDialogTime), 0);
                            java.util.Calendar appLocalTime = java.util.Calendar.getInstance(java.util.Locale.getDefault());
                            appLocalTime.setTimeInMillis(lastMainUpdate);

                            int hours = (int) ((now.getTimeInMillis() - appLocalTime.getTimeInMillis()) / (1000 * 60 * 60) % 24);

                            if (hours >= 4 || lastMainUpdate == 0) {
                                // The time is saved before the dialog opens, so the prompt is not
                                // repeated within the interval even if the dialog is dismissed.
                                CommonApplication.getInstance().putLongPreference(CommonApplication.getInstance().getString(StringIds.prefLastUpdateDialogTime), now.getTimeInMillis());
                                handleShowApplicationUpdateDialog(false);
                            }
                        }

                    } else if (updateVersion == 2) {
                        // Assign responses

                        CommonApplication.getInstance().setMainResponse(pair.first.first);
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


                    // Bonus notifications are rescheduled from the server's next bonus times only
                    // when the user has enabled them. The daily bonus passes -1 for the row-claims
                    // argument.
                    if (CommonApplication.getInstance().getPreferences().getBoolean(getString(StringIds.prefDailyBonusNotification), false)) {
                        createScheduledNotification(BonusType.DAILY, pair.first.first.daily_bonus_next_global_time, getString(StringIds.prefDailyBonusNotification), -1);
                    }
                    if (CommonApplication.getInstance().getPreferences().getBoolean(getString(StringIds.prefHourlyBonusNotification), false)) {
                        createScheduledNotification(BonusType.HOURLY, pair.first.first.hourly_bonus_next_global_time, getString(StringIds.prefHourlyBonusNotification), pair.first.first.hourly_bonus_row_claims);
                    }

                    // The first-fetch flag is cleared only after a successful response. After a
                    // failed or rejected fetch, the next run still performs the first-time work,
                    // including syncing server time and setting up the notification channel.
                    if (isFirstTimeToFetchProfileUserDetails) {
                        queryGoogleBillingForPurchases();

                        isFirstTimeToFetchProfileUserDetails = false;
                    }

                    // The profile balloon shows only when the server asks for no popup, and then
                    // only once per install.
                    if (pair.first.first.show_popup == 0 && !CommonApplication.getInstance().getBooleanPreference(StringIds.prefUserProfileBalloonShown, false)) {
                        showUserProfileBalloon();

                        CommonApplication.getInstance().putBooleanPreferenceByRes(StringIds.prefUserProfileBalloonShown, true);
                    }


                    // The progress bar is hidden again here because the update-version branches
                    // above may not hide it, for example for an unhandled value.
                    hideProgressBarRunnable.run();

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
                                long timeInDays = TimeUnit.MILLISECONDS.toDays(pair.first.first.banExpiresInMillis);
                                ChoiceDialog choiceDialog = new ChoiceDialog(MainMenuActivity.this, StringIds.bannedTitle, StringIds.bannedMessage, new int[]{LayoutIds.termsButtonBackground, LayoutIds.exitButtonBackground}, new int[]{StringIds.bannedTermsButton, StringIds.bannedExitButton});
                                choiceDialog.setOnChoiceListener(choice -> handleTermsOrExitChoice(choiceDialog, choice));
                                choiceDialog.show();
                                // toDays truncates, so a ban with less than a day left reads 0. It
                                // is raised to 1 so the message never says "0 days". For example,
                                // 36 hours gives 1 day and 50 hours gives 2.
                                if (timeInDays == 0) {
                                    timeInDays = 1;
                                }
                                // The "$1" placeholder in the banned message is replaced with the
                                // count and a singular or plural unit.
                                choiceDialog.setMessage(getString(StringIds.bannedMessage).replace("$1", timeInDays + " " + getString(timeInDays <= 1 ? StringIds.day : StringIds.days)));
                                break;
                            // Missing fields and an unknown user are handled the same way, through
                            // the user-not-found flow.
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

        private void handleTermsOrExitChoice(ChoiceDialog choiceDialog, int button) {
            choiceDialog.dismiss();
            switch (button) {
                // Button 0 opens the terms page from the login response. If no app can open the
                // URL, nothing happens.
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
            // The retry handler is set to this runnable, so a retry from the network error dialog
            // repeats the whole profile fetch.
            retryRunnable = this;

            runOnUiThread(showProgressBarRunnable);

            // Server time sync and the notification channel are set up only before the first
            // successful fetch.
            if (isFirstTimeToFetchProfileUserDetails) {
                CommonApplication.syncServerTime();

                // Create the notification channel
                createNotificationChannel();
            }
            // Checking if we have a test user
            boolean test_mode = CommonApplication.getInstance().getTestMode();

            // Without a stored access code no request is made, and the user is handled as not
            // found.
            if (CommonApplication.getInstance().getPreferences().getString(getString(StringIds.prefAccessCode), null) != null) {
                Pair<Pair<MainResponse, String>, String> pair = null;
                pair = new GetProfileRequest(
                        CommonApplication.getInstance().getPreferences().getString(getString(StringIds.prefAccessCode), null),
                        isFirstTimeToFetchProfileUserDetails,
                        null, test_mode, false
                ).call();

                boolean finalTest_mode = test_mode;
                Pair<Pair<MainResponse, String>, String> finalPair = pair;
                // The response is handled on the UI thread because it updates views and shows
                // dialogs; the request itself runs on the calling executor thread.
                runOnUiThread(() -> handleProfileResponse(finalPair, finalTest_mode));
            } else {
                generalUserIsNotFound();
            }
        }
    };

}
