package com.brisaro.common.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.FacebookLikePageDialog;
import com.brisaro.common.dialogs.OfferDialog;
import com.brisaro.common.dialogs.SocialGiftsDialog;
import com.brisaro.common.enumerations.GdprType;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.requests.SendGiftsToFriendsGeneric;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.brisaro.common.platform.responses.PalsUserAppResponse;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.common.platform.responses.enumerations.SplashAction;
import com.brisaro.common.platform.responses.enumerations.UserType;
import com.brisaro.common.views.CustomView_PiggybankCoinAnimation;
import com.google.gson.Gson;
import com.unity3d.ads.UnityAds;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.EaseInterpolator;
import unnamed.StringIds;
import unnamed.AppLog;
import unnamed.MoreGamesDialog;
import unnamed.OfferBtnWrapper;
import unnamed.FacebookSdkWrapper;
import unnamed.ChoiceDialog;
import unnamed.BottomPanel;
import unnamed.LayoutIds;
import unnamed.BitmapLoader;
import unnamed.SplashDialog;
import unnamed.VipInviteDialog;
import unnamed.RedeemCouponDialog;
import unnamed.SocialFriend;
import unnamed.ReviewGameDialog;
import unnamed.ReviewGameListener;

public class MainMenuActivity extends BaseActivity {

    public FacebookSdkWrapper facebookSDKWrapper;

    Runnable getScratches;

    LinearLayout settingsBalloon;

    FrameLayout socialBalloon;
    LinearLayout fbBalloon;

    LinearLayout userProfileBalloon;
    Button topPiggyBtn;
    Button topSettingsBtn;
    Button topVipBtn;
    FrameLayout luckywheelBalloon;

    FrameLayout mainlayout;
    BottomPanel bottomPanel;
    ImageView avatarImg;
    protected Runnable showNetworkErrorDialogRunnable;

    private MoreGamesDialog moreGamesDialog;
    private SocialGiftsDialog socialGiftsDialog;
    private ChoiceDialog leaveApplicationDialog;
    private OfferBtnWrapper offerBtnViewWrap;

