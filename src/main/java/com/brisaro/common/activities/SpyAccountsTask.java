/*
 * Asks the server which account types are linked to the current UDID and applies the answer to
 * LoginActivity. On success it stores the four account flags, then starts a guest or Facebook
 * login, opens an email prompt after a return from Facebook, or shows the matching buttons. It
 * then clears appReady and shows the menu. On failure it reveals the UDID and a spy page button,
 * reports the error, and retries on the IPv6, then IPv4, failsafe server. The request runs on the
 * executor; its result is applied on the UI thread.
 */
package com.brisaro.common.activities;

import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.view.View;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.SpyAccountsRequest;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.platform.responses.ResponseError;
import com.brisaro.common.platform.responses.SpyAccountsResponse;

import unnamed.Analytics;
import unnamed.AppLog;
import unnamed.EmailDialog;
import unnamed.StringIds;

/**
 * Works only through LoginActivity's public fields and static accessors; the activity reference is
 * fixed at construction.
 */
public class SpyAccountsTask implements Runnable {

    public final LoginActivity loginActivity;

    public SpyAccountsTask(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    /**
     * Builds the spy accounts URL from the current REST server, then appends the UDID, platform,
     * game and API identifiers as query parameters joined by &, with none after the last one.
     * ACTION_VIEW hands the URL to whatever app handles it.
     */
    private void openSpyAccountsPage(View v)
    {
        String str =
                RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl()
                        + "/" + RestResource.ACCOUNT.getResource() + "/spy_accounts?";
        str += Parameter.UDID + "=" + Constants.UDID + "&";
        str += Parameter.PLATFORM + "=" + Constants.PLATFORM.getId() + "&";
        str += Parameter.GAME_ID + "=" + Constants.GAME_ID.getId() + "&";
        str += Parameter.GAME_SUB_ID + "=" + Constants.GAME_SUB_ID.getId() + "&";
        str += Parameter.GAME_VERSION_NAME + "=" + Constants.GAME_VERSION_NAME + "&";
        str += Parameter.GAME_VERSION_NUMBER + "=" + Constants.GAME_VERSION_NUMBER + "&";
        str += Parameter.GAME_PACKAGE + "=" + Constants.GAME_PACKAGE + "&";
        str += Parameter.API_VERSION_NAME + "=" + Constants.API_VERSION_NAME + "&";
        str += Parameter.API_VERSION_NUMBER + "=" + Constants.API_VERSION_NUMBER + "&";
        str += Parameter.SPY_FAILED + "=" + "Tb";
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
        loginActivity.startActivity(myIntent);
    }

    @Override
    public void run() {
        if (loginActivity.isFinishing()) {
            return;
        }
        // Recorded as retryRunnable just as the activity's own login tasks do.
        loginActivity.retryRunnable = this;
        loginActivity.runOnUiThread(loginActivity.showProgressRunnable);
        AppLog.d(LoginActivity.LOG_TAG, "run: SpyAccountsRequest" + System.currentTimeMillis());
        Pair<SpyAccountsResponse, ResponseError> response = new SpyAccountsRequest().call();
        loginActivity.runOnUiThread(() -> {
            if (loginActivity.isFinishing()) {
                return;
            }
            if (response.first != null && SpyAccountsResponse.SpyAccountsResponseCode.valueOf(response.first.code) == (SpyAccountsResponse.SpyAccountsResponseCode.SUCCESS)) {
                // Handle success
                loginActivity.hideProgressRunnable.run();
                // The migrated flag is only ever set true here, and only when
                // isAmazonSubscription() is true.
                if (CommonApplication.getInstance().isAmazonSubscription() && response.first.androidMigrated) {
                    CommonApplication.getInstance().putBooleanPreference(loginActivity.getString(StringIds.androidMigratedKey), true);
                }
                // Each flag arrives as a number and only exactly 1 counts as true, so 0 or 2 both
                // read as false.
                LoginActivity.setHasFacebook(loginActivity, response.first.is_facebook == 1);
                LoginActivity.setHasAbzorba(loginActivity, response.first.is_abzorba == 1);
                LoginActivity.setHasGuest(loginActivity, response.first.is_guest == 1);
                LoginActivity.setIsNewUser(loginActivity, response.first.is_new_user == 1);
                // The first matching branch wins. A new user goes to guest login even when linked;
                // for example, is_new_user 1 with is_facebook 1 and appReady false takes this
                // branch, not the Facebook one. In debuggable builds the automatic login also
                // needs autoLoginKey to be true.
                if ((LoginActivity.getIsNewUser(loginActivity) || (!LoginActivity.getHasFacebook(loginActivity) && !LoginActivity.getHasAbzorba(loginActivity) && !LoginActivity.getHasGuest(loginActivity)))
                        && !CommonApplication.appReady) {
                    // a new user, or no accounts linked to the current udid
                    if (CommonApplication.getInstance().debuggable) {
                        if (CommonApplication.getInstance().getBooleanPreference(StringIds.autoLoginKey, true))
                            loginActivity.executor.submit(LoginActivity.getGuestLoginRunnable(loginActivity));
                    } else {
                        loginActivity.executor.submit(LoginActivity.getGuestLoginRunnable(loginActivity));
                    }
                }
                else if (LoginActivity.getHasFacebook(loginActivity) && !LoginActivity.getHasAbzorba(loginActivity) && !LoginActivity.getHasGuest(loginActivity) && !CommonApplication.appReady) {
                    // only a Facebook account is linked to the current udid
                    LoginActivity.getSocialLayout(loginActivity).setVisibility(View.VISIBLE);
                    // Before any return from Facebook, it starts a Facebook login, subject to
                    // autoLoginKey in debuggable builds. After a return it opens an email dialog
                    // instead, but only if none is open, and that dialog's listener can start
                    // FacebookEmailLoginTask.
                    if (!LoginActivity.getReturnedFromFacebook(loginActivity)) {
                        if (CommonApplication.getInstance().debuggable) {
                            if (CommonApplication.getInstance().getBooleanPreference(StringIds.autoLoginKey, true))
                                LoginActivity.triggerFacebookLogin(loginActivity);
                        } else {
                            LoginActivity.triggerFacebookLogin(loginActivity);
                        }
                    } else {
                        if (LoginActivity.getEmailDialog(loginActivity) == null) {
                            LoginActivity.setEmailDialog(loginActivity, new EmailDialog(loginActivity));
                            LoginActivity.getEmailDialog(loginActivity).setListener(new SpyEmailDialogListener(this));
                            LoginActivity.getEmailDialog(loginActivity).show();
                        }
                    }
                }
                else if (LoginActivity.getHasGuest(loginActivity) && !LoginActivity.getHasFacebook(loginActivity) && !LoginActivity.getHasAbzorba(loginActivity) && !CommonApplication.appReady) {
                    // A guest-only device follows the same automatic guest login rule as the first
                    // branch.
                    if (CommonApplication.getInstance().debuggable) {
                        if (CommonApplication.getInstance().getBooleanPreference(StringIds.autoLoginKey, true))
                            loginActivity.executor.submit(LoginActivity.getGuestLoginRunnable(loginActivity));
                    } else {
                        loginActivity.executor.submit(LoginActivity.getGuestLoginRunnable(loginActivity));
                    }
                }
                else if (!LoginActivity.getHasFacebook(loginActivity) && !LoginActivity.getHasAbzorba(loginActivity) && !LoginActivity.getHasGuest(loginActivity) && CommonApplication.appReady) {
                    // Reached when appReady is set, as after a failed Facebook token, and no
                    // account is linked: all three entry points show so the user can pick one.
                    LoginActivity.getSocialLayout(loginActivity).setVisibility(View.VISIBLE);
                    LoginActivity.getAbzorbaLoginButton(loginActivity).setVisibility(View.VISIBLE);
                    LoginActivity.getGuestLoginButton(loginActivity).setVisibility(View.VISIBLE);
                } else {
                    // Any other mix, such as appReady with an account linked, shows exactly the
                    // entry points whose flags are set. For example, is_abzorba 1 alone with
                    // appReady false shows just the Abzorba button.
                    LoginActivity.getSocialLayout(loginActivity).setVisibility(LoginActivity.getHasFacebook(loginActivity) ? View.VISIBLE : View.GONE);
                    LoginActivity.getAbzorbaLoginButton(loginActivity).setVisibility(LoginActivity.getHasAbzorba(loginActivity) ? View.VISIBLE : View.GONE);
                    LoginActivity.getGuestLoginButton(loginActivity).setVisibility(LoginActivity.getHasGuest(loginActivity) ? View.VISIBLE : View.GONE);
                }
                // If all three entry points are hidden, the guest button is shown, so at least one
                // is visible. A new user in the first branch keeps all three hidden from
                // initViews, so the guest button appears behind the automatic login.
                if (LoginActivity.getGuestLoginButton(loginActivity).getVisibility() == View.GONE && LoginActivity.getSocialLayout(loginActivity).getVisibility() == View.GONE && LoginActivity.getAbzorbaLoginButton(loginActivity).getVisibility() == View.GONE)
                    LoginActivity.getGuestLoginButton(loginActivity).setVisibility(View.VISIBLE);
                // appReady is consumed here, so only the first successful run after it was set
                // sees it.
                CommonApplication.appReady = false;
                LoginActivity.navigateToPage(loginActivity, LoginActivity.DisplayedChild.MENU);
            }
            else {
                loginActivity.hideProgressRunnable.run();
                // handle errors
                Analytics.getInstance().logEvent("SpyAccountFail" + "-" + "getUserSpyAcountsRequest" + (response.first == null ? (response.second == null ? "-1" :
                        response.second.getResponseCode()) : response.first.code));
                LoginActivity.getUdidText(loginActivity).setVisibility(View.VISIBLE);
                LoginActivity.getUdidText(loginActivity).setText("UDID: " + Constants.UDID + "\n" + "Ver: " + Constants.GAME_VERSION_NAME);
                LoginActivity.getSpyAccountsButton(loginActivity).setVisibility(View.VISIBLE);
                LoginActivity.getSpyAccountsButton(loginActivity).setOnClickListener(v -> openSpyAccountsPage(v));
                if (response.first == null) {
                    loginActivity.showNetworkErrorDialogRunnable.run();
                    AppLog.w(LoginActivity.LOG_TAG, "onSpyAccountFail");
                    CommonApplication.getInstance().showCenteredToast(
                            loginActivity.getString(StringIds.spyAccountsFailed)
                                    + "\nError code: " + response.second.getResponseCode()
                                    + "\n" + response.second.getError()
                                    + (response.second.getException() != null ? "\n" + response.second.getException() : ""), true);
                }
                else {
                    // Error codes are read as LoginResponseCode values; only UNRECOGNIZED and
                    // MISSING_FIELDS get a toast.
                    switch (LoginResponse.LoginResponseCode.valueOf(response.first.code)) {
                        case UNRECOGNIZED: {
                            // General error
                            CommonApplication.getInstance().showCenteredToast(loginActivity.getString(StringIds.generalError), true);
                            break;
                        }
                        case MISSING_FIELDS: {
                            CommonApplication.getInstance().showCenteredToast(loginActivity.getString(StringIds.missingFields), true);
                            break;
                        }
                        default: {
                        }
                    }
                }
                // retry against the failsafe servers, IPv6 first, then IPv4
                if (loginActivity.serverFailoverStep == 0) {
                    Constants.REST_SERVER = RestServer.RELEASE_PLATFORM_FAILSAFE_IPV6_SERVER;
                    loginActivity.executor.submit(LoginActivity.getSpyAccountsRunnable(loginActivity));
                    // Setting the step after submitting is enough: the resubmitted task reports
                    // back through runOnUiThread, which cannot run before this UI-thread callback
                    // returns.
                    loginActivity.serverFailoverStep = 1;
                }
                else if (loginActivity.serverFailoverStep == 1) {
                    Constants.REST_SERVER = RestServer.RELEASE_PLATFORM_FAILSAFE_IPV4_SERVER;
                    loginActivity.executor.submit(LoginActivity.getSpyAccountsRunnable(loginActivity));
                    // -1 matches neither branch, so a third failure still shows its errors but
                    // triggers no more retries.
                    loginActivity.serverFailoverStep = -1;
                }
            }
        });
    }
}
