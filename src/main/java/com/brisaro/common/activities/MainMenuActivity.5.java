package com.brisaro.common.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.FacebookLikePageDialog;
import com.brisaro.common.dialogs.PiggyBankDialog;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.requests.GeneralUserExitGameRequest;
import com.brisaro.common.platform.requests.GetOnlineFriendsRequest;
import com.brisaro.common.platform.requests.GetPhysicalStoreItemsRequest;
import com.brisaro.common.platform.requests.PalsMoreGames;
import com.brisaro.common.platform.requests.PiggyBankRequest;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.platform.responses.PhysicalStoreItem;
import com.brisaro.common.platform.responses.RankingResponse;
import com.brisaro.common.platform.responses.UserPiggyBankDetails;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.TutorialView;

import io.branch.referral.Branch;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.BitmapLoader;
import unnamed.BottomPanel;
import unnamed.BranchError;
import unnamed.ChoiceDialog;
import unnamed.EaseInterpolator;
import unnamed.GdprDialog;
import unnamed.PhysicalStoreDialog;
import unnamed.PiggyBankExpireTimer;
import unnamed.PlayerDialog;
import unnamed.StringIds;
import unnamed.ViewIds;

/**
 * Main menu screen. Network calls are submitted to the inherited executor, and their results are
 * posted back with runOnUiThread. Each result is dropped if the activity is already finishing.
 */
public class MainMenuActivity extends BaseActivity {
    private static final String APP_TAG = "MainMenuActivity";
    private static final float BALLOON_END_SCALE = 0.7f;
    LinearLayout userProfileBalloon, settingsBalloon;
    FrameLayout tutorialViewHandler, socialBalloon;
    private TutorialView tutorialView;
    MyTextView chipsBallanceTxt, diamondsBallanceTxt, topPiggyTxt, debugTxt;
    FrameLayout luckywheelBalloon;
    LinearLayout fbBalloon;
    Button topPiggyBtn;
    private PiggyBankDialog piggyBankDialog;
    private PiggyBankExpireTimer piggyBankExpireTimer;
    BottomPanel bottomPanel;
    private ChoiceDialog leaveApplicationDialog;
    private GdprDialog gpdrDialog;
    private View crossAdBtn;

