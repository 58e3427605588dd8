/*
 * Turns the two choices in FacebookUpgradeDialog into an upgrade. Both dismiss the dialog first,
 * then submit FacebookUpgradeTask to the activity's executor: without merging for "later" and with
 * merging for "upgrade".
 */
package com.brisaro.common.activities;

import com.brisaro.common.dialogs.FacebookUpgradeDialog;

public class ExistingUserDialogListener implements FacebookUpgradeDialog.FbUpgradeDialogListener {
    public final ExistingUserCheckTask checkTask;
    public final FacebookUpgradeDialog dialog;

    public ExistingUserDialogListener(final ExistingUserCheckTask checkTask, final FacebookUpgradeDialog dialog) {
        this.checkTask = checkTask;
        this.dialog = dialog;
    }

    @Override
    public void onLater() {
        this.dialog.dismiss();
        this.checkTask.activity.executor.submit(this.checkTask.activity.new FacebookUpgradeTask(false));
    }

    @Override
    public void onUpgrade() {
        this.dialog.dismiss();
        this.checkTask.activity.executor.submit(this.checkTask.activity.new FacebookUpgradeTask(true));
    }
}
