package com.brisaro.common.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.adapters.GeneralUserListAdapter;
import com.brisaro.common.dialogs.FriendsDialog;
import com.brisaro.common.dialogs.LeaderboardsDialog;
import com.brisaro.common.platform.requests.GeneralUserExitGameRequest;
import com.brisaro.common.platform.requests.GetFavoritesRequest;
import com.brisaro.common.platform.requests.GetFriendRequestsRequest;
import com.brisaro.common.platform.requests.GetFriendsRequest;
import com.brisaro.common.platform.requests.GetScratchesRequest;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.brisaro.common.platform.responses.RankingResponse;
import com.brisaro.common.platform.responses.ScratchesResponse;
import com.brisaro.common.platform.responses.enumerations.UserType;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.VideoRewardView;
import com.facebook.AccessToken;
import com.unity3d.ads.UnityAds;
import java.util.ArrayList;
import java.util.List;
import unnamed.BottomPanel;
import unnamed.AppLog;
import unnamed.FacebookSdkWrapper;
import unnamed.FacebookSdkListener;
import unnamed.StringIds;
import unnamed.ViewIds;
import unnamed.LeaderboardsListener;
import unnamed.ResourceLoader;

public class MainMenuActivity extends BaseActivity {

    private volatile boolean enableScratch;
    private FriendsDialog friendsDialog;

    BottomPanel bottomPanel;
    VideoRewardView videoRewardView;

    private Runnable physicalStoreRunnable = this::openPhysicalStore;

    private LeaderboardsDialog wLeaderboardsDialog;

    private long videoRewardLastUpd;
    /**
     * Interval between video reward checks, in milliseconds: 2 * 60 * 1000 = 120000, two minutes.
     */
    private long videoRewardIntervalTime = 2 * 60 * 1000;