    /**
     * Non-Pals users, or a missing main response or isPalsUser flag, get the dialog straight away
     * with no list and -1 bounds. Only Pals users trigger a background fetch of the game list.
     */
    private void handleShowMoreGamesDialog() {
        try {
            // The response is read three times, so a value that changes between reads could pass
            // the null checks and still be tested against a different object.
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

    /**
     * Fetches the Pals game list off the UI thread, then shows the dialog with the offset and end
     * index given at construction.
     */
    public class MoreGamesLoader implements Runnable {
        public int offset, endIndex;

        public MoreGamesLoader(int offset, int endIndex) {
            this.offset = offset;
            this.endIndex = endIndex;
        }

        @Override
        public void run() {
            // The progress bar is shown and hidden around the blocking call. It is hidden before
            // the finishing check, so it never stays up when the activity is closing.
            runOnUiThread(showProgressBarRunnable);
            Pair result = new PalsMoreGames().call();
            runOnUiThread(hideProgressBarRunnable);
            if (isFinishing()) {
                return;
            }

            // A null first element means no list came back. In that case no dialog is shown and
            // the user gets no message.
            if (result.first != null) {
                runOnUiThread(() -> onMoreGamesLoaded(result));
            }
        }

        private void onMoreGamesLoaded(Pair result) {
            showMoreGamesDialog(true, (List) result.first, offset, endIndex);
        }
    }

    private Runnable mysteryBoxRunnable;

    private void handleShowMysteryBoxDialog() {
        executor.submit(mysteryBoxRunnable);
    }

    final void handleShowOrUpdateVipDialog() {
        executor.submit(new ShowVipLoyaltyRunnable(null));
    }

    private void handleShowPhysicalStoreDialog() {
        executor.submit(physicalStoreRunnable);
    }

    /**
     * Loads piggy bank details in the background, then builds and shows the dialog on the UI
     * thread.
     */
    private void handleShowPiggyBankDialog() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(showProgressBarRunnable);
                Pair result = new PiggyBankRequest().call();
                runOnUiThread(hideProgressBarRunnable);
                if (isFinishing()) {
                    return;
                }
                // Only a null Pair is rejected here. A non-null Pair with a null first element is
                // still handed to the dialog as the details.
                if (result != null) {
                    MainMenuActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is kept in a field so that onDismiss can hide, cancel and
                            // release it. Opening a second one replaces the reference to the
                            // first.
                            piggyBankDialog = new PiggyBankDialog(MainMenuActivity.this, (UserPiggyBankDetails) result.first, new PiggyBankDialog.PurchaseListener() {
                                @Override
                                public void onPurchase(CheckoutPricePointResponse response) {
                                    // Boolean.FALSE is passed as the second argument of
                                    // buyThisItem for every piggy bank purchase.
                                    MainMenuActivity.this.buyThisItem(response, Boolean.FALSE);
                                }

                                @Override
                                public void onDismiss() {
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

    

    /**
     * Returns an unstarted set that fades the balloon to 0 and shrinks it to 0.7 scale over 166
     * ms. When it ends, the balloon is set to GONE. The caller must start the set.
     */
    private AnimatorSet hideBalloon(final View balloon) {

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
                // Pivots are set when the animation starts, because the width and height are only
                // reliable after layout. Each balloon shrinks toward its own corner. For example,
                // on a 200x100 settings balloon the pivot is (180, 5), the top-right area. Any
                // other view keeps its current pivot.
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
                // The balloon was passed in final, so this null check only matters if the caller
                // passed null. With null, the ofFloat targets would already have had nothing to
                // animate.
                if (balloon != null) {
                    balloon.setVisibility(View.GONE);
                }
            }

        });
        return hideBalloon;
    }

    /**
     * Hides features and zeroes the balances until the server's main response arrives, so stale or
     * unset values are never shown.
     */
    private void initElementsBeforeGettingMainResponse() {
        findViewById(ViewIds.vipBtn).setVisibility(View.GONE);
        findViewById(ViewIds.mysteryBoxBtn).setVisibility(View.GONE);
        chipsBallanceTxt.setText("0");
        diamondsBallanceTxt.setText("0");
        luckywheelBalloon.setVisibility(View.GONE);
        socialBalloon.setVisibility(View.GONE);
        settingsBalloon.setVisibility(View.GONE);
    }

    /**
     * Removes the task before asking the application to restart, so this activity does not linger
     * in recents.
     */
    private void killAppNow() {
        finishAndRemoveTask();
        CommonApplication.getInstance().restartApp();
    }

    private void onNetworkProblemsDismissed() {
        if (networkConnectionProblemsDialog != null) {
            networkConnectionProblemsDialog.dismiss();
        }
    }

    private Runnable physicalStoreRunnable;

    private void submitPrivateMessage(PlayerDialog dialog, long otherUserId, String message) {
        dialog.dismiss();
        executor.submit(new SendPrivateMessageRunnable(otherUserId, message));
    }

    // Places the piggy bank countdown text next to the piggy button once it is laid out
    private void showPiggyBankTimerText(MainResponse mainResponse) {
        try {
            int[] sourceCoords = {0, 0};
            topPiggyBtn.getLocationInWindow(sourceCoords);
            if (sourceCoords[0] > Constants.DEVICE_SCREEN_WIDTH / 2) {
                topPiggyTxt.setVisibility(View.VISIBLE);
                topPiggyTxt.setAlpha(0f);
                if (piggyBankExpireTimer != null) {
                    piggyBankExpireTimer.cancel();
                }
                // The remaining time is resetTimestamp minus now, in milliseconds, ticking every
                // 1000 ms. A timestamp already past gives a negative duration. Any earlier timer
                // is cancelled first so two never write to the same text.
                piggyBankExpireTimer = new PiggyBankExpireTimer(topPiggyTxt, mainResponse.piggyBank.resetTimestamp - System.currentTimeMillis(), 1000);
                // Centres a label 2.39 button-widths wide on the button. For example, with the
                // button at x=900 and 100 px wide: 900 + 50 - 119.5 = 830.5, truncated to 830.
                int x = (int)(sourceCoords[0] + topPiggyBtn.getWidth() / 2 - topPiggyBtn.getWidth() * 2.39f / 2);
                topPiggyTxt.setX(x);

                topPiggyTxt.requestLayout();

                // Shadow radius and offsets are both 10% of the text size, in a white colour with
                // high alpha.
                topPiggyTxt.setShadowLayer((int) (topPiggyTxt.getTextSize() * 0.1f), (int) (topPiggyTxt.getTextSize() * 0.1f), (int) (topPiggyTxt.getTextSize() * 0.1f), 0x96FFFFFF);
                ObjectAnimator balloonshow = ObjectAnimator.ofFloat(topPiggyTxt, "alpha", 1f).setDuration(333);
                balloonshow.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
                balloonshow.start();
            }
        } catch (Exception exc) {
            CommonApplication.getInstance().logException(exc);
        }
    }

    /**
     * The first time, the text is GONE, so placement waits for layout through runOnLayout. After
     * that, the existing position is kept and only the countdown is restarted.
     */
    private void updatePiggyBankTimer(MainResponse mainResponse) {
        if (topPiggyTxt.getVisibility() == View.GONE) {
            BitmapLoader.runOnLayout(topPiggyTxt, () -> showPiggyBankTimerText(mainResponse));
        } else {
            if (piggyBankExpireTimer != null) {
                piggyBankExpireTimer.cancel();
            }
            piggyBankExpireTimer = new PiggyBankExpireTimer(topPiggyTxt, mainResponse.piggyBank.resetTimestamp - System.currentTimeMillis(), 1000);
        }
    }

    private void onUpdateChoice(ChoiceDialog choiceDialog, int index) {
        if (leaveApplicationDialog != null) {
            leaveApplicationDialog.dismiss();
        }

        switch (index) {
            case 0: // Not Now
                 choiceDialog.dismiss();
                 break;

            case 1: // Update Now
                // An empty string is used as the URL when the market URL preference is missing.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonApplication.getInstance().getPreferences().getString("loginResponse_gameMarketUrl", ""))));
                break;

        }

    }

    /**
     * Unlike onUpdateChoice, index 0 here exits the app, because no dialog stays open to return
     * to.
     */
    private void onUpdateChoiceWithoutDialog(int index) {
        if (leaveApplicationDialog != null) {
            leaveApplicationDialog.dismiss();
        }

        switch (index) {
            case 0: // Exit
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
                // The exit request is a network call, so it runs on the executor.
                executor.submit(exitGameRunnable);
                break;

        }
    }

    private Runnable exitGameRunnable;

    private void clearLeaveDialog(DialogInterface dialog) {
        this.leaveApplicationDialog = null;
    }

    private void showPhysicalStoreItems(Pair list) {
        if (list.first != null) {
            AppLog.debug("MainMenuActivity", "PhysicalStoreRunnable: " + list.first);
            PhysicalStoreDialog psDialog = new PhysicalStoreDialog(this);
            psDialog.setItemClickListener(new PhysicalStoreDialog.ItemClickListener() {
                @Override
                public void onItemClicked(PhysicalStoreItem item) {
                    AppLog.debug("MainMenuActivity", "onItemClicked: " + item.toString());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(item.url));
                    startActivity(intent);
                }
            });
            psDialog.show();
            psDialog.setItems((List) list.first);
        }
    }

    private void loadPhysicalStoreItems() {
        runOnUiThread(showProgressBarRunnable);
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
        // The caller, loadOnlineFriends, has already checked the nested Pair and its success code.
        // This method reads the second element as the online-users string.
        handleOnlineUsers((String) ((Pair) result.first).second);
    }

    private void loadOnlineFriends() {
        Pair result = new GetOnlineFriendsRequest().call();
        // Runs on a background thread. Friends are posted to the UI only when the nested response
        // exists and its code is SUCCESS. Any other outcome is silently dropped.
        Object first = result.first;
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

        // This already runs on the UI thread, so the runnable is invoked directly rather than
        // posted.
        hideProgressBarRunnable.run();
        generalUserIsNotFound();
    }

    /**
     * Blocking exit call on the executor. The result is ignored, and the finishing step runs
     * whether or not the call succeeded. This needs a non-null main response for access_code.
     */
    private void sendExitGameRequest() {
        runOnUiThread(showProgressBarRunnable);
        GeneralUserExitGameRequest request = new GeneralUserExitGameRequest(CommonApplication.getInstance().getMainResponse().access_code);
        request.call();
        runOnUiThread(() -> onExitGameRequestFinished());
    }

    /**
     * The finally block restarts the reward checker even if posting the destroy step throws.
     */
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
            videoReward_Checker_Start();
        }
    }

