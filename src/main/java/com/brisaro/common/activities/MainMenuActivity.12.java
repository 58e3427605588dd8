package com.brisaro.common.activities;
import android.graphics.Bitmap;
import android.util.Pair;
import android.widget.ImageView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.InboxDialog;
import com.brisaro.common.dialogs.SocialGiftsDialog;
import com.brisaro.common.dialogs.UserProfileDialog;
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
import com.brisaro.common.platform.responses.GeneralResponse;
import com.brisaro.common.platform.responses.PrivateMessageThreadResponse;
import com.brisaro.common.platform.responses.enumerations.UserType;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.RoundedCornersImgTransformation;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import unnamed.DimensionIds;
import unnamed.FacebookSdkWrapper;
import unnamed.IntegerIds;
import unnamed.SocialGiftFriend;
import unnamed.StringIds;

public class MainMenuActivity extends BaseActivity
{
    ImageView avatarImg;
    public FacebookSdkWrapper facebookSDKWrapper;
    private InboxDialog inboxDialog;
    protected Runnable pendingRunnable;
    private SocialGiftsDialog socialGiftsDialog;
    protected Runnable showNetworkErrorDialogRunnable;

    public class AvatarLoadTask implements Runnable {
        public long userId;

        public AvatarLoadTask(long userId) {
            super();
            this.userId = userId;
        }

        private void onAvatarLoaded(Pair response) {
            // Results come back after the network call, when the activity may already be closing,
            // so UI updates are skipped at that point.
            if(MainMenuActivity.this.isFinishing()) {
                return;
            }

            if(response.first == null) {
                CommonApplication.getInstance().showCenteredToast(MainMenuActivity.this.getString(StringIds.avatarLoadErrorMessage), true);
            }
            else {
                CommonApplication.getInstance().setBitmap(((Bitmap)response.first));

                // The corner radius is 6.5% of the avatar view's current width, so a 200 px wide
                // view gets a radius of 13 px. A view that has not been laid out yet has width 0,
                // which gives square corners.
                RoundedCornersImgTransformation xf = new RoundedCornersImgTransformation(((int)(((float)MainMenuActivity.this.avatarImg.getWidth()) * 0.065f)), 0, RoundedCornersImgTransformation.CornerType.ALL);
                MainMenuActivity.this.avatarImg.setImageBitmap(xf.transform(CommonApplication.getInstance().getBitmap()));
            }
        }

        @Override
        public void run() {
            // This runs off the UI thread, and the image is requested at the avatar view's current
            // height so the server can return a size that fits.
            final Pair response = new GetGeneralUserProfileImageRequest(this.userId, MainMenuActivity.this.avatarImg.getHeight()).call();

            MainMenuActivity.this.runOnUiThread(() -> {
                AvatarLoadTask.this.onAvatarLoaded(response);
            });
        }
    }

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

            // Avatar type 1 is the Facebook avatar, and its failure gets its own message.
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

            // Clearing the cached bitmap drops the old avatar, so the profile refresh submitted
            // next can load the new one.
            CommonApplication.getInstance().setBitmap(null);