    LeaderboardsListener wIListenerLeaderboardsDialog = new LeaderboardsListener() {

        @Override
        public void onExit() {
            // Dismisses the dialog and clears the field, so the tab handlers below, which check it
            // for null, stop loading data.
            if (wLeaderboardsDialog != null)
                wLeaderboardsDialog.dismiss();
            wLeaderboardsDialog = null;
            AppLog.info("MainMenuActivity", "onExit: XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        }

        @Override
        public void onWeeklySeriesThisWeek() {
            if (wLeaderboardsDialog != null)
                executor.submit(new LeaderboardsRunnable(false, false));
        }

        @Override
        public void onWeeklySeriesPreviousWeek() {
            if (wLeaderboardsDialog != null)
                executor.submit(new LeaderboardsRunnable2(false));
        }

        @Override
        public void onAmazonLeaderboard() {
            onAmazonLeaderBoard();
        }

        @Override
        public void onTournamentsPreviousWeek() {
            if (wLeaderboardsDialog != null)
                executor.submit(new LeaderboardsRunnable2(true));
        }

        @Override
        public void onOpenHallOfFame() {
            executor.submit(new HallOfFameRunnable(true));
        }

        @Override
        public void onPlayerClick(long uid) {
            // Player clicks are ignored once the leaderboards dialog has been closed.
            if (wLeaderboardsDialog == null) {
                return;
            }
            createPlayerDialogFull();
            executor.submit(new FetchUserProfileTask(uid, userProfileDialog));
        }

        @Override
        public void onTrophiesTab() {
            if (wLeaderboardsDialog != null)
                executor.submit(new TrophiesLeaderboardRunnable(false));
        }

        @Override
        public void onOpenTrophies() {
            executor.submit(new TrophiesLeaderboardRunnable(true));
        }

        @Override
        public void onRefresh() {
            // Refresh reloads whichever tab is current; the two booleans of LeaderboardsRunnable
            // select refresh and the tournament list, and LeaderboardsRunnable2 takes true for
            // tournaments and false for weekly series.
            if (wLeaderboardsDialog != null && wLeaderboardsDialog.getCurrentTabCombination() == LeaderboardsDialog.enumTAB_COMBINATIONS.WEEKLY_SERIES_THIS_WEEK) {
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
        public void onHallOfFameTab() {
            if (wLeaderboardsDialog != null)
                executor.submit(new HallOfFameRunnable(false));
        }
    };

    protected Runnable showNetworkErrorDialogRunnable = this::runNetworkErrorDialog;
    protected Runnable pendingRunnable;
    protected boolean killApp;

    private Runnable mysteryBoxRunnable = new MysteryBoxRunnable(this);

    private boolean closeActivity;
    public FacebookSdkWrapper facebookSDKWrapper;
    FrameLayout luckywheelBalloon;
    FrameLayout socialBalloon;
    FrameLayout videoRewardPanel;
    public WrapperForTheAnimation wrapperForChipsDiamondsLevelTxtAnimation;
    private Runnable getOnlineFriends;
    private Runnable exitGameRunnable;
    private Runnable goToLoginActivityRunnable;
    FacebookSdkListener facebookSDKWrapperListener;
    Runnable getScratches;
    private Runnable getFriendsAndRequests;
    private Runnable getFavorites;
    private Runnable waitForResourcesToLoad;
    private boolean videoRewardTest;
    private Runnable videoReward_Checker_Runnable;
    private Runnable videoReward_Expire_Runnable;
    VideoRewardView.Listener videoRewardViewListener;
    private BottomPanel.Listener bottomPanelInterface;
    private Runnable claimHourlyBonusRunnable;

    public MainMenuActivity() {
        getOnlineFriends = this::fetchOnlineFriends;

        // Sets killApp first so later code can tell the app is closing, then tells the server the
        // user left when a main response exists; the app is killed even if that call fails.
        exitGameRunnable = new Runnable() {
            @Override
            public void run() {
                killApp = true;
                runOnUiThread(showProgressBarRunnable);
                if (CommonApplication.hasMainResponse()) {
                    new GeneralUserExitGameRequest(CommonApplication.getInstance().getMainResponse().access_code).call();
                }
                runOnUiThread(hideProgressBarRunnable);
                killAppNow();
            }
        };

        goToLoginActivityRunnable = this::goToLoginActivity;

        facebookSDKWrapperListener = new FacebookSdkListener() {
            @Override
            public void onAccessTokenReceived(AccessToken token) {
                // A token without a logged-in user sends the user back to login and marks the
                // activity to close; otherwise any pending action waiting for the token is
                // resumed.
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

            private void handleScratchesResponse(Pair pair) {
                // The response is handled on the UI thread after the network call; if the activity
                // is already finishing by then, nothing is shown and the progress bar is left as
                // is.
                if (isFinishing()) {
                    return;
                }
                Object first = pair.first;
                // The response code is looked up with valueOf, so a code string not in
                // ScratchesResponseCode throws instead of falling through to the error branch.
                if (first != null && ScratchesResponse.ScratchesResponseCode.valueOf(((ScratchesResponse) first).code) == ScratchesResponse.ScratchesResponseCode.SUCCESS) {
                    CommonApplication.getInstance().setScratchesResponse((ScratchesResponse) pair.first);
                    // An empty list is put in place of a null scratches list so ScratchActivity
                    // can iterate it without a null check.
                    if (CommonApplication.getInstance().getScratchesResponse().scratchesResponse == null) {
                        CommonApplication.getInstance().getScratchesResponse().scratchesResponse = new ArrayList<>();
                    }
                    hideProgressBarRunnable.run();
                    // The request code 65544 is what onActivityResult must match to recognise the
                    // return from ScratchActivity.
                    startActivityForResult(new Intent(MainMenuActivity.this, ScratchActivity.class), 65544);
                }
                else {
                    hideProgressBarRunnable.run();
                    // A null first element means the request never got a response, so the gate is
                    // reopened for a retry; a coded failure keeps the gate closed.
                    if (pair.first == null) {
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
                if (enableScratch) {
                    enableScratch = false;
                    // retryRunnable is set before the call so the network error dialog can
                    // resubmit this same runnable.
                    retryRunnable = this;
                    runOnUiThread(showProgressBarRunnable);
                    Pair pair = new GetScratchesRequest(CommonApplication.getInstance().getMainResponse().access_code).call();
                    runOnUiThread(() -> handleScratchesResponse(pair));
                }
            }
        };

        getFriendsAndRequests = new Runnable() {

            private void showFriends(Pair pair, List requests) {
                if (isFinishing()) {
                    return;
                }
                Object first = pair.first;
                // NOT_VALID_FACEBOOK_TOKEN is accepted like SUCCESS here, so the friends dialog
                // still opens, presumably with whatever list the server sent.
                if (first != null && ((Pair) first).first != null
                        && (RankingResponse.RankingResponseCode.valueOf(((RankingResponse) ((Pair) first).first).code) == RankingResponse.RankingResponseCode.SUCCESS
                        || RankingResponse.RankingResponseCode.valueOf(((RankingResponse) ((Pair) first).first).code) == RankingResponse.RankingResponseCode.NOT_VALID_FACEBOOK_TOKEN)) {
                    RankingResponse ranking = (RankingResponse) ((Pair) first).first;
                    if (friendsDialog == null) {
                        friendsDialog = new FriendsDialog(MainMenuActivity.this);
                    }
                    friendsDialog.setListener(friendsDialogListener);
                    friendsDialog.show();
                    friendsDialog.selectTab(FriendsDialog.TABS.FRIENDS);
                    int count = 0;
                    // With a request list, friends and requests share one adapter and the stored
                    // new_friend_requests count follows the list size; without one the count is
                    // reset to 0.
                    if (requests != null) {
                        friendsDialog.setRequestsCount(requests.size(), System.currentTimeMillis());
                        CommonApplication.getInstance().getMainResponse().new_friend_requests = requests.size();
                        friendsDialog.getAdapter().setUsersAndRequests(ranking.generalUserProfilesResponse, requests);
                    }
                    else {
                        // The empty view text depends on whether the user signed in through
                        // Facebook.
                        if (ranking.generalUserProfilesResponse == null || ranking.generalUserProfilesResponse.size() == 0) {
                            if (UserType.fromId(CommonApplication.getInstance().getMainResponse().user_type_int) == UserType.IS_FACEBOOK) {
                                friendsDialog.setFacebookUser(true);
                            }
                            else {
                                friendsDialog.setFacebookUser(false);
                            }
                            friendsDialog.getEmptyView().setVisibility(View.VISIBLE);
                        }
                        friendsDialog.setRequestsCount(0, System.currentTimeMillis());
                        CommonApplication.getInstance().getMainResponse().new_friend_requests = 0;
                        friendsDialog.getAdapter().type = GeneralUserListAdapter.Type.FRIENDS;
                        friendsDialog.getAdapter().setUsers(ranking.generalUserProfilesResponse);
                    }
                    // The header count prefers the friends list size; only when that list is null
                    // does it fall back to the number of requests, e.g. null friends and 3
                    // requests gives 3.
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
                        showNetworkErrorDialogRunnable.run();
                    }
                }
            }

            @Override
            public void run() {
                retryRunnable = this;
                runOnUiThread(showProgressBarRunnable);
                // Incoming friend requests are fetched first; the friends list is only requested
                // when that call succeeds, so a failed requests call never shows the dialog.
                Pair pair = new GetFriendRequestsRequest(GetFriendRequestsRequest.Type.IN).call();
                Object first = pair.first;
                if (first != null && ((Pair) first).first != null
                        && RankingResponse.RankingResponseCode.valueOf(((RankingResponse) ((Pair) first).first).code) == RankingResponse.RankingResponseCode.SUCCESS) {
                    List requests = ((RankingResponse) ((Pair) first).first).generalUserProfilesResponse;
                    Pair friendsPair = new GetFriendsRequest(false).call();
                    runOnUiThread(() -> showFriends(friendsPair, requests));
                    return;
                }
                // Reached only when the friend requests call failed; AUTHENTICATION_FAILED goes to
                // generalUserIsNotFound, a null response shows the network error dialog, other
                // codes only hide the progress bar.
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
                    List<GeneralUserProfileResponse> favorites = ((RankingResponse) ((Pair) first).first).generalUserProfilesResponse;
                    // A null or empty favorites list shows the empty view, and the count falls
                    // back to 0 for null.
                    if (favorites == null || favorites.size() == 0) {
                        friendsDialog.getEmptyView().setVisibility(View.VISIBLE);
                    }
                    friendsDialog.setListener(friendsDialogListener);
                    friendsDialog.show();
                    friendsDialog.showUsers(GeneralUserListAdapter.Type.FAVORITE, favorites);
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
                Pair pair = new GetFavoritesRequest(CommonApplication.getInstance().getMainResponse().access_code, false).call();
                runOnUiThread(() -> showFavorites(pair));
            }
        };

        waitForResourcesToLoad = new Runnable() {

            private void markResourcesLoading() {
                resourcesLoadStatus(false);
            }

            private void markResourcesLoaded() {
                resourcesLoadStatus(true);
            }

            private void loadResources() {
                // If resources are already loaded, the loading state is skipped and only the
                // loaded state is reported.
                if (!ResourceLoader.loaded) {
                    runOnUiThread(() -> markResourcesLoading());
                    ResourceLoader.waitForResourcesToLoad();
                }
                runOnUiThread(() -> markResourcesLoaded());
            }

            // Dismissing may throw if the window is already gone, so the exception is only logged.
            private void dismissNetworkDialog() {
                try {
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

            // Resource loading is started on the executor without waiting, so the profile fetch
            // below can start while resources are still loading.
            public void run() {
                executor.submit(() -> {
                    loadResources();
                });

                // closeActivity is set when the Facebook token arrives without a login, in which
                // case the profile is not fetched.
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
                        if (executor != null && getProfileDetailsRunnable != null) {
                            executor.submit(getProfileDetailsRunnable);
                        }
                    }
                    else {
                        // Offline, the profile fetch becomes the retry action of the network
                        // dialog instead of being submitted now.
                        retryRunnable = getProfileDetailsRunnable;
                        runOnUiThread(() -> showNetworkDialog());
                    }
                } catch (Exception ex) {
                    AppLog.exception("MainMenuActivity", "waitForResourcesToLoad ex: ", ex);
                    CommonApplication.getInstance().logException(ex);
                }
            }
        };

        // Self-rescheduling check: the finally block reposts this runnable every
        // videoRewardIntervalTime (2 * 60 * 1000 = 120000 ms, two minutes) even after an early
        // return, as long as handler is set.
        videoReward_Checker_Runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    AppLog.info("MainMenuActivity", "videoReward.videoReward_Checker_Runnable RUN!");
                    // videoRewardLastUpd is stamped on every run, including runs that return
                    // early.
                    videoRewardLastUpd = System.currentTimeMillis();
                    if (executor == null) {
                        return;
                    }
                    // A new reward is only looked up while no chest exists or the chest is still
                    // in INIT; any other state keeps the current one.
                    if (videoRewardView != null && videoRewardView.getMyState() != VideoRewardView.MyState.INIT) {
                        AppLog.info("MainMenuActivity", "videoReward.videoReward_Checker_Runnable RUN! case chest exists, state: " + videoRewardView.getMyState());
                        return;
                    }
                    executor.submit(new VideoRewardCheckRunnable(null));

                } finally {
                    if (handler != null) {
                        handler.postDelayed(videoReward_Checker_Runnable, videoRewardIntervalTime);
                    }
                }
            }
        };
        videoReward_Expire_Runnable = () -> expireVideoReward();

        videoRewardViewListener = new VideoRewardView.Listener() {

            private void animateDiamondsBalance() {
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
            public void onClaimPressed() {
                AppLog.info("MainMenuActivity", "videoReward.onClaimPressed");
                // With videoRewardTest set the claim is only animated locally and no claim request
                // is sent.
                if (videoRewardTest) {
                    if (videoRewardView != null) {
                        videoRewardView.goAnimateAndFinish();
                    }
                    videoReward_Checker_Start();
                }
                else {
                    executor.submit(new VideoRewardClaimRunnable(null));
                    videoReward_Checker_Start();
                }
            }

            @Override
            public void onPlayPressed() {

                if (isFinishing()) {
                    return;
                }

                if (videoRewardView != null) {

                    runOnUiThread(showProgressBarRunnable);

                    // The expiry timer is stopped before the ad plays so the reward cannot expire
                    // while the video is showing.
                    videoReward_Expire_Stop();

                    showRewardedVideoAd(new BaseActivity.RewardedVideoCallback() {
                        @Override
                        public void onShowComplete(String gameId, UnityAds.UnityAdsShowCompletionState state) {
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

                        // showClaim re-enables the panel even if the reward view is gone, in which
                        // case only a toast is shown.
                        private void showClaim() {
                            videoRewardPanel.setEnabled(true);
                            if (videoRewardView != null)
                                videoRewardView.goFromPlayToClaim();
                            else CommonApplication.getInstance().showCenteredToast(getString(StringIds.videoRewardUnavailable), true);
                        }

                        private void handleShowResult(UnityAds.UnityAdsShowCompletionState state) {
                            if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                                AppLog.debug("MainMenuActivity", "videoReward.onVideoOnActivityResultEvent.OK --> show claim");

                                // After a completed video, the panel stays disabled and the claim
                                // button appears 400 ms later, when showClaim enables the panel
                                // again.
                                videoRewardPanel.postDelayed(() -> showClaim(), 400);
                                videoRewardPanel.setEnabled(false);

                            } else {
                                CommonApplication.getInstance().showCenteredToast(getString(StringIds.videoRewardNotCompleted), true);
                                AppLog.error("MainMenuActivity", "videoReward.onVideoOnActivityResultEvent.Error (USER CANCELED or ERROR) errorcode: " + state);
                            }
                        }
                    });

                    // 888 ms after the ad is requested the panel is disabled again; the panel is
                    // also disabled at once just below.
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
            public void onFinishDiamonds() {
                AppLog.info("MainMenuActivity", "videoReward.onFinishDiamonds");
                if (videoRewardView != null) {
                    // The reward is added to the stored diamond balance before the counter
                    // animation, which runs from the old displayed value to old plus reward.
                    CommonApplication.getInstance().getMainResponse().diamonds += videoRewardView.getReward();
                    runOnUiThread(() -> animateDiamondsBalance());

                    // The view is destroyed and cleared before the checker restarts, so the next
                    // check sees no chest and may fetch a new reward.
                    videoRewardView.destroy();
                    videoRewardView = null;
                }

                videoReward_Checker_Start();
            }

            @Override
            public void onFinishLuckyWheel() {
                AppLog.info("MainMenuActivity", "videoReward.onFinishLuckyWheel");
                if (videoRewardView != null) {
                    videoRewardView.destroy();
                }

                // Cleared even if the activity is finishing, so a later check does not find a
                // stale view.
                videoRewardView = null;

                if (isFinishing()) {
                    return;
                }
                // The lucky wheel reward is one extra spin, added to the local balance and shown
                // in the bottom panel.
                CommonApplication.getInstance().getMainResponse().lucky_wheel_balance += 1;

                bottomPanel.updateUserInfo(CommonApplication.getInstance().getMainResponse());

                videoReward_Checker_Start();
            }
        };

        bottomPanelInterface = new BottomPanel.Listener() {

            @Override
            public void onDebugLongClick() {
                onLongClickForDebug();
            }

            @Override
            public void onLuckyWheelClick() {
                if (!CommonApplication.hasMainResponse()) {
                    return;
                }

                // Tapping while the balloon is visible hides it, but only once fully shown (alpha
                // 1); a tap during the show or hide animation is ignored.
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
                        // The alpha check skips the auto-hide when the user already started hiding
                        // the balloon.
                        if (v != null && v.getAlpha() == 1.0f) {
                            hideBalloon(luckywheelBalloon).start();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After the show animation ends the balloon hides itself after 4567 ms,
                        // unless it was already hidden or is mid-animation.
                        luckywheelBalloon.postDelayed(() -> hideLuckyWheelBalloon(), 4567);
                    }
                });
                viewAnimator.start();
            }

            @Override
            public void onHourlyBonusClick(boolean coinsBundleEnabledForMe) {
                // Offline, the tap opens the network dialog with the profile fetch as its retry
                // action instead of claiming.
                if (CommonApplication.isOnlineAndReady()) {

                    if (isFinishing()) {
                        return;
                    }

                    if (CommonApplication.getInstance().getMainResponse() == null) {
                        return;
                    }
                    // The hourly bonus claim is only sent when the panel reports the bundle
                    // enabled for this user; otherwise the tap does nothing.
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

                // The two badge views are read with swapped names: txtDidRequest shows private
                // messages and txtDidMessage shows friend requests.
                MyTextView txtDidRequest = findViewById(ViewIds.socialMessagesCount);
                MyTextView txtDidMessage = findViewById(ViewIds.socialRequestsCount);

                // Without a main response both badges are hidden.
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
                        // Same auto-hide as the lucky wheel balloon: 4567 ms after the show
                        // animation, only if still fully visible.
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
        claimHourlyBonusRunnable = new HourlyBonusClaimTask(this);
    }

}
