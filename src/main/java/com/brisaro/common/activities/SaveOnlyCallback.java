/*
 * Confirmation callback that queues a purchase of the cart without sending the outfit or leaving
 * the builder; cancelling does nothing.
 */
package com.brisaro.common.activities;

import unnamed.Callback;

public class SaveOnlyCallback implements Callback {

    private final AvatarBuilderActivity activity;

    public SaveOnlyCallback(AvatarBuilderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.executor.submit(activity.new SaveAccessoriesTask(false));
    }

    @Override
    public void onCancel() {
    }
}
