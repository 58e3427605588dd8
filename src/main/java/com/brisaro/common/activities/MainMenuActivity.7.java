package com.brisaro.common.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.AvatarsDialog;
import com.brisaro.common.dialogs.BundleOfferDialog;
import com.brisaro.common.dialogs.DailyBonusDialog;
import com.brisaro.common.dialogs.FriendsDialog;
import com.brisaro.common.dialogs.MysteryBoxDialog;
import com.brisaro.common.dialogs.PiggyBankDialog;
import com.brisaro.common.dialogs.UserProfileDialog;
import com.brisaro.common.dialogs.VipLoyaltyDialog;
import com.brisaro.common.platform.requests.GetGeneralUserProfileStatisticsAllRequest;
import com.brisaro.common.platform.responses.BundlePricePointResponse;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.GeneralUserLightResponse;
import com.brisaro.common.platform.responses.RealisticAvatarResponse;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.common.platform.responses.enumerations.UserType;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.brisaro.common.views.OnlineFriendsPanel;
import com.brisaro.common.views.VideoRewardView;
import com.google.gson.Gson;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import unnamed.AnimationEvaluators;
import unnamed.AppLog;
import unnamed.BundleOfferBtnViewWrap;
import unnamed.ConfirmDialog;
import unnamed.ConfirmDialogListener;
import unnamed.MessageHelper;
import unnamed.ReportUserDialog;
import unnamed.ReportUserListener;
import unnamed.ScreenUtils;
import unnamed.StringIds;
import unnamed.UserNameFormatter;
import unnamed.UserProfileDialogListener;
import unnamed.ViewIds;

public class MainMenuActivity extends BaseActivity {

    public WrapperForTheAnimation wrapperForChipsDiamondsLevelTxtAnimation = null;

    protected BundleOfferBtnViewWrap wBundleOfferBtnViewWrap;

