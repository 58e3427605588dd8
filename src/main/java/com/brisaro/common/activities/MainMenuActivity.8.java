package com.brisaro.common.activities;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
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
import com.brisaro.common.dialogs.MysteryBoxDialog;
import com.brisaro.common.dialogs.SocialGiftsDialog;
import com.brisaro.common.dialogs.VipLoyaltyDialog;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.enumerations.UserType;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.OnlineFriendsPanel;
import com.brisaro.common.views.TutorialView;
import com.brisaro.common.views.VideoRewardView;
import com.google.firebase.perf.metrics.Trace;

import io.branch.referral.Branch;
import unnamed.StringIds;
import unnamed.AppLog;
import unnamed.Analytics;
import unnamed.PerfTrace;
import unnamed.OfferBtnWrapper;
import unnamed.SessionManager;
import unnamed.FacebookSdkWrapper;
import unnamed.FacebookSdkListener;
import unnamed.ScreenUtils;
import unnamed.ChoiceDialog;
import unnamed.BottomPanel;
import unnamed.ViewIds;
import unnamed.LayoutIds;
import unnamed.BitmapLoader;

public class MainMenuActivity extends BaseActivity {
    private Runnable getFriendsAndRequests;
    private BottomPanel.BottomPanelInterface bottomPanelInterface;
    private Runnable goToLoginActivityRunnable;
    private Runnable waitForResourcesToLoad;
    protected MediaPlayer backgroundMusicMP;
    ImageView avatarImg;
    BottomPanel bottomPanel;
    LinearLayout settingsBalloon;
    FrameLayout socialBalloon;
    FrameLayout luckywheelBalloon;
    LinearLayout fbBalloon;
    LinearLayout userProfileBalloon;
    MyButton settingsBtn;
    MyButton supportBtn;
    MyButton fanPageBtn;
    MyButton logoutPageBtn;
    MyTextView topRightGetBtn;
    Button topPiggyBtn;
    Button topVipBtn;
    Button topGetBtn;
    MyTextView topPiggyTxt;
    Button topLeftGetBtn;
    Button topSettingsBtn;
    MyTextView chipsBallanceTxt;
    MyTextView diamondsBallanceTxt;
    Button topFbBtn;
    FrameLayout tutorialViewHandler;
    FrameLayout mainlayout;
    MyTextView debugTxt;
    FrameLayout videoRewardPanel;
    FrameLayout userInfoPanel;
    FrameLayout openFriends;
    FrameLayout openInbox;
    FrameLayout luckyWheelFreeBtn;
    FrameLayout luckyWheelSuperBtn;
    public WrapperForTheAnimation wrapperForChipsDiamondsLevelTxtAnimation;
    private volatile boolean enableLuckySpin;
    private volatile boolean enableScratch;
    private ChoiceDialog leaveApplicationDialog;
    private SocialGiftsDialog socialGiftsDialog;
    private InboxDialog inboxDialog;
    private FriendsDialog friendsDialog;
    private TutorialView tutorialView;
    private LeaderboardsDialog wLeaderboardsDialog;
    protected OnlineFriendsPanel onlineFriendsPanel;
    VipLoyaltyDialog vipLoyaltyDialog;
    MysteryBoxDialog mysteryBoxDialog;
    int backgroundChangeCheck = 0;
    private boolean closeActivity;
    public FacebookSdkWrapper facebookSDKWrapper;
    FacebookSdkListener facebookSDKWrapperListener;
    private View crossAdBtn;
    private Button crossAdBtnCloseButton;
    private DailyBonusDialog dailyBonusDialog;

    private OfferBtnWrapper offerBtnViewWrap;

