package com.brisaro.common.activities;

import unnamed.ExistingUserDialog;

public class ExistingUserDialogListener implements ExistingUserDialog.Listener {
    public final ExistingUserCheckTask checkTask;
    public final ExistingUserDialog dialog;

    public ExistingUserDialogListener(final ExistingUserCheckTask checkTask, final ExistingUserDialog dialog) {
        this.checkTask = checkTask;
        this.dialog = dialog;
    }

    @Override
    public void onMergeDeclined() {
        this.dialog.dismiss();
        this.checkTask.activity.executor.submit(this.checkTask.activity.new FacebookUpgradeTask(false));
    }

    @Override
    public void onMergeAccepted() {
        this.dialog.dismiss();
        this.checkTask.activity.executor.submit(this.checkTask.activity.new FacebookUpgradeTask(true));
    }
}