    final ObjectAnimator updateChipsBalance(final long newChipsBalance) {
        // Without the wrapper there is nothing to animate, so an empty animator is returned and
        // callers can still start it without a null check.
        if (wrapperForChipsDiamondsLevelTxtAnimation == null)
            return new ObjectAnimator();
        ObjectAnimator chipsAnimation = ObjectAnimator.ofObject(wrapperForChipsDiamondsLevelTxtAnimation, "chips", AnimationEvaluators.LONG_EVALUATOR, wrapperForChipsDiamondsLevelTxtAnimation.getChips(), newChipsBalance);
        chipsAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The wrapper is checked again here because it can be cleared between the start of
                // the animation and its end.
                if (wrapperForChipsDiamondsLevelTxtAnimation != null && wrapperForChipsDiamondsLevelTxtAnimation.chipsTextView != null)
                    wrapperForChipsDiamondsLevelTxtAnimation.chipsTextView.requestLayout();

            }
        });


        return chipsAnimation;
    }

    /**
     * Unlike updateChipsBalance, this method does not check the wrapper for null. It needs
     * wrapperForChipsDiamondsLevelTxtAnimation to be set before it is called.
     */
    private ObjectAnimator updateDiamondsBalance(final long newDiamondsBalance) {
        ObjectAnimator diamondsAnimation = ObjectAnimator.ofObject(wrapperForChipsDiamondsLevelTxtAnimation, "diamonds", AnimationEvaluators.LONG_EVALUATOR, wrapperForChipsDiamondsLevelTxtAnimation.getDiamonds(), newDiamondsBalance);
        return diamondsAnimation;
    }


    final void videoRewardDestroy() {
        AppLog.info("MainMenuActivity", "videoRewardDestroy()");

        // The view is destroyed and its reference dropped before the panel's children are removed.
        // Removal failures are only logged, so the expire timer is still stopped.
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
        // Everything below runs only when online. Offline, the base class handles the purchase but
        // no refresh or popup is shown.
        if (CommonApplication.isOnline()) {
            runOnUiThread(() -> refreshUiAfterPurchase());
            AppLog.debug("MainMenuActivity", "OnPurchaseSuccess getProfileDetailsRunnable");
            CommonApplication.getInstance().showPopup(getString(StringIds.purchase_success_popup), Popup.LOCAL_NOTHING_TO_DO.getId());
            // The profile is refetched after a purchase so balances come from the server. Dialogs
            // already open are refreshed to match.
            executor.submit(getProfileDetailsRunnable);
            if (vipLoyaltyDialog != null && vipLoyaltyDialog.isShowing()) {
                handleShowOrUpdateVipDialog();
            }
            if (dailyBonusDialog != null && dailyBonusDialog.isShowing()) {
                handleDailyBonusDialog();
            }
            if (mysteryBoxDialog != null && mysteryBoxDialog.isShowing()) {
                handleShowMysteryBoxDialog();
            }
            // The piggy bank and bundle offer dialogs are closed and released after any purchase,
            // so a later show builds new ones.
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
        // Any earlier bundle dialog is cleared first, with its dismiss listener removed so closing
        // it here does not fire that listener, and only then is a fresh one built. This keeps a
        // single dialog per tap.
        if (wBundleOfferDialog != null) {
            wBundleOfferDialog.setOnDismissListener(null);
            wBundleOfferDialog.hide();
            wBundleOfferDialog.cancel();
            wBundleOfferDialog = null;
        }
        if (wBundleOfferBtnViewWrap == null)
            return;
        BundlePricePointResponse pricePoint = wBundleOfferBtnViewWrap.getBundlePricePoint();
        wBundleOfferDialog = new BundleOfferDialog(MainMenuActivity.this, pricePoint, wIListener_bundleOfferDialog);
        wBundleOfferDialog.show();
        // The dialog is created from the button's price point, so the countdown starts only when
        // that price point is non-null. The remaining time is end time minus now and can be zero
        // or negative once the offer has passed.
        if (wBundleOfferDialog != null && wBundleOfferBtnViewWrap != null && wBundleOfferBtnViewWrap.getBundlePricePoint() != null) {
            // Remaining time of the offer shown on the button
            wBundleOfferDialog.startCountdown(wBundleOfferBtnViewWrap.getEndTime() - System.currentTimeMillis(), true);
        }
    }


    private DailyBonusDialog dailyBonusDialog;
    MysteryBoxDialog mysteryBoxDialog;

    private FrameLayout onlineFriendsPanelParent;
    protected OnlineFriendsPanel onlineFriendsPanel;


    private Runnable getOnlineFriends;
    private Runnable getFriendsAndRequests;
    private Runnable getFavorites;


    private FriendsDialog friendsDialog;

    @Override
    public void firstTimeToFetchProfileUserDetails() {
        super.firstTimeToFetchProfileUserDetails();
    }

    @Override
    public void getProfileDetailsOnDismiss() {
        AppLog.verbose("MainMenuActivity","getProfileDetailsOnDismiss");
        // A profile request is never queued once the executor has been shut down, for example when
        // the activity is torn down.
        if (!executor.isShutdown()) {
            executor.submit(getProfileDetailsRunnable);
        }
    }

    public void handleGetChipsButton() {
        if (CommonApplication.isOnlineAndReady()) {
            executor.submit(new CheckoutPricePointsTask(VirtualGoodType.CHIPS));
        }
        else {
            AppLog.debug("MainMenuActivity", "handleGetChipsButton else");
            // Every "not online and ready" branch sets the profile fetch as the retry action. A
            // retry reloads the profile instead of repeating the button's own action.
            retryRunnable = getProfileDetailsRunnable;
            networkConnectionProblemsDialog.show();
        }
    }


    /**
     * The parameter is not read. The request code 65542 is the same one the avatar Facebook path
     * uses, so both return through the same result branch.
     */
    private void startConnectWithFacebookActivity(boolean isNeedProfileDetailsRunnable) {
        Intent intent = new Intent(MainMenuActivity.this, ConnectWithFacebookActivity.class);
        intent.putExtra("resultCode", 10);
        startActivityForResult(intent, 65542);
    }

    public void handleGiftsButton() {
        if (CommonApplication.isOnlineAndReady()) {
            // Gifts are opened only for Facebook, guest or Abzorba users. Any other type is sent
            // to connect with Facebook first.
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
            CommonApplication.getInstance().putBooleanPreference(getString(StringIds.update_profile_reminder_key), false);
        } else {
            AppLog.debug("MainMenuActivity","handleMainMenuUserInfoPanel else");
            retryRunnable = getProfileDetailsRunnable;
            networkConnectionProblemsDialog.show();
        }

    }

    public void handleOnlineFriends() {
        AppLog.info("MainMenuActivity", "handleOnlineFriends()");
        // The first call builds the panel and attaches it after a 667 ms delay, then fetches
        // friends. Later calls only refresh the friends list.
        if (onlineFriendsPanelParent != null && onlineFriendsPanel != null) {
            executor.submit(getOnlineFriends);
        } else {
            onlineFriendsPanelParent = (FrameLayout) findViewById(ViewIds.online_friends_panel_parent);
            onlineFriendsPanel = new OnlineFriendsPanel(new WeakReference<>(this));
            onlineFriendsPanelParent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The fields are checked again inside the delayed task because they may
                        // have been cleared during the delay. Exceptions are reported instead of
                        // crashing the UI thread.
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

            // Unread messages take priority and open the inbox. Pending friend requests open the
            // requests view only when there are no unread messages. Otherwise the inbox opens.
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

    /**
     * No connectivity check is made here, unlike the other handlers.
     */
    public void handleSocialFavoritesTab() {
        executor.submit(getFavorites);
    }

    public void createPlayerDialogFull() {

        // The profile dialog and its listeners are built once and reused, so the confirm dialog
        // and contact picker are shared by every later opening.
        if (userProfileDialog != null)
            return;

        userProfileDialog = new UserProfileDialog(MainMenuActivity.this);
        userProfileDialog.setActionsDisabled(false);
        final MessageHelper contactPicker = new MessageHelper(MainMenuActivity.this);
        contactPicker.setListener((userId, userName) -> handleProfileSelection(contactPicker, userId, userName));
        final ConfirmDialog confirmDialog = new ConfirmDialog(this, StringIds.remove_friend_title);
        userProfileDialog.setListener(new UserProfileDialogListener() {

            @Override
            public void onTermsClick() {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonApplication.getInstance().getLoginResponse().termsUrl)));
                } catch (ActivityNotFoundException e) {
                    AppLog.error("MainMenuActivity", "onTermsAndConditionsClick: ", e);
                }
            }

            @Override
            public void onRemoveFriend(final GeneralUserLightResponse response) {
                // The shared confirm dialog is reset and given a new listener each time, so a
                // confirm acts only on the friend currently shown.
                confirmDialog.reset();
                confirmDialog.setListener(new ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        confirmDialog.dismiss();
                        executor.submit(new UserProfileActionTask(response.id, GetGeneralUserProfileStatisticsAllRequest.RequestType.REMOVE_FRIEND, userProfileDialog));
                        // The friends list is refetched only when the friends dialog is showing
                        // its Friends tab, where the removed friend would still appear.
                        if (friendsDialog != null && friendsDialog.isShowing() && friendsDialog.getSelectedTab() == FriendsDialog.TABS.FRIENDS) {
                            executor.submit(getFriendsAndRequests);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // The profile dialog is dismissed before the confirmation appears so the two are
                // not shown together.
                userProfileDialog.dismiss();
                String userName = UserNameFormatter.format(response);
                confirmDialog.show(getString(StringIds.remove_friend_title), getString(StringIds.remove_friend_message).replace("$1", userName));
            }

            @Override
            public void onPrivacyClick() {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonApplication.getInstance().getLoginResponse().privacyUrl)));
                } catch (ActivityNotFoundException e) {
                    // no browser available
                }
            }

            @Override
            public void onNameChange(String userName, String email, Boolean emailOptIn) {
                executor.submit(new ChangeNameTask(userName, email, emailOptIn, false, userProfileDialog));
            }

            @Override
            public void onAddFriend(long userId) {
                executor.submit(new UserProfileActionTask(userId, GetGeneralUserProfileStatisticsAllRequest.RequestType.ADD_FRIEND, userProfileDialog));
            }

            @Override
            public void onReport(long userId) {
                showReportUserDialog(userId);
            }

            @Override
            public void onBlock(long userId, int action) {
                executor.submit(new BlockUserTask(userProfileDialog, userId, action));
            }

            @Override
            public void onMessage(long userId, String userName) {
                userProfileDialog.dismiss();
                contactPicker.open(userId, userName);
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
            public void onAvatarClick() {
                final AvatarsDialog dialog = new AvatarsDialog(MainMenuActivity.this);

                dialog.setListener(new AvatarsDialog.Listener() {
                    @Override
                    public void onAvatarSelected(RealisticAvatarResponse item) {

                        // id -1 stands for the Facebook picture
                        if (item.id == -1) {
                            // Choosing the Facebook picture applies it directly for Facebook
                            // users. All other users are sent to connect with Facebook instead.
                            if (UserType.fromId(CommonApplication.getInstance().getMainResponse().user_type_int) == UserType.IS_FACEBOOK) {
                                dialog.dismiss();
                                executor.submit(new AvatarChangeTask(-1, 1, userProfileDialog));
                                ScreenUtils.refresh(MainMenuActivity.this);
                            } else {
                                dialog.dismiss();
                                Intent i = new Intent(MainMenuActivity.this, ConnectWithFacebookActivity.class);
                                i.putExtra("resultCode", 10);
                                startActivityForResult(i, 65542);
                            }
                        } else {
                            // A purchase request is sent when the avatar is already owned or the
                            // diamond balance covers its price. Example: 50 diamonds against a
                            // price of 50 proceeds. Otherwise only a toast is shown.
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
                        startActivityForResult(i, 65537);
                    }
                });
                dialog.show();
            }
        });
    }

    private void showReportUserDialog(long userId) {

        final ReportUserDialog reportDialog = new ReportUserDialog(MainMenuActivity.this);

        reportDialog.setListener(new ReportUserListener() {
            @Override
            public void onReport(String text, long userId) {
                // The listener removes itself before the dismiss so that one report submits a
                // single task.
                if (reportDialog != null) {
                    reportDialog.removeListener(this);
                    reportDialog.dismiss();
                }
                executor.submit(new ReportUserTask(text, userId));
            }
        });
        reportDialog.showForUser(userId);
    }

    /**
     * Opens the class returned by CommonApplication.getLoginActivityClass() for result with
     * request code 65536, so onActivityResult can tell its return from the Facebook (65542) and
     * avatar builder (65537) flows.
     */
    public void handleSettingsButton() {

        Intent intent = new Intent(MainMenuActivity.this, CommonApplication.getLoginActivityClass());
        startActivityForResult(intent, 65536);
    }

    public void handlePopup_BundleOfferDialog() {
        if (isFinishing())
            return;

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

        // The bundle button is only created once. Its price point comes from whichever offer the
        // dialog was built with.
        if (wBundleOfferBtnViewWrap == null)
            showBundleOfferBtnViewWrap(wBundleOfferDialog.getPricePoint());
    }


    LinearLayout userProfileBalloon;
    LinearLayout settingsBalloon;
    private PiggyBankDialog piggyBankDialog;


    private void showUserProfileBalloon() {
        // A tap while the balloon is visible hides it, but only once it is fully shown (alpha 1).
        // A tap during its fade is ignored.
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
                // About 4 seconds after the show animation ends, the balloon hides itself, but
                // only if it is still fully opaque.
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
                // This mirrors the user profile balloon: it auto-hides after 4000 ms, and only
                // from full alpha.
                settingsBalloon.postDelayed(() -> hideSettingsBalloonIfShown(), 4000);
            }

        });
        s.start();
    }

    FrameLayout videoRewardPanel;
    VideoRewardView videoRewardView;

    VipLoyaltyDialog vipLoyaltyDialog;


}