    VideoRewardView videoRewardView;
    private boolean alreadyShownOptionalUpdate;
    protected LayoutInflater inflater;
    private boolean isFirstTimeToFetchProfileUserDetails;
    protected boolean killApp;
    public void handleSocialFriendsTab() { // Fetching friends & requests
        executor.submit(getFriendsAndRequests);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        AppLog.verbose("MainMenuActivity", "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        // The background-change counter resets for request 65536 whatever the result code was,
        // before the switch reacts to the result.
        if (requestCode == 65536) {
            backgroundChangeCheck = 0;
        }
        // Request code 11 skips the switch and the base-class forwarding entirely; it only tears
        // down the video reward view. The Facebook wrapper below still receives every result,
        // including code 11.
        if (requestCode != 11) {
            switch (requestCode) {
                case 65536:
                    if (2 == resultCode) {
                        if (facebookSDKWrapper.isLoggedIn()) {
                            facebookSDKWrapper.logout();
                        }
                        // Setting closeActivity before queuing the login runnable means any code
                        // that checks the flag already sees it when the runnable runs on the
                        // executor.
                        closeActivity = true;
                        CommonApplication.getInstance().showToast(getString(StringIds.logout_toast), true);
                        executor.submit(goToLoginActivityRunnable);
                    } else if (5 == resultCode) {
                        getDiamondsHandler();
                    }
                    break;
                case 65537:
                    ScreenUtils.reset(this);
                    if (5 == resultCode) {
                        getDiamondsHandler();
                    } else if (12 == resultCode) {
                        // Clearing the cached user details forces the profile runnable to fetch
                        // them again. The reload hook is only posted on a delay, 1888 ms, so it
                        // runs after the background fetch has had time to finish. It is not
                        // chained to that fetch's completion.
                        CommonApplication.getInstance().setUserDetails(null);
                        executor.submit(getProfileDetailsRunnable);
                        avatarImg.postDelayed(this::afterProfileDetailsReload, 1888);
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
                    // Without a main response there is no user type to check. The method returns
                    // here, so the Facebook wrapper at the end is not told about this result
                    // either.
                    if (!CommonApplication.hasMainResponse()) {
                        return;
                    }
                    if (UserType.fromId(CommonApplication.getInstance().getMainResponse().user_type_int) == UserType.IS_FACEBOOK) {
                        if (topFbBtn.getVisibility() == View.VISIBLE) {
                            handleShowHideTopFbButton();
                        }
                    }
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
                            facebookSDKWrapper.logout();
                        }
                        closeActivity = true;
                        executor.submit(goToLoginActivityRunnable);
                    } else if (5 == resultCode) {
                        getDiamondsHandler();
                    }
                    break;
                case 65546:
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
                    super.onActivityResult(requestCode, resultCode, intent);
                    break;
            }// end switch
        } else {
            videoRewardDestroy();
        }
        // This runs for every request code except the early return above, so login results still
        // reach the Facebook SDK after the menu has handled them.
        facebookSDKWrapper.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        AppLog.info("MainMenuActivity", "onBackPressed()");
        if (isEligibleToShowSpecialLeaveDialog()) {
            final int layId = LayoutIds.choicedialogyn_layout;
            final int[] loLayouts = new int[]{layId, layId, LayoutIds.choicedialogyn_alt_layout};
            final int[] toastMsgs = new int[]{StringIds.special_leave_first_option, StringIds.special_leave_second_option, StringIds.special_leave_third_option};
            final ChoiceDialog qe = new ChoiceDialog(this, StringIds.special_leave_title, StringIds.special_leave_message, loLayouts, toastMsgs);
            qe.setOnChoiceListener(choice -> this.onSpecialLeaveDialogChoice(qe, choice));
            qe.show();
        } else {
            handleShowLeaveApplicationDialog();
        }
    }


    @SuppressLint("NewApi")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The trace covers all of onCreate and is stopped at the very end, so an exception thrown
        // earlier leaves it unstopped.
        Trace trace = PerfTrace.startTrace("onCreate_MainMenuActivity");
        super.onCreate(savedInstanceState);
        AppLog.debug("MainMenuActivity", "onCreate");

        // This shortens the hide delay used by the immersive base class. It is a static value, so
        // it affects every activity that reads it.
        ImmersiveActivity.HIDE_DELAY = 1000;

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        this.setContentView(LayoutIds.main_menu_activity);

