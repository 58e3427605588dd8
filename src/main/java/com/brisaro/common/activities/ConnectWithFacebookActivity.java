/*
 * Runs the pop-up screen that links the player's account to Facebook. Tapping connect either asks
 * the Facebook SDK wrapper to log in or, if a session exists, submits ExistingUserCheckTask to the
 * inherited executor. After a login, the access-token listener submits that same check. The check
 * task and FacebookUpgradeTask make blocking platform requests off the UI thread and pass replies
 * back through runOnUiThread. They drive the progress and message dialogs through the Runnable
 * fields kept here. A successful upgrade marks the cached user as a Facebook user, returns the
 * result code taken from the starting intent, and finishes.
 */
package com.brisaro.common.activities;

import com.brisaro.common.util.Utilities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.requests.FacebookUpgradeRequest;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.platform.responses.enumerations.UserType;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.facebook.AccessToken;

import unnamed.AppLog;
import unnamed.FacebookSdkListener;
import unnamed.FacebookSdkWrapper;
import unnamed.LayoutIds;
import unnamed.StringIds;
import unnamed.ViewIds;

public class ConnectWithFacebookActivity extends PopUpActivity {
    /**
     * Read from the "resultCode" intent extra, with -1 when it is absent, and passed to setResult
     * after a successful upgrade.
     */
    public int resultCode;
    /**
     * Its checked state is sent with the upgrade request as 1 or 0, and it is read on the executor
     * thread.
     */
    public CheckBox termsCheckBox;
    /**
     * Registered in onCreate and removed in onDestroy. It reacts to token changes reported by the
     * Facebook SDK wrapper.
     */
    public FacebookSdkListener accessTokenListener;
    /**
     * A single ExistingUserCheckTask instance, submitted again on each connect attempt.
     */
    public Runnable checkExistingUserRunnable;
    /**
     * The dialog actions are kept as Runnable fields so that ExistingUserCheckTask and
     * FacebookUpgradeTask can run them through their activity reference.
     */
    public Runnable showProgressAction;
    public Runnable hideProgressAction;
    public Runnable showNetworkDialogAction;
    /**
     * Starts sound 6 when an animation starts and stops the same sound when it ends, so the sound
     * lasts as long as the animation.
     */
    public Animator.AnimatorListener animatorListener;

