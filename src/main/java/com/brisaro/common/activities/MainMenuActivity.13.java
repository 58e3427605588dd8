package com.brisaro.common.activities;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.widget.ImageView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.AvatarsDialog;
import com.brisaro.common.dialogs.UserProfileDialog;
import com.brisaro.common.enumerations.GdprType;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.requests.AcceptRejectGTCRequest;
import com.brisaro.common.platform.requests.BuyAndSaveAccessoriesRequest;
import com.brisaro.common.platform.requests.CouponRedemptionRequest;
import com.brisaro.common.platform.requests.GetAccessoriesListRequest;
import com.brisaro.common.platform.requests.GetGeneralUserProfileStatisticsAllRequest;
import com.brisaro.common.platform.requests.GetPurchasedAccessoriesRequest;
import com.brisaro.common.platform.requests.GetSavedAccessoriesListRequest;
import com.brisaro.common.platform.requests.PurchaseRealisticAvatarRequest;
import com.brisaro.common.platform.requests.RealisticAvatarsRequest;
import com.brisaro.common.platform.requests.ReviewGameRequest;
import com.brisaro.common.platform.responses.AccessoriesPurchasedResponse;
import com.brisaro.common.platform.responses.AccessoriesSavedResponse;
import com.brisaro.common.platform.responses.AccessoryResponse;
import com.brisaro.common.platform.responses.AccessoryTypesResponse;
import com.brisaro.common.platform.responses.CouponRedemptionResponse;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.brisaro.common.platform.responses.RealisticAvatarResponse;
import com.brisaro.common.platform.responses.ResponseError;
import com.brisaro.common.platform.responses.enumerations.FriendshipStatus;
import com.brisaro.common.util.AnalyticsUtils;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import unnamed.StringIds;
import unnamed.AppLog;
import unnamed.Dimens;

public class MainMenuActivity extends BaseActivity {

    protected Runnable showNetworkErrorDialogRunnable;

    ImageView avatarImg;

    public class RedeemCouponTask implements Runnable {

        public final String couponCode;

        public RedeemCouponTask(String couponCode) {
            this.couponCode = couponCode;
        }

        private void showProgress() {
            showProgressBarRunnable.run();
        }