    private void restoreUserProfileDialog(){
        if(userProfileDialog != null && userProfileDialog.isShowing()){
            userProfileDialog.refresh();
        }
    }

    private void onBackPressedChoice(ChoiceDialog choiceDialog, int index) {
        choiceDialog.dismiss();

        switch (index) {
            case 0: // Send Feedback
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

    /**
     * Cancels any current offer dialog and releases the reference, so a later offer creates a
     * fresh one.
     */
    private void clearOfferDialog(DialogInterface dialog) {
        if (offerDialog != null) {
            offerDialog.cancel();
        }
        offerDialog = null;
    }

    private void hideCrossAd(View view){
        this.crossAdBtn.setVisibility(View.GONE);
    }

    private boolean onAvatarLongClick(View v) {
        executor.submit(getProfileDetailsRunnable);
        return true;
    }

    private boolean onProfileLongClick(View v) {
        executor.submit(getProfileDetailsRunnable);
        return true;
    }

    private boolean onTutorialLongClick(View v) {
        showPopup(Popup.PLAY_LIVE_TUTORIAL.getId());
        return true;
    }

    private boolean onTutorialLongClickSecond(View v) {
        showPopup(Popup.PLAY_LIVE_TUTORIAL.getId());
        return true;
    }

    private boolean onDebugLongClick(View v) {
        debugTxt.setVisibility(View.INVISIBLE);
        return true;
    }

    /**
     * Animates both balances to the main response values over 2000 ms. This needs a non-null main
     * response.
     */
    private void updateBalancesFromProfile(){
        updateChipsBalance(CommonApplication.getInstance().getMainResponse().chips).setDuration(2000).start();
        updateDiamondsBalance(CommonApplication.getInstance().getMainResponse().diamonds).setDuration(2000).start();
    }

    private void onResumeAfterBackground() {
        executor.submit(seasonalMenuImageRunnable);

        resumeBackgroundMusic();

        if (bottomPanel != null && !isFinishing()) {
            bottomPanel.refresh();
        }
    }

    /**
     * Only processes Branch data when there is no error and more than one key is present. A link
     * is handled once: its +click_timestamp is stored, and a matching stored value skips it. A
     * missing timestamp reads as 0, which matches the default on first run and is skipped.
     */
    private void parseBranchIoParams(JSONObject referringParams, BranchError error) {
            if ((error == null) && (referringParams.length() > 1)) {
                CommonApplication.getInstance().putStringPreference("ref2", "listener: " + referringParams.toString());
                String mode = null;
                Long omAction = Long.valueOf(0);
                String omCls = null;
                long number = 0;
                try {
                    // If reading the stored timestamp throws, it falls back to 0 so the link is
                    // still treated as new.
                    number = CommonApplication.getInstance().getPreferences().getLong("branchReferralProccessedItemTimestamp", (long)0);
                } catch (Exception e) {
                    CommonApplication.getInstance().logException(e);
                    number = 0;
                }
                if ((referringParams.length()>0)&&(referringParams.optLong("+click_timestamp")!=number)) {
                    // The timestamp is saved before processing, so a failure further down does not
                    // reprocess the same click.
                    CommonApplication.getInstance().putLongPreference("branchReferralProccessedItemTimestamp", referringParams.optLong("+click_timestamp"));
                    AppLog.debug(APP_TAG, "onCreateonCreate -------------------------------------------------------------");
                    AppLog.debug(APP_TAG, "onCreateonCreate onInitFinished proccess: " + referringParams.toString());
                    AppLog.debug(APP_TAG, "onCreateonCreate -------------------------------------------------------------");

                    // Mode defaults to "local". Any mode other than local or remote skips both
                    // branches but still reaches the Pals token handling.
                    mode = referringParams.optString("mode", "local");

                    if (mode.equals("local")) {
                        int promo = referringParams.optInt("popupId", -1);
                        // Only positive popup ids are stored. Popup 23 also stores the coupon,
                        // which optString returns as an empty string when it is absent.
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
                        omAction = referringParams.optLong("om_action", -1);
                        // om_action defaults to -1, so it is only saved when the link supplies a
                        // positive value.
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
                    if (palsToken != null && palsToken.length() >0) {
                        String palsRef = referringParams.optString("pals_ref");
                        AppLog.debug(APP_TAG, "palsToken received -- palsRef: " + palsRef);
                        CommonApplication.getInstance().putStringPreference(this.getString(StringIds.branchPalsTokenKey), palsToken);
                        CommonApplication.getInstance().putStringPreference(this.getString(StringIds.branchPalsRefKey), palsRef);
                    }

                    // Runs for every newly processed link, whatever its mode.
                    Branch.getInstance().R0("processed");
                }
            }
    }

    private void dismissFacebookLikeAndOpen(FacebookLikePageDialog dialog) {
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

    private void onInGameDetailsChoice(ChoiceDialog choiceDialog, int index) {
        choiceDialog.dismiss();
        executor.submit(getProfileInGameDetailsRunnable);
    }

    /**
     * Adds a new overlay on each call. Completing the tutorial clicks the target when no runnable
     * is given; otherwise the runnable is submitted to the executor. On close the overlay is
     * removed, unless the activity is finishing.
     */
    private void showTutorialWhenReady(View target, int resourceId, Runnable runnable) {
        if (isFinishing()) {
            return;
        }
        if (tutorialViewHandler != null) {
            tutorialView = new TutorialView(this);
            tutorialViewHandler.addView(tutorialView);
            tutorialView.showTutorial(target, resourceId, new TutorialView.TutorialListener() {
                @Override
                public void onComplete() {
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
                        tutorialViewHandler.removeView(tutorialView);
                    }
                    tutorialView = null;
                }
            });
        }
    }
}