        // -- BEGIN UnityAds Async init
        new Thread() {
            @Override
            public void run() {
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
        // All 16 drawables are created empty here and nothing is added to them in this method.
        StateListDrawable[] sld = new StateListDrawable[16];
        for (int i = 0; i < 16; i++) {
            sld[i] = new StateListDrawable();
        }
        alreadyShownOptionalUpdate = false;
        isFirstTimeToFetchProfileUserDetails = true;


        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        bottomPanel = new BottomPanel(this);

        bottomPanel.setBottomPanelInterface(bottomPanelInterface);

        crossAdBtn = inflater.inflate(LayoutIds.crossad_popup_window, null);
        crossAdBtnCloseButton = crossAdBtn.findViewById(ViewIds.bttn_cross_add_close);

        topPiggyBtn.setOnClickListener(mainMenuBtnClickListener);


        // Initial state of the top bar: the get and piggy buttons show, while the Facebook and
        // text-get buttons stay hidden until later logic changes them.
        topGetBtn.setVisibility(Button.VISIBLE);
        topFbBtn.setVisibility(Button.GONE);

        topPiggyBtn.setVisibility(Button.VISIBLE);
        topLeftGetBtn.setVisibility(Button.GONE);
        topRightGetBtn.setVisibility(Button.GONE);
        topPiggyTxt.setVisibility(Button.GONE);
        crossAdBtnCloseButton.setOnClickListener(view -> this.onCrossAdCloseClick(view));
        topGetBtn.setOnClickListener(mainMenuBtnClickListener);
        topLeftGetBtn.setOnClickListener(mainMenuBtnClickListener);
        userInfoPanel.setOnClickListener(mainMenuBtnClickListener);
        topSettingsBtn.setOnClickListener(mainMenuBtnClickListener);
        topVipBtn.setOnClickListener(mainMenuBtnClickListener);


        videoRewardPanel.setVisibility(View.GONE);

        wrapperForChipsDiamondsLevelTxtAnimation = new WrapperForTheAnimation(chipsBallanceTxt, diamondsBallanceTxt);
        facebookSDKWrapper = FacebookSdkWrapper.getInstance();
        facebookSDKWrapper.register(this, facebookSDKWrapperListener);

        openInbox.setOnClickListener(mainMenuBtnClickListener);
        openFriends.setOnClickListener(mainMenuBtnClickListener);
        luckyWheelFreeBtn.setOnClickListener(mainMenuBtnClickListener);
        luckyWheelSuperBtn.setOnClickListener(mainMenuBtnClickListener);
        settingsBtn.setOnClickListener(mainMenuBtnClickListener);
        supportBtn.setOnClickListener(mainMenuBtnClickListener);
        fanPageBtn.setOnClickListener(mainMenuBtnClickListener);
        // The logout button and the long-press actions below are wired up only in debuggable
        // builds; in release builds they have no listener.
        if (CommonApplication.getInstance().debuggable) {
            logoutPageBtn.setOnClickListener(mainMenuBtnClickListener);
            logoutPageBtn.setVisibility(View.VISIBLE);
        }
        initElementsBeforeGettingMainResponse();
        // Sizes here depend on measured views, so they are set only after layout, when getHeight
        // and getWidth are no longer zero. For example, a user panel 100 px high gives a video
        // panel 114 px wide. The balloon width is 3.14 times the settings button width.
        BitmapLoader.runAfterLayout(mainlayout, new Runnable() {

            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoRewardPanel.getLayoutParams();
                int width = (int) (userInfoPanel.getHeight() * 1.14f);
                layoutParams.width = width;
                videoRewardPanel.setLayoutParams(layoutParams);


                // The debug text is hidden only in a non-debuggable, initialized app that points
                // at the release load-balancer server. Any other combination shows it.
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
        // A cold start goes through the same intent handling as a later onNewIntent, so the Branch
        // flag is set either way.
        onNewIntent(this.getIntent());
        if (CommonApplication.getInstance().debuggable) {
            topGetBtn.setOnLongClickListener(view -> this.onTopGetBtnLongClick(view));
            topLeftGetBtn.setOnLongClickListener(view -> this.onTopLeftGetBtnLongClick(view));
            topSettingsBtn.setOnLongClickListener(view -> this.onTopSettingsBtnLongClick(view));
            userInfoPanel.setOnLongClickListener(view -> this.onUserInfoPanelLongClick(view));
            debugTxt.setOnLongClickListener(view -> this.onDebugTxtLongClick(view));
        } // end if
        AppLog.info("MainMenuActivity", "MainMenuActivity.onCreate() (isHardwareAccelerated: " + mainlayout.isHardwareAccelerated() + ") "
                + mainlayout.getLayerType());
        trace.stop();
    } // end onCreate

    @Override
    public void onDestroy() {
        AppLog.debug("MainMenuActivity", "onDestroy");
        // After the base teardown, each dialog is hidden, cancelled and set to null so the
        // activity no longer holds it. Each step is guarded because a dialog may never have been
        // created.
        super.onDestroy();
        ScreenUtils.reset(this);

        cleanUpCountDownTimers();
        videoReward_Checker_Stop();
        // Saving 0 under this key marks the main menu as no longer active for code that reads the
        // setting later.
        CommonApplication.getInstance().saveIntSetting(getString(StringIds.main_menu_active_key), 0);
        SessionManager.getInstance().clear();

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
            // The listener is removed before destroy so the panel cannot call back into an
            // activity that is being torn down.
            onlineFriendsPanel.setOnlineFriendsPanelInterface(null);
            onlineFriendsPanel.destroy();
        } // end if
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
            offerBtnViewWrap.destroy();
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
        // The same listener object given to register in onCreate must be passed here. The wrapper
        // field is set to null afterwards, so nothing may use it after onDestroy.
        facebookSDKWrapper.unregister(facebookSDKWrapperListener);
        facebookSDKWrapper = null;

        // Killing the app is the last step, so all cleanup above has already run.
        if (killApp) {
            killAppNow();
        }
    } // end onDestroy

    @Override
    public void onFinishGetProfileInGameDetailsRunnable() {
        super.onFinishGetProfileInGameDetailsRunnable();
        // The base class may finish this work on a background thread, so the follow-up that
        // touches views is posted to the UI thread.
        runOnUiThread(this::onProfileInGameDetailsReady);
    }

    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
        if (intent != null) {
            // Each new intent is marked so that the Branch session started in onStart starts over
            // rather than reusing the old one. setIntent comes first so getIntent() in onStart
            // returns this intent.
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
        cleanUpCountDownTimers();
        if (dailyBonusDialog != null) {
            dailyBonusDialog.pause();
        } // end if
        pauseBackgroundMusic();
        videoReward_Checker_Stop();
        videoReward_Expire_Stop();
        // The tutorial overlay is dropped on every pause, so a resumed screen never shows one left
        // over from before. The overlay and its reference are cleared together.
        if (tutorialView != null) {
            tutorialViewHandler.removeAllViews();
            tutorialView = null;
        }
        // Timers, music and video-reward checks are stopped before super.onPause so nothing keeps
        // firing after the activity is paused.
        super.onPause();
    } // end onPause

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 1347 and 1350 must match the codes used when the permissions were requested. An
        // empty result array, which happens when the request is interrupted, is logged as not
        // granted.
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
        // The resource wait only runs in online mode. Both flags are volatile because they are set
        // here on the UI thread and may be read from executor threads.
        if (isOnlineGameMode()) {
            executor.submit(waitForResourcesToLoad);
        }

        enableLuckySpin = true;
        enableScratch = true;
        // The rest of resume work waits 333 ms on the handler so it runs after the first layout
        // pass of the resumed screen.
        handler.postDelayed(this::onResumeDelayed, 333);
    }//end onResume

    @Override
    public void onStart() {
        super.onStart();
        AppLog.debug("MainMenuActivity", "onStart");
        // Branch may not be set up yet when the activity starts. A null check follows the init
        // call, because init may still leave no instance, and that case is only logged to
        // analytics.
        if (Branch.getInstance() == null) { // Branch is not initialised yet
            CommonApplication.getInstance().initBranch();
        } //end if
        if (Branch.getInstance() != null) {
            // The session uses the data of the current intent, which onNewIntent replaces, so
            // links arriving at a running activity are also handled.
            Branch.sessionBuilder(this).withCallback((branchData, branchError) -> this.onBranchSessionInit(branchData, branchError)).withData(this.getIntent().getData()).init();
        } else {
            Analytics.getInstance().log("MainMenuActivity.Branch.Err");
        } //end else
    } // end onStart

    @Override
    public void onStop() {
        super.onStop();
        AppLog.debug("MainMenuActivity", "onStop");
        removeCustomSeasonal();
    } // end onStop

    public void pauseBackgroundMusic() {
        if (backgroundMusicMP != null) {
            // The player is removed from the application's list before it is released, so the
            // application does not keep a released player in that list.
            CommonApplication.removeMediaPlayer(backgroundMusicMP, false);
            backgroundMusicMP.release();
        }
    }
}
