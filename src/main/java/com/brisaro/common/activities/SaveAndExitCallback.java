package com.brisaro.common.activities;

import unnamed.DialogCallback;

public class SaveAndExitCallback implements DialogCallback {

    private final AvatarBuilderActivity activity;

    public SaveAndExitCallback(AvatarBuilderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // Saves the cart and the worn outfit, then closes the builder.
        activity.executor.submit(activity.new SaveAccessoriesTask(true));
    }

    @Override
    public void onCancel() {
    }
}
