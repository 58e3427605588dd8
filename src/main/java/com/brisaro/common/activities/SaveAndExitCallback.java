/*
 * Confirmation callback that queues a save which also sends the equipped outfit and closes the
 * builder on success; cancelling does nothing.
 */
package com.brisaro.common.activities;

import unnamed.Callback;

public class SaveAndExitCallback implements Callback {

    private final AvatarBuilderActivity activity;

    public SaveAndExitCallback(AvatarBuilderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.executor.submit(activity.new SaveAccessoriesTask(true));
    }

    @Override
    public void onCancel() {
    }
}
