/*
 * Refreshes the avatar in the activity's user profile dialog, reached through the
 * AvatarSelectionRunnable, and does nothing when that dialog is null or not showing.
 */
package com.brisaro.common.activities;

import com.brisaro.common.activities.MainMenuActivity.AvatarSelectionRunnable;

public class UserProfileRefreshTask implements Runnable {
    private final AvatarSelectionRunnable selection;
    public UserProfileRefreshTask(AvatarSelectionRunnable selection){
    this.selection=selection;
    }

    @Override
    public void run() {
        if (this.selection.activity.userProfileDialog != null && this.selection.activity.userProfileDialog.isShowing()) {
            this.selection.activity.userProfileDialog.updateAvatar();
        }
    }
}
