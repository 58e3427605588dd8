/*
 * Handles the email prompt that SpyAccountsTask opens after a return from Facebook. A valid
 * trimmed email starts FacebookEmailLoginTask and dismisses the dialog; an invalid one shows a
 * toast and leaves the dialog open.
 */
package com.brisaro.common.activities;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.validators.EmailValidator;

import unnamed.EmailDialog;

public class SpyEmailDialogListener implements EmailDialog.Listener {
    public final SpyAccountsTask spyAccountsTask;

    public SpyEmailDialogListener(SpyAccountsTask spyAccountsTask)
    {
        this.spyAccountsTask = spyAccountsTask;
    }

    @Override
    public void onSubmit(String email) {
        if (EmailValidator.isValid(email.trim())) {
            spyAccountsTask.loginActivity.executor.submit(spyAccountsTask.loginActivity.new FacebookEmailLoginTask(email.trim()));
            if (LoginActivity.getEmailDialog(spyAccountsTask.loginActivity) != null) {
                LoginActivity.getEmailDialog(spyAccountsTask.loginActivity).dismiss();
            }
        }
        else {
            CommonApplication.getInstance().showCenteredToast("Please enter a valid email!", true);
        }
    }

    @Override
    public void onCancel() {
        if (LoginActivity.getEmailDialog(spyAccountsTask.loginActivity) != null) {
            LoginActivity.getEmailDialog(spyAccountsTask.loginActivity).dismiss();
        }
        // Clearing the reference lets SpyAccountsTask open a new dialog on a later run; a submit
        // leaves it set.
        LoginActivity.setEmailDialog(spyAccountsTask.loginActivity, null);
    }
}