        private void onCouponRedeemed(Pair<CouponRedemptionResponse, ResponseError> result) {
            // The response can arrive after the activity started finishing; touching dialogs or
            // toasts then would act on a dead window.
            if (isFinishing()) {
                return;
            }

            // The code string is mapped with valueOf, so a code absent from the enum throws
            // IllegalArgumentException instead of reaching the error branch.
            if (result.first != null && CouponRedemptionResponse.CouponRedemptionResponseCode.valueOf(result.first.code) == CouponRedemptionResponse.CouponRedemptionResponseCode.SUCCESS) {
                // Each reward kind adds its own line only when positive, e.g. 500 chips and 0
                // diamonds gives "\n500 chips" and no diamonds line.
                String rewardMessage = "";

                if (result.first.wonChips > 0) {
                    rewardMessage += "\n" + result.first.wonChips + " " + getString(StringIds.chips);
                }
                if (result.first.wonDiamonds > 0) {
                    rewardMessage += "\n" + result.first.wonDiamonds + " " + getString(StringIds.diamonds);
                }
                if (result.first.numberOfTickets > 0) {
                    // The "$1" placeholder in the localized text is replaced by the ticket count
                    // followed by the tournament name for tournamentTypeId.
                    rewardMessage += "\n" + getString(StringIds.couponTicketsWon).replace("$1", result.first.numberOfTickets + " " + handleAskCouponTournamentCity(result.first.tournamentTypeId));
                }

                CommonApplication.getInstance().showCenteredToast(getString(StringIds.couponRedeemed) + rewardMessage, true);
                hideProgressBarRunnable.run();

                AnalyticsUtils.logCouponClaimEvent(AnalyticsUtils.AnalyticsEvents.CLAIM_COUPON, result.first);

            } else {
                hideProgressBarRunnable.run();
                // A null response means the request itself failed, so the generic network dialog
                // is shown; a non-null response carries a server refusal code.
                if (result.first == null) {
                    showNetworkErrorDialogRunnable.run();
                } else {
                    switch (CouponRedemptionResponse.CouponRedemptionResponseCode.valueOf(result.first.code)) {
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
                        // Codes not listed here, including SUCCESS reached with a non-success
                        // path, show no message; only the progress bar is hidden.
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void run() {
            // Registers this task as the retry target before the request, so a network-error
            // dialog shown later can re-run the same coupon code.
            retryRunnable = this;
            runOnUiThread(this::showProgress);
            // The request blocks, so run() must execute off the UI thread; progress and result
            // handling are posted back with runOnUiThread.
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
            // Only posted after run() has checked that the nested response is non-null and
            // SUCCESS, so result.first.first is non-null here.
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

            // DO_NOTHING fetches the profile without changing friendship state.
            Pair<Pair<GeneralUserProfileResponse, String>, ResponseError> result =
                    new GetGeneralUserProfileStatisticsAllRequest(GetGeneralUserProfileStatisticsAllRequest.RequestType.DO_NOTHING, userId).call();
            // The progress bar is hidden on both outcomes; failure leaves the dialog unbound
            // without any message.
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
                // Friend-limit statuses arrive inside a SUCCESS response, so they are reported as
                // toasts rather than as failures.
                if (result.first.first.friendship_status == FriendshipStatus.RECEIVER_TOO_MANY_FRIENDS) {
                    CommonApplication.getInstance().showCenteredToast(getString(StringIds.receiverTooManyFriends), true);
                } else if (result.first.first.friendship_status == FriendshipStatus.SENDER_TOO_MANY_FRIENDS) {
                    CommonApplication.getInstance().showCenteredToast(getString(StringIds.senderTooManyFriends), true);
                }

                // A DO_NOTHING request leaves the profile unchanged, so the dialog is only rebound
                // after an action; it is also skipped when the dialog was closed meanwhile.
                if (requestType != GetGeneralUserProfileStatisticsAllRequest.RequestType.DO_NOTHING) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.bindProfile(result.first.first, result.first.second);
                    }
                }

                // Only ADD_FRIEND is logged; other actions send no analytics event.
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

            // The store link comes from the saved login preferences; startActivity is wrapped
            // because no app may handle the URL, and the failure is only logged.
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
            Pair<GeneralResponse, ResponseError> result = new ReviewGameRequest(stars, title, text).call();
            // Analytics are logged from the worker thread only after the server accepted the
            // review.
            if (result.first != null && GeneralResponse.GeneralResponseCode.valueOf(result.first.code) == GeneralResponse.GeneralResponseCode.SUCCESS) {
                AppLog.debug("MainMenuActivity", "Send UserReview to server, stars: " + stars + " gotoStore: " + gotoStore);
                AnalyticsUtils.logReviewDialogEvent(stars, gotoStore);
                runOnUiThread(hideProgressBarRunnable);
                // Opening the store is posted after hiding progress, so both happen in that order
                // on the UI thread.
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
        /**
         * Only the three-argument constructor sets an intent and a version; the two-argument form
         * leaves version null.
         */
        public Intent intent = null;

        public AcceptGtcTask(GdprType gdprType, boolean accepted) {
            this.gdprType = gdprType;
            this.accepted = accepted;
        }

        public AcceptGtcTask(GdprType gdprType, String version, Intent intent) {
            this.gdprType = gdprType;
            // The constructor taking a version always records acceptance.
            this.accepted = true;
            this.version = version;
            this.intent = intent;
        }

        @Override
        public void run() {
            retryRunnable = this;
            runOnUiThread(showProgressBarRunnable);
            Pair<String, ResponseError> result = new AcceptRejectGTCRequest(gdprType, accepted, version).call();
            // Progress is hidden before the finishing check so it is cleared even when the rest is
            // skipped.
            runOnUiThread(hideProgressBarRunnable);

            if (isFinishing()) {
                return;
            }

            // Only a null pair counts as failure; the pair's contents are not inspected.
            if (result != null) {
                AppLog.debug("MainMenuActivity", "AcceptRejectGtcRunnable: success");
                if (gdprType == GdprType.PROFILING) {
                    // The profiling choice is stored locally only after the server call returned.
                    CommonApplication.getInstance().putBooleanPreferenceByRes(StringIds.profilingConsent, accepted);
                }
                if (gdprType == GdprType.GTC_CROSS_VIP) {
                    if (intent != null) {
                        // This runs on the worker thread, not through runOnUiThread.
                        startActivity(intent);
                    }
                }
            } else {
                runOnUiThread(showNetworkErrorDialogRunnable);
                AppLog.debug("MainMenuActivity", "AcceptRejectGtcRunnable: fail");
            }

            // Every type except GTC_CROSS_VIP refreshes profile details, whether the request
            // succeeded or failed.
            if (gdprType != GdprType.GTC_CROSS_VIP) {
                executor.submit(getProfileDetailsRunnable);
            }
        }
    }

    public class AvatarSelectionRunnable implements Runnable {

        public AvatarsDialog dialog;
        public long price;
        public Set<Integer> selectedIds;
        public Set<Integer> ownedIds;

        /**
         * The selection and owned accessories are reduced to id sets at construction, so later
         * changes to the passed list and map are not seen by the request.
         */
        public AvatarSelectionRunnable(AvatarsDialog dialog, long price, List<AccessoryResponse> selection,
                                       Map<Integer, AccessoryResponse> owned) {
            this.dialog = dialog;
            this.price = price;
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
            // The consumption event is logged before the server result is checked, including for a
            // price of zero; the spend event needs a positive price.
            AnalyticsUtils.logDiamondsConsumedEvent(AnalyticsUtils.AnalyticsEvents.AVATAR_SELECTED, price);
            if (price > 0){
                AnalyticsUtils.logSpentDiamondsEvent(AnalyticsUtils.AnalyticsEvents.AVATAR_SELECTED, price);
            }

            hideProgressBarRunnable.run();

            if (result.first != null && GeneralResponse.GeneralResponseCode.valueOf(result.first.code) == GeneralResponse.GeneralResponseCode.SUCCESS) {
                // Clearing the cached bitmap forces the avatar image to reload after the purchase.
                CommonApplication.getInstance().setBitmap(null);
                if (dialog != null) {
                    dialog.dismiss();
                }
                executor.submit(getProfileDetailsRunnable);
                // The profile is refreshed again about 1.9 seconds later, after
                // getProfileDetailsRunnable has had time to run.
                avatarImg.postDelayed(new UserProfileRefreshTask(this), 1888);
            } else {
                if (result.first == null) {
                    showNetworkErrorDialogRunnable.run();
                } else {
                    // Server codes other than NOT_ENOUGH_DIAMONDS show nothing.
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
            // The request asks for avatars at 38% of the avatar size, e.g. a 200 px avatarSize
            // asks for 76 px.
            int height = (int) (getResources().getDimensionPixelSize(Dimens.avatarSize) * 0.38f);
            Pair<List<RealisticAvatarResponse>, ResponseError> resp = (new RealisticAvatarsRequest(height)).call();
            runOnUiThread(hideProgressBarRunnable);

            if (isFinishing()) {
                return;
            }

            final List<RealisticAvatarResponse> avatars = new ArrayList<>();
            // Every sub-id except TANGO gets a leading "Free" entry with id -1, so the dialog list
            // is never empty there; with TANGO and a failed request it is empty.
            if (!GameSubId.TANGO.equals(Constants.GAME_SUB_ID)) {
                avatars.add(new RealisticAvatarResponse(-1, "Free"));
            }
            // A failed request still fills the dialog, with only the free entry or nothing.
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

            // Accessory types are fetched once and cached on the dialog; later refreshes skip
            // straight to the purchased and saved lists.
            if (dialog.getAccessoryTypes() == null) {
                Pair<AccessoryTypesResponse, ResponseError> respT = (new GetAccessoriesListRequest(
                        CommonApplication.getInstance().getMainResponse().access_code)).call();

                if (respT.first != null && AccessoryTypesResponse.AccessoryTypesResponseCode.valueOf(respT.first.code) == AccessoryTypesResponse.AccessoryTypesResponseCode.SUCCESS) {
                    dialog.setAccessoryTypes(respT.first);
                } else {
                    // On failure the progress bar stays up; hiding it is left to the network-error
                    // dialog path.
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

                    // The saved list is only checked for success; its content is not passed to the
                    // dialog.
                    if (respSav.first == null || AccessoriesSavedResponse.AccessoriesSavedResponseCode.valueOf(respSav.first.code) != AccessoriesSavedResponse.AccessoriesSavedResponseCode.SUCCESS) {
                        retryRunnable = this;
                        runOnUiThread(showNetworkErrorDialogRunnable);
                        return;
                    }

                    // Binding is posted before hiding progress, so the list is updated first on
                    // the UI thread.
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

            // The raw Pair is only checked for a non-null first element; no response code is
            // inspected.
            final Pair purchase =
                    (new PurchaseRealisticAvatarRequest(avatar.id)).call();

            runOnUiThread(hideProgressBarRunnable);

            if (isFinishing()) {
                return;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (purchase.first != null) {
                        CommonApplication.getInstance().setBitmap(null);
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        executor.submit(getProfileDetailsRunnable);
                        // The delayed refresh only updates the avatar when the profile dialog is
                        // still open.
                        avatarImg.postDelayed(() -> refreshUserProfile(), 1888);
                    } else {
                        // Inside the posted Runnable, "this" is that anonymous Runnable, so a
                        // retry re-runs only the result handling, not the purchase request.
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