            MainMenuActivity.this.executor.submit(MainMenuActivity.this.getProfileDetailsRunnable);
        }

        private void showProgress() {
            MainMenuActivity.this.showProgressBarRunnable.run();
        }

        @Override
        public void run() {
            // Each task records itself as the retry target before its request, so retrying after
            // an error repeats the most recent operation.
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

            // A null response.first means the request produced no parsed response, and any code
            // other than SUCCESS counts as failure. Because avatarType only has cases 0 and 1, any
            // other value leaves response null and this line throws.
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

            // Only INVALID_USER_NAME gets its own message, with "$1" replaced by the configured
            // maximum name length. Any other failure code only hides the progress bar.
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
                // Setting this preference to 1 marks that the user has changed their name at least
                // once.
                CommonApplication.getInstance().putIntPreference(CommonApplication.getInstance().getString(StringIds.nameChangedKey), 1);

                // The profile refresh is submitted before the profile dialog is shown again, so
                // the reopened dialog can pick up the new name.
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
                // This handler already runs on the UI thread, so posting the hide step queues it
                // to run after this method returns rather than at once.
                MainMenuActivity.this.runOnUiThread(MainMenuActivity.this.hideProgressBarRunnable);
                // With dismissDialogOnly the gifts dialog just closes; otherwise the gift list is
                // reloaded through GiftsRunnable.
                if(this.dismissDialogOnly) {
                    if(MainMenuActivity.this.socialGiftsDialog != null) {
                        MainMenuActivity.this.socialGiftsDialog.dismiss();
                    }
                }
                else {
                    MainMenuActivity.this.executor.submit(new GiftsRunnable(true));
                }

                CommonApplication.getInstance().showCenteredToast(MainMenuActivity.this.getString(StringIds.giftsCollectedMessage), false);
                // A chips reward event is logged only for a positive amount, so collecting gifts
                // worth nothing records no analytics.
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

        /**
         * This assumes response.first is not null, and callers check that before calling it. Two
         * Facebook access codes are handled as a missing user, and every other code shows a
         * generic error.
         */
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
            // An empty friend list, from no friends or a failed request, still opens the dialog on
            // the send tab with the "no friends to gift" panel.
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
            // Friend gifting needs "user_friends" only for a Facebook user who is still logged in
            // to the SDK; any other user goes straight to the platform request below with whatever
            // access token the wrapper returns.
            if(UserType.fromId(CommonApplication.getInstance().getMainResponse().user_type_int) == UserType.IS_FACEBOOK && MainMenuActivity.this.facebookSDKWrapper.isLoggedIn()) {
                boolean userFriendsGranted = MainMenuActivity.this.facebookSDKWrapper.hasPermission("user_friends");
                if(!userFriendsGranted) {
                    if(!this.facebookPermissionRequested) {
                        if(MainMenuActivity.this.facebookSDKWrapper.hasPermission("email")) {
                            MainMenuActivity.this.facebookSDKWrapper.requestPermission("email");
                            MainMenuActivity.this.pendingRunnable = descriptor;
                        }

                        // The permission prompt is attempted once per task instance: the flag is
                        // set and the task parked in pendingRunnable so it can be run again later,
                        // and that second run falls into the else branch with a toast instead of
                        // asking again.
                        this.facebookPermissionRequested = true;
                        MainMenuActivity.this.pendingRunnable = descriptor;
                    }
                    else {
                        CommonApplication.getInstance().showCenteredToast(MainMenuActivity.this.getString(StringIds.friendsPermissionMessage), false);
                        MainMenuActivity.this.runOnUiThread(() -> {
                            descriptor.dismissSocialGiftsDialog();
                        });
                    }

                    // Returning here skips the friends request entirely, so the progress bar shown
                    // above stays up on this path.
                    return;
                }
            }

            List friends = null;
            Pair response = new GetSocialGiftFriendsRequest(CommonApplication.getInstance().getMainResponse().access_code, MainMenuActivity.this.facebookSDKWrapper.getAccessToken()).call();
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
                SocialGiftFriend friend;
                for(Object obj: friends) {
                    friendsResponse = (FriendResponse)obj;

                    // Facebook friends get no platform profile image request
                    friend = new SocialGiftFriend(friendsResponse,
                            friendsResponse.user_type == UserType.IS_FACEBOOK ? null : new GetGeneralUserProfileImageRequest(Long.valueOf(friendsResponse.id).longValue(), CommonApplication.getInstance().getDisplayMetrics().densityDpi));
                    giftFriends.add(friend);
                }
            }

            // The list is copied into a final local so the lambda below can capture it.
            final List giftFriendsResult = giftFriends;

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
                // The first page replaces the shown thread while later pages are appended, so the
                // firstPage flag decides whether messages are replaced or added. Either step is
                // skipped when the response has no messages or the inbox dialog is not open.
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
            // Threads are read in pages of 50 messages: the first page always starts at offset 0,
            // and later pages start at the offset the caller passes, for example 50 for the second
            // page.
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

            // On success the threads are refreshed but the progress bar is not hidden here, and
            // this assumes the inbox dialog is still open.
            if(response.first != null && PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.valueOf(((GeneralResponse)response.first).code) == PrivateMessageThreadResponse.PrivateMessageThreadResponseCode.SUCCESS) {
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

            // The progress bar is hidden before either branch, so both success and failure clear
            // it. Unlike the other tasks, this one does not show a progress bar in run() or record
            // itself for retry.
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
                // The stored string under the dailyBonusClaimedMessage key is cleared only after a
                // successful claim, so a failed claim leaves it unchanged.
                CommonApplication.getInstance().putStringPreference(CommonApplication.getInstance().getString(StringIds.dailyBonusClaimedMessage), null);

                int bonusCount = CommonApplication.getInstance().getPreferences().getInt(MainMenuActivity.this.getString(StringIds.dailyBonusCountKey), 0);
                // The daily bonus count grows only when no items were already claimed and the
                // count is still under dailyBonusLimit, so it stops at that limit; for example,
                // with a limit of 7 and a stored count of 6 it becomes 7 and then stays there.
                if(this.claimedItems.isEmpty() && bonusCount < MainMenuActivity.this.getResources().getInteger(IntegerIds.dailyBonusLimit)) {
                    CommonApplication.getInstance().putIntPreference(MainMenuActivity.this.getString(StringIds.dailyBonusCountKey), bonusCount + 1);
                }

                // The bonus id is what gets logged as the reward amount for this event.
                AnalyticsUtils.logChipsRewardEvent(AnalyticsUtils.AnalyticsEvents.CLAIM_DAILY_BONUS, this.bonusId);
                MainMenuActivity.this.executor.submit(MainMenuActivity.this.getProfileDetailsRunnable);
            }
        }

        @Override
        public void run() {
            Pair response = null;
            // Both request types get the same item sets; useNewRequest only chooses which endpoint
            // is called.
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

}
