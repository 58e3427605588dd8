/*
 * Sends the current Facebook token and access code to the platform on the activity's executor,
 * then handles the reply on the UI thread. A 404 reply goes straight to an upgrade with merging. A
 * SUCCESS reply opens FacebookUpgradeDialog so the user chooses how to upgrade. A null reply shows
 * the network dialog, and any other code shows a matching error message.
 */
package com.brisaro.common.activities;

import android.util.Pair;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.requests.FacebookCheckExistingUserRequest;
import com.brisaro.common.platform.responses.ExtGeneralUserLightResponse;
import com.brisaro.common.platform.responses.LoginResponse;

import unnamed.StringIds;
import unnamed.FacebookSdkWrapper;
import com.brisaro.common.dialogs.FacebookUpgradeDialog;

public class ExistingUserCheckTask implements Runnable {
    public final ConnectWithFacebookActivity activity;

    public ExistingUserCheckTask(final ConnectWithFacebookActivity activity) {
        this.activity = activity;
    }

    /**
     * The dialog is shown first, then bound to the reply and to a listener that holds this task
     * and the dialog. That lets either choice dismiss the dialog and start an upgrade.
     */
    private void showExistingUserDialog(final Pair<ExtGeneralUserLightResponse, ?> rpc) {
        final FacebookUpgradeDialog dialog = new FacebookUpgradeDialog(this.activity);
        dialog.show();
        dialog.bindUser(rpc.first, new ExistingUserDialogListener(this, dialog));
    }

    private void handleCheckResponse(final Pair<ExtGeneralUserLightResponse, ?> rpc) {
        // Replies that arrive after the activity has started finishing are ignored.
        if (this.activity.isFinishing()) {
            return;
        }

        this.activity.hideProgressAction.run();

        // 404 is tested before valueOf, so that code never goes through the enum lookup. It starts
        // an upgrade with mergeAccounts true, or starts a new login if the session is gone.
        if (rpc.first != null && rpc.first.code == 404) {
            if (FacebookSdkWrapper.getInstance().isLoggedIn()) {
                this.activity.executor.submit(this.activity.new FacebookUpgradeTask(true));
            } else {
                FacebookSdkWrapper.getInstance().login();
            }
        } else if (rpc.first != null && LoginResponse.LoginResponseCode.valueOf(rpc.first.code) == LoginResponse.LoginResponseCode.SUCCESS) {
            // On SUCCESS the reply is shown in the dialog, and the merge choice is left to the
            // user.
            this.activity.runOnUiThread(() -> this.showExistingUserDialog(rpc));
        } else if (rpc.first == null) {
            this.activity.showNetworkDialogAction.run();
        } else {
            // Uses the same code-to-message mapping as FacebookUpgradeTask.handleUpgradeResult,
            // with the generic failure text for any other code.
            switch (LoginResponse.LoginResponseCode.valueOf(rpc.first.code)) {
                case FACEBOOK_UPGRADE_AUTHENTICATION_FAILED_ACCESS_CODE_NOT_EXISTS: {
                    this.activity.messageDialog.showMessage(StringIds.facebook_upgrade_access_code_not_exists);
                    break;
                }
                case FACEBOOK_UPGRADE_IS_ONLY_FOR_GUEST_AND_ABZORBA: {
                    this.activity.messageDialog.showMessage(StringIds.facebook_upgrade_only_for_guest);
                    break;
                }
                case FACEBOOK_UPGRADE_THIS_FACEBOOK_ACCOUNT_IS_ALREADY_ASSOCIATED_WITH_ANOTHER_ACCOUNT_IN_OUR_PLATFORM: {
                    this.activity.messageDialog.showMessage(StringIds.facebook_account_already_associated);
                    break;
                }
                default: {
                    this.activity.messageDialog.showMessage(StringIds.facebook_upgrade_failed);
                    break;
                }
            }
        }
    }

    @Override
    public void run() {
        // Stored as retryRunnable so the activity holds the task that made the last request.
        this.activity.retryRunnable = this;
        final FacebookCheckExistingUserRequest checkExistingUserRequest = new FacebookCheckExistingUserRequest(FacebookSdkWrapper.getInstance().getAccessToken().getToken(), CommonApplication.getInstance().getMainResponse().access_code);
        final Pair<ExtGeneralUserLightResponse, ?> rpc = checkExistingUserRequest.call();
        this.activity.runOnUiThread(() -> this.handleCheckResponse(rpc));
    }
}