    private void moreGamesUrlOpen() {
        try {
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
        // A previous offer dialog is torn down with its dismiss listener removed first, so
        // discarding it does not fire onOfferDialogDismissed.
        if (offerDialog != null) {
            offerDialog.setOnDismissListener(null);
            offerDialog.hide();
            offerDialog.cancel();
            offerDialog = null;
        }

        // Without a wrapper there is no price point or timer to build the dialog from, so nothing
        // is shown.
        if (offerBtnViewWrap == null) return;

        offerDialog = new OfferDialog(this, MainMenuActivity.this, offerDialogListener);
        // The timer is copied from the button so the dialog and button count down to the same
        // moment.
        offerDialog.updateTimer(offerBtnViewWrap.getTimeLeft());
        offerDialog.setOnDismissListener(di -> onOfferDialogDismissed(di));
        offerDialog.setMeUpFinal(offerBtnViewWrap.getPricePoint());
    }

    private void openFacebookPage() {
        BitmapLoader.openFacebookPage(this);
    }

    /**
     * Facebook friends are addressed by Facebook id and all others by numeric user id; entries
     * with an empty id or a user id of 0 or less are dropped.
     */
    private void sendGiftsDialog(final List<SocialFriend> socialFriendsList) {
        final List<String> userIds = new ArrayList<String>();
        for (SocialFriend u : socialFriendsList) {
            if (u.getUserType() == UserType.IS_FACEBOOK) {
                if (u.getFacebookId() != null && u.getFacebookId().length() > 0 && u.getUserType() == UserType.IS_FACEBOOK) userIds.add(String.valueOf(u.getFacebookId()));
            } else {
                if (u.getUserId() > 0) {
                    userIds.add(String.valueOf(u.getUserId()));
                }
            }
        }
        executor.submit(new Runnable() {
            private void onGiftsSent() {
                // The result arrives after a network call, so the activity may already be closing.
                if (MainMenuActivity.this.isFinishing()) return;
                CommonApplication.getInstance().showCenteredToast(getString(StringIds.gifts_sent), false);
                if (socialGiftsDialog != null) {
                    socialGiftsDialog.dismiss();
                }
            }

            @Override
            public void run() {
                // Stored so a retry from the network error dialog can resubmit this same task.
                retryRunnable = this;
                runOnUiThread(showProgressBarRunnable);
                // The HashSet drops duplicate ids before sending.
                SendGiftsToFriendsGeneric apiCall = new SendGiftsToFriendsGeneric(new HashSet<String>(userIds), false, CommonApplication.getInstance().getMainResponse().access_code, false, facebookSDKWrapper.getAccessToken());
                final GeneralResponse ok = (GeneralResponse) apiCall.call().first;
                // A null response or any non-SUCCESS code is handled as a network error; the
                // progress bar is hidden on both paths.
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

    /**
     * The balloon starts transparent but visible so it takes part in layout before it is
     * positioned; the returned set is not started here.
     */
    private AnimatorSet showBalloon(final View balloon) {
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

                    // Example: a 100 px settings button gives a 314 px balloon whose right edge
                    // lines up with the button's right edge.
                    final int width = (int) (topSettingsBtn.getWidth() * 3.14);
                    balloon.getLayoutParams().width = width;
                    balloon.setX(location[0] - (width - topSettingsBtn.getWidth()));
                    balloon.setY(topSettingsBtn.getHeight() * 1.25f);
                    // The pivot sits near the top right, so the scale-in grows from under the
                    // settings button.
                    balloon.setPivotX(width * 0.85f);
                    balloon.setPivotY(balloon.getHeight() * 0.05f);
                } else if (balloon == socialBalloon) {
                    bottomPanel.getSocialButton().getLocationInWindow(location);

                    final int width = (int) (bottomPanel.getSocialButton().getWidth() * 0.79f);
                    balloon.setX(location[0] - width * 0.15f);
                    balloon.setY(location[1] - bottomPanel.getSocialButton().getHeight() * 0.76f);
                    // The pivot sits near the bottom right, so the balloon grows from above the
                    // social button.
                    balloon.setPivotX(balloon.getWidth() * 0.85f);
                    balloon.setPivotY(balloon.getHeight() * 0.95f);
                } else if (balloon == fbBalloon) {
                    // the Facebook balloon keeps its layout position
                } else if (balloon == userProfileBalloon) {
                    avatarImg.getLocationInWindow(location);
                    // X depends only on the avatar width, not its window position, so the avatar
                    // is assumed to sit near the left edge.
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
                // Resetting the last-click timestamp lets the next button tap through at once
                // instead of being debounced.
                Constants.BUTTONS_LAST_CLICK_TS = 0;
                // Positioning waits for layout because it reads the balloon's own width and height
                // for the pivots.
                BitmapLoader.runAfterLayout(balloon, () -> positionBalloon(balloon));
            }
        });

        return animatorSet;
    }

    // shows MoreGamesDialog
    private void showMoreGamesDialog(boolean hasPals, List<PalsUserAppResponse> data, int selectedGameSubId, int playersCount) {

        // The dialog is reused across calls and only shown if not already showing, so repeated
        // calls refresh its content in place.
        if (moreGamesDialog == null) {
            moreGamesDialog = new MoreGamesDialog(this);
        }
        if (!moreGamesDialog.isShowing()) {
            moreGamesDialog.show();
        }
        if (hasPals) {
            moreGamesDialog.showPalsApps(data, selectedGameSubId, playersCount);
            moreGamesDialog.setPalsAppListener(new MoreGamesDialog.PalsAppListener() {
                @Override
                public void onPalsAppSelected(String appUrl, Intent baIntent) {
                    // Opening a Pals app first goes through acceptance of the cross-VIP terms on
                    // the background executor.
                    executor.submit(new AcceptGtcTask(GdprType.GTC_CROSS_VIP, appUrl, baIntent));
                }
            });
        } else {
            // -1 is passed as the player count for released apps.
            moreGamesDialog.showReleasedApps(CommonApplication.getInstance().getLoginResponse().releasedAppsResponse, selectedGameSubId, -1);
        }
    }

    private void showOfferBtn(CheckoutPricePointResponse pricePoint) {
        // Same as the two-argument form with 0 as the second argument.
        showOfferBtn(pricePoint, 0);
    }

    private void showPiggybankCoinAnimation() {
        if (isFinishing()) return;
        if (mainlayout == null) return;
        // The coin animation view is added on top of the main layout and is anchored to the piggy
        // bank button.
        mainlayout.addView(new CustomView_PiggybankCoinAnimation(this, topPiggyBtn));
    }

    private void showPopup(int popup_id) {
        if (isFinishing()) return;

        // Any open leave-application dialog is closed so it does not stay on top of the popup
        // being shown.
        if (leaveApplicationDialog != null) {
            leaveApplicationDialog.dismiss();
        }

        int popupAction = CommonApplication.getInstance().getPreferences().getInt(getString(StringIds.pending_action), 0);
        String judgement = CommonApplication.getInstance().getPreferences().getString(getString(StringIds.pending_action_extra), "");
        if (popupAction > 0) {
            AppLog.logInfo("showPopup", "pending_action: " + popupAction + " pending_action_extra: " + judgement);
            CommonApplication.getInstance().putIntPreference(getString(StringIds.pending_action), 0);
            CommonApplication.getInstance().putStringPreference(getString(StringIds.pending_action_extra), "");

            // A stored pending action overrides the requested popup_id; both preferences are reset
            // first so the action fires only once, and its extra string stays available below as
            // judgement.
            popup_id = popupAction;
        }

        // Several cases re-enter showPopup with another id; a pending action stored meanwhile
        // would still take precedence over that id.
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
                    new VipInviteDialog(this, CommonApplication.getInstance().getMainResponse().vip_reward, this::onVipInviteResult).show();
                }
                break;

            case VIP_TUTORIAL:
                if (!isFinishing()) showTutorial(topVipBtn, Popup.VIP_TUTORIAL.getId());
                break;

            case LUCKY_WHEEL:
                executor.submit(new LuckyWheelLauncher(CommonApplication.getInstance().getMainResponse().lucky_wheel_balance > 0));
                break;

            case AGE_VERIFICATION:
                handleShowGtcDialog(popup_id, false);
                break;

            case FACEBOOK_CONNECT:

                if (!isFinishing() && UserType.fromId(CommonApplication.getInstance().getMainResponse().user_type_int) != UserType.IS_FACEBOOK) startConnectWithFacebookActivity(false);

                break;

            case REVIEW_GAME:
                // The review dialog is shown only for API version 11 or higher and for the listed
                // sub ids; any other build silently skips this popup.
                if (Integer.parseInt(Constants.API_VERSION_NUMBER) >= 11 && (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO || Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID || Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC || Constants.GAME_SUB_ID == GameSubId.TANGO)) {
                    new ReviewGameDialog(new WeakReference<>(MainMenuActivity.this), new ReviewGameListener() {
                        @Override
                        public void onReview(int stars, String email, String text, boolean sent) {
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
                    // The extra string carries the table id; a non-numeric or empty value is
                    // logged and the popup does nothing.
                    handleJoinFriendOnSpecificTable(Integer.parseInt(judgement));
                } catch (Exception e) {
                    AppLog.logError("MainMenuActivity", "showpopup.ONLINE_FRIENDS fail to parse int");
                }
                break;

            case OFFER:
                if (isFinishing()) return;
                // A judgement longer than one character is taken as a SKU and fetched remotely;
                // otherwise the cached price point or the instant offer is used.
                if (judgement.length() > 1) {
                    executor.submit(new CheckoutPricePointBySkuTask(judgement));
                } else {
                    offerDialog = new OfferDialog(this, MainMenuActivity.this, offerDialogListener);
                    String json = CommonApplication.getInstance().getPreferences().getString(getString(StringIds.offer_price_point), null);
                    if (json != null) {
                        CheckoutPricePointResponse cppr = new Gson().fromJson(json, CheckoutPricePointResponse.class);
                        // A missing expiry timestamp reads as 0, so any cached price point without
                        // one counts as expired and the instant offer is shown.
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

                    // The offer button is created only when absent, from whatever item the dialog
                    // was set up with, so reopening the popup does not stack buttons.
                    if (offerBtnViewWrap == null) {
                        showOfferBtn(offerDialog.getItemToBuy());
                    }
                    offerDialog.setOnDismissListener(di -> onOfferPopupDismissed(di));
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
                dialog.addDialogListener(() -> onFacebookLikeDialogClosed(dialog));
                dialog.show();
                break;

            case SOCIAL_GIFTS:
                handleGiftsButton();
                break;

            case HOURLY_BONUS_TUTORIAL:
                if (!isFinishing()) showTutorial(bottomPanel.getHourlyBonusButton(), Popup.HOURLY_BONUS_TUTORIAL.getId());
                break;

            case INVITE_FRIENDS:
                AppLog.logDebug("MainMenuActivity", "showPopup: INVITE_FRIENDS");
                break;

            case REDEEM_COUPONS:
                final RedeemCouponDialog couponDialog = new RedeemCouponDialog(this);
                couponDialog.setListener(new RedeemCouponDialog.Listener() {
                    @Override
                    public void onRedeem(String coupon) {
                        executor.submit(new RedeemCouponTask(coupon));
                        couponDialog.dismiss();
                    }

                    @Override
                    public void onClose() {
                        couponDialog.dismiss();
                    }

                    @Override
                    public void onLikePage() {
                        openFacebookPage();
                        couponDialog.dismiss();
                    }
                });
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
                // Texts of two characters or fewer are treated as empty and no dialog is shown.
                if (CommonApplication.getInstance().getMainResponse().popup_text != null && CommonApplication.getInstance().getMainResponse().popup_text.length() > 2) {
                    final ChoiceDialog qe = new ChoiceDialog(this, StringIds.om_chips_diamonds_title, StringIds.om_chips_diamonds_title, new int[]{LayoutIds.popup_button}, new int[]{StringIds.popup_ok});
                    qe.setOnButtonClickListener(choice -> onChipsDiamondsChoice(qe, choice));
                    qe.show();
                    // The message is set after show(), once the dialog's views exist.
                    qe.setMessage(CommonApplication.getInstance().getMainResponse().popup_text, true, 30);
                }
                break;
            case OM_CAMPAIGN_ASSET:
                final SplashDialog splashDialog = new SplashDialog(this, CommonApplication.getInstance().getMainResponse().splashUrl, CommonApplication.getInstance().getMainResponse().splashButtonTitle, CommonApplication.getInstance().getMainResponse().splashAction);
                splashDialog.setListener(new SplashDialog.Listener() {
                    @Override
                    public void onAction(SplashAction action) {
                        splashDialog.dismiss();
                        switch (action) {
                            // Most splash actions route back through showPopup with a Popup id, so
                            // they get the same finishing check and pending-action handling as
                            // server popups.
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

}
