/*
 * Applies a server popup item to the activity's video reward view, reached through
 * VideoRewardCheckRunnable. An existing view showing a different reward type is destroyed, and a
 * view is built when the field is null. The popup's pending claims then decide between stopping
 * the expiry timer with a ready-to-claim state and starting it with a ready-to-play state.
 */
package com.brisaro.common.activities;

import com.brisaro.common.activities.MainMenuActivity.VideoRewardCheckRunnable;
import com.brisaro.common.platform.responses.PopupItemResponse;
import com.brisaro.common.platform.responses.enumerations.PopupItemCategory;
import com.brisaro.common.platform.responses.enumerations.PopupItemType;
import com.brisaro.common.views.VideoRewardView;

import unnamed.ViewIds;

public class VideoRewardUpdateTask implements Runnable {
    private final VideoRewardCheckRunnable runnable;
    private final PopupItemResponse popup;

    public VideoRewardUpdateTask(VideoRewardCheckRunnable runnable, PopupItemResponse popup) {
        this.runnable = runnable;
        this.popup = popup;
    }

    @Override
    public void run() {
        // A view whose reward type matches the popup is kept and only reconfigured below.
        if (this.runnable.activity.videoRewardView != null && this.runnable.activity.videoRewardView.getMyRewardType() != this.popup.popupItemType) {
            this.runnable.activity.videoRewardDestroy();
        }

        // Built from the activity's main layout, reward panel, anchor view and listener, only when
        // the field is null at this point.
        if (this.runnable.activity.videoRewardView == null) {
            this.runnable.activity.videoRewardView = new VideoRewardView(this.runnable.activity, this.runnable.activity.mainlayout, this.runnable.activity.videoRewardPanel, this.runnable.activity.findViewById(ViewIds.video_reward_anchor), this.runnable.activity.videoRewardViewListener);
        }

        // Any positive pendingClaims means a reward is waiting, e.g. 2 pending FREE_SPIN with
        // category LOW gives READY_TO_CLAIM with the SIMPLE chest; every category other than LOW
        // gets LUXURY.
        if (this.popup.pendingClaims > 0) {
            this.runnable.activity.videoReward_Expire_Stop();

            if (this.popup.popupItemType == PopupItemType.CHIPS_DIAMONDS) {
                this.runnable.activity.videoRewardView.setMeUp(VideoRewardView.MyState.READY_TO_CLAIM, (this.popup.category == PopupItemCategory.LOW) ? VideoRewardView.MyChest.SIMPLE : VideoRewardView.MyChest.LUXURY, PopupItemType.CHIPS_DIAMONDS, this.popup.rewardAmount, this.popup.scheduleId);

            } else if (this.popup.popupItemType == PopupItemType.FREE_SPIN) {
                this.runnable.activity.videoRewardView.setMeUp(VideoRewardView.MyState.READY_TO_CLAIM, (this.popup.category == PopupItemCategory.LOW) ? VideoRewardView.MyChest.SIMPLE : VideoRewardView.MyChest.LUXURY, PopupItemType.FREE_SPIN, this.popup.rewardAmount, this.popup.scheduleId);
            }

        } else {
            // With no pending claims the countdown starts from expiresInMillis; types other than
            // CHIPS_DIAMONDS and FREE_SPIN still start it but leave the view's state unchanged.
            this.runnable.activity.videoReward_Expire_Start(this.popup.expiresInMillis);

            if (this.popup.popupItemType == PopupItemType.CHIPS_DIAMONDS) {
                this.runnable.activity.videoRewardView.setMeUp(VideoRewardView.MyState.READY_TO_PLAY, (this.popup.category == PopupItemCategory.LOW) ? VideoRewardView.MyChest.SIMPLE : VideoRewardView.MyChest.LUXURY, PopupItemType.CHIPS_DIAMONDS, this.popup.rewardAmount, this.popup.scheduleId);

            } else if (this.popup.popupItemType == PopupItemType.FREE_SPIN) {
                this.runnable.activity.videoRewardView.setMeUp(VideoRewardView.MyState.READY_TO_PLAY, (this.popup.category == PopupItemCategory.LOW) ? VideoRewardView.MyChest.SIMPLE : VideoRewardView.MyChest.LUXURY, PopupItemType.FREE_SPIN, this.popup.rewardAmount, this.popup.scheduleId);
            }
        }
    }
}