    public ConnectWithFacebookActivity() {
        this.accessTokenListener = new FacebookSdkListener() {
            @Override
            public void onAccessTokenChanged(AccessToken persistentAccessToken) {
                // A non-null, unexpired token goes straight to the existing-user check. A null or
                // expired token starts the login again, which brings control back here once the
                // token changes.
                if (persistentAccessToken != null && !persistentAccessToken.isExpired()) {
                    ConnectWithFacebookActivity.this.executor.submit(ConnectWithFacebookActivity.this.checkExistingUserRunnable);
                } else {
                    FacebookSdkWrapper.getInstance().login();
                }
            }
        };
        this.checkExistingUserRunnable = new ExistingUserCheckTask(this);
        this.showProgressAction = () -> showProgress();
        this.hideProgressAction = () -> hideProgress();
        this.showNetworkDialogAction = () -> showNetworkProblemsDialog();
        this.animatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                CommonApplication.stopSound(6);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                CommonApplication.playSoundWithParams(6, 1, 10000);
            }
        };
    }

    /**
     * This helper and the two below do nothing while their dialog is null, so the tasks can run
     * them without checking.
     */
    private void showProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.show();
        }
    }

    private void hideProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    private void showNetworkProblemsDialog() {
        if (this.networkConnectionProblemsDialog != null) {
            this.networkConnectionProblemsDialog.show();
        }
    }

    /**
     * The view argument is ignored. performClick toggles the box and also fires its checked-change
     * listener, just like a tap on the box itself.
     */
    public static void toggleCheckBox(CheckBox checkBox, View view) {
        checkBox.performClick();
    }

    private void clickTermsCheckBox(View view) {
        this.termsCheckBox.performClick();
    }

    /**
     * Used as the confirm box's checked-change listener, so the connect button is enabled only
     * while that box is checked. buttonView is ignored.
     */
    public static void setButtonEnabled(MyButton button, CompoundButton buttonView, boolean isChecked) {
        button.setEnabled(isChecked);
    }

    private void onFacebookConnectClicked(View view) {
        connectWithFacebook();
        AppLog.log("Facebook", "facebookConnectBtnListener");
    }

    private void onCancelClicked(View view) {
        finish();
    }

    public final void setupTermsText(MyTextView termsTxt) {
        SpannableStringBuilder ssb = new SpannableStringBuilder("I accept the ");
        ssb.append("terms & conditions");
        ssb.setSpan(new ClickableSpan() {
            public void onClick(View widget) {
                try {
                    // Opens the terms URL from the login response. If no app can handle it, the
                    // exception is swallowed and the tap does nothing.
                    ConnectWithFacebookActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(CommonApplication.getInstance().getLoginResponse().termsUrl)));
                } catch (ActivityNotFoundException e) {
                }
            }
        }, ssb.length() - 18, ssb.length(), 0);
        ssb.append(" and ");
        ssb.append("privacy policy");
        // Uses the same arithmetic as the first link. After " and " the text is 36 characters
        // long, and "privacy policy" adds 14, so this link covers 36 to 50.
        ssb.setSpan(new ClickableSpan() {
            public void onClick(View widget) {
                try {
                    ConnectWithFacebookActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(CommonApplication.getInstance().getLoginResponse().privacyUrl)));
                } catch (ActivityNotFoundException e) {
                }
            }
        }, ssb.length() - 14, ssb.length(), 0);
        // White is applied before the age sentence is appended. With exclusive-exclusive bounds
        // the span stays at 0 to 50 and does not stretch over the new line.
        ssb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append("\nand I confirm I am over 18 years of age.");
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        termsTxt.setMovementMethod(LinkMovementMethod.getInstance());
        termsTxt.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * When already logged in, the token is available, so the check is submitted at once. Otherwise
     * the login result arrives through accessTokenListener, which submits the same check.
     */
    public final void connectWithFacebook() {
        if (FacebookSdkWrapper.getInstance().isLoggedIn()) {
            this.executor.submit(this.checkExistingUserRunnable);
        } else {
            FacebookSdkWrapper.getInstance().login();
        }
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Every result is forwarded to the Facebook SDK wrapper so its login flow can complete;
        // nothing else is handled here.
        FacebookSdkWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns before the listener is registered or any layout is set, so the screen closes
        // without showing anything while the app is offline or not ready.
        if (!CommonApplication.isOnlineAndReady()) {
            finish();
            return;
        }

        FacebookSdkWrapper.getInstance().addListener(this, this.accessTokenListener);
        this.resultCode = getIntent().getIntExtra("resultCode", -1);
        setContentView(LayoutIds.activity_connect_with_facebook);

        this.termsCheckBox = (CheckBox) findViewById(ViewIds.terms_checkbox);
        final CheckBox confirmCheckBox = (CheckBox) findViewById(ViewIds.confirm_checkbox);
        final MyButton facebookConnectButton = (MyButton) findViewById(ViewIds.facebook_connect_button);
        final Button cancelButton = (Button) findViewById(ViewIds.cancel_button);
        final MyTextView termsTxtView = (MyTextView) findViewById(ViewIds.terms_text);
        final MyTextView confirmTxtView = (MyTextView) findViewById(ViewIds.confirm_text);

        // The linked terms text is placed in the confirm text view.
        setupTermsText(confirmTxtView);

        // Tapping either text clicks its checkbox through performClick, with the same effect as
        // tapping the box itself.
        confirmTxtView.setOnClickListener(v -> toggleCheckBox(confirmCheckBox, v));

        termsTxtView.setOnClickListener(v -> clickTermsCheckBox(v));

        // Registered before the setChecked calls below, so those calls reach it whenever they
        // change the box's state.
        confirmCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> setButtonEnabled(facebookConnectButton, buttonView, isChecked));

        facebookConnectButton.setOnClickListener(v -> onFacebookConnectClicked(v));

        cancelButton.setOnClickListener(v -> onCancelClicked(v));

        // The terms box starts checked, so 1 is sent unless the user unticks it. The confirm box
        // starts unchecked.
        this.termsCheckBox.setChecked(true);
        confirmCheckBox.setChecked(false);

        final MyTextView facebook_text = (MyTextView) findViewById(ViewIds.facebook_text);

        final String facebook_prize = "";
        final String text = "Earn:" + facebook_prize;
        final Spannable span = new SpannableString(text);
        // Colours the five characters of "Earn:" white.
        span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 5, 33);
        // The prize part is only coloured when the text is long enough to hold it.
        if (text.length() >= 9) {
            span.setSpan(new ForegroundColorSpan(0xFF16EFFF), 6, 9, 33);
        }

        facebook_text.setText(span);

        final View fbMessageHolder = findViewById(ViewIds.facebook_message_holder);
        // Deferred until the holder has been laid out. The same factor is applied to both axes so
        // the holder keeps its proportions.
        Utilities.runAfterLayout(fbMessageHolder, new Runnable() {
            @Override
            public void run() {
                final float scale = Utilities.calcDialogScale(fbMessageHolder, 0.93F);

                fbMessageHolder.setScaleX(scale);
                fbMessageHolder.setScaleY(scale);
            }
        });
    }

    public void onDestroy() {
        super.onDestroy();
        // Undoes the addListener call from onCreate so the wrapper stops reporting to this
        // activity.
        FacebookSdkWrapper.getInstance().removeListener(this.accessTokenListener);
    }

    /**
     * Sends the upgrade request on the executor thread and handles the reply on the UI thread.
     * mergeAccounts is passed to the request unchanged.
     */
    public class FacebookUpgradeTask implements Runnable {
        public boolean mergeAccounts;

        public FacebookUpgradeTask(final boolean mergeAccounts) {
            this.mergeAccounts = mergeAccounts;
        }

        private void handleUpgradeResult(final Pair<LoginResponse, ?> rpc) {
            // A reply that arrives after finishing has begun is dropped, so no dialog appears over
            // a closing activity.
            if (ConnectWithFacebookActivity.this.isFinishing()) {
                return;
            }

            ConnectWithFacebookActivity.this.hideProgressAction.run();

            // On success, the cached main response is marked as a Facebook user before finishing,
            // so later reads of user_type_int see the new type.
            if (rpc.first != null && LoginResponse.LoginResponseCode.valueOf(((LoginResponse) rpc.first).code) == LoginResponse.LoginResponseCode.SUCCESS) {
                CommonApplication.getInstance().getMainResponse().user_type_int = UserType.IS_FACEBOOK.getId();
                ConnectWithFacebookActivity.this.setResult(ConnectWithFacebookActivity.this.resultCode);
                AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.FACEBOOK_UPGRADE);
                ConnectWithFacebookActivity.this.finish();
            } else if (rpc.first == null) {
                ConnectWithFacebookActivity.this.showNetworkDialogAction.run();
            } else {
                // Known failure codes get their own message, and any other code shows the generic
                // upgrade-failed text.
                switch (LoginResponse.LoginResponseCode.valueOf(((LoginResponse) rpc.first).code)) {
                    case FACEBOOK_UPGRADE_AUTHENTICATION_FAILED_ACCESS_CODE_NOT_EXISTS: {
                        ConnectWithFacebookActivity.this.messageDialog.showMessage(StringIds.facebook_upgrade_access_code_not_exists);
                        break;
                    }
                    case FACEBOOK_UPGRADE_IS_ONLY_FOR_GUEST_AND_ABZORBA: {
                        ConnectWithFacebookActivity.this.messageDialog.showMessage(StringIds.facebook_upgrade_only_for_guest);
                        break;
                    }
                    case FACEBOOK_UPGRADE_THIS_FACEBOOK_ACCOUNT_IS_ALREADY_ASSOCIATED_WITH_ANOTHER_ACCOUNT_IN_OUR_PLATFORM: {
                        ConnectWithFacebookActivity.this.messageDialog.showMessage(StringIds.facebook_account_already_associated);
                        break;
                    }
                    default: {
                        ConnectWithFacebookActivity.this.messageDialog.showMessage(StringIds.facebook_upgrade_failed);
                        break;
                    }
                }
            }
        }

        public void run() {
            // The task records itself as retryRunnable before the request, so the activity holds
            // the task that made the last attempt.
            ConnectWithFacebookActivity.this.retryRunnable = this;
            final FacebookUpgradeRequest facebookUpgradeRequest = new FacebookUpgradeRequest(FacebookSdkWrapper.getInstance().getAccessToken().getToken(), CommonApplication.getInstance().getMainResponse().access_code, ConnectWithFacebookActivity.this.termsCheckBox.isChecked() ? 1 : 0, this.mergeAccounts);
            // call() blocks until the platform replies, which is why this runs on the executor
            // rather than the UI thread.
            final Pair<LoginResponse, ?> rpc = facebookUpgradeRequest.call();
            // The reply is handed to the UI thread because the handler shows dialogs and finishes
            // the activity.
            ConnectWithFacebookActivity.this.runOnUiThread(() -> this.handleUpgradeResult(rpc));
        }
    }
}
