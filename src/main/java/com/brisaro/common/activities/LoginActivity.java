/*
 * Runs the login screen: it learns which account types this device is linked to, logs in by
 * Facebook, Abzorba username and password, sign-up or guest, and opens the lobby. onResume checks
 * the stored session, resolves the UDID and submits spyAccountsRunnable. That task's result sets
 * hasFacebook, hasAbzorba and hasGuest, and picks the shown buttons or an automatic login. Each
 * login runnable records itself as retryRunnable, shows progress and calls its request on the
 * executor. On success it saves the login response and access code and starts the lobby; otherwise
 * it shows a message for the failure code.
 */
package com.brisaro.common.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbzorbaLoginRequest;
import com.brisaro.common.platform.requests.AbzorbaRecoverPasswordRequest;
import com.brisaro.common.platform.requests.AbzorbaSignupRequest;
import com.brisaro.common.platform.requests.FacebookEmailLoginRequest;
import com.brisaro.common.platform.requests.FacebookLoginRequest;
import com.brisaro.common.platform.requests.GuestLoginRequest;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.brisaro.common.platform.responses.GeneralResponse.GeneralResponseCode;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.platform.responses.LoginResponse.LoginResponseCode;
import com.brisaro.common.platform.responses.ResponseError;
import com.brisaro.common.platform.validators.EmailValidator;
import com.brisaro.common.platform.validators.PasswordValidator;
import com.brisaro.common.platform.validators.UserNameValidator;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.facebook.AccessToken;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Calendar;

import unnamed.AppLog;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import io.reactivex.rxjava3.disposables.Disposable;
import unnamed.DrawableIds;
import unnamed.EmailDialog;
import unnamed.FacebookSdkListener;
import unnamed.FacebookSdkWrapper;
import io.reactivex.rxjava3.schedulers.Schedulers;
import unnamed.LayoutIds;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.Single;
import unnamed.StringIds;
import unnamed.Analytics;
import unnamed.ViewIds;

/**
 * The executor, messageDialog, progressDialog, retryRunnable and showNetworkErrorDialogRunnable
 * used throughout are inherited, not declared here. Network tasks are submitted to that executor
 * and post every view change back with runOnUiThread.
 */
public class LoginActivity extends BaseActivity
{
    /**
     * SpyAccountsTask logs under this tag too, so its messages appear alongside the activity's
     * own.
     */
    public static final String LOG_TAG = LoginActivity.class.getName();

    public Button facebookLoginButton;
    public Button abzorbaLoginButton;
    public Button guestLoginButton;
    public MyTextView forgotPasswordLink;
    public MyTextView copyrightText;
    public TextView headerText;

    /**
     * Holds the five pages; the page shown is the child at the DisplayedChild ordinal passed to
     * showPage, and onBackPressed reads that index back.
     */
    public ViewAnimator contentAnimator;
    public EditText loginUserField;
    public EditText loginPasswordField;
    public MyButton loginButton;
    public MyButton signUpButton;
    public MyButton remindPasswordButton;
    public EditText signUpUserField;
    public EditText signUpPasswordField;
    public EditText signUpConfirmField;
    public EditText signUpEmailField;
    public MyButton signUpSubmitButton;
    public MyButton abzorbaLoginToggleButton;
    public EditText recoverEmailField;
    public MyButton recoverButton;
    public ImageView logoImage;
    /**
     * hasFacebook, hasAbzorba and hasGuest start false and are filled in by SpyAccountsTask from
     * the spy accounts reply. They decide which login buttons show, whether back opens the exit
     * choice dialog, and whether the login button opens the login or the sign-up page.
     */
    public boolean hasFacebook;
    public boolean hasAbzorba;
    public LinearLayout socialLayout;
    public boolean hasGuest;
    public GeneralMessageDialog choiceDialog;
    /**
     * Set from is_new_user; SpyAccountsTask sends a new user to guest login even when other
     * account flags are also set.
     */
    public boolean isNewUser;
    /**
     * Failover progress after failed spy accounts requests: 0 means none yet, 1 means the IPv6
     * failsafe server was tried, and -1 means both failsafe servers were tried and no further
     * retry is made.
     */
    public int serverFailoverStep;
    public LinearLayout debugPanel;
    public TextView versionText;
    public TextView serverText;
    public Button serverDevButton;
    public Button serverLocalButton;
    public Button serverReleaseButton;
    public Button serverDisasterButton;
    public Button spyAccountsButton;
    public Button autoLoginButton;
    public Button clearDataButton;
    public MyTextView udidText;
    /**
     * Created by SpyAccountsTask only while null, so at most one email prompt is open at a time;
     * SpyEmailDialogListener.onCancel sets it back to null.
     */
    public EmailDialog emailDialog;
    /**
     * Set in onActivityResult for request code 64206; while it is true, SpyAccountsTask asks for
     * an email instead of starting another Facebook login.
     */
    public boolean returnedFromFacebook;

    /**
     * The order must match the order of contentAnimator's children: showPage passes ordinal() as
     * the child index and onBackPressed maps the index back with values(), so MENU is child 1 and
     * REMIND_PASSWORD is child 4.
     */
    public enum DisplayedChild {
        EMPTY,
        MENU,
        ABZORBA_LOGIN,
        ABZORBA_SIGN_UP,
        REMIND_PASSWORD
    }

    /**
     * Receives the token outcome of an SDK login started by startFacebookLogin. A valid token goes
     * straight to facebookLoginRunnable. A null or expired token sets appReady and reruns spy
     * accounts; with appReady true, SpyAccountsTask skips its automatic-login branches. So a
     * Facebook-only device gets its button shown instead of another login attempt, and appReady is
     * cleared again at the end of that run.
     */
    public FacebookSdkListener accessTokenListener = new FacebookSdkListener() {
        @Override
        public void onAccessTokenChanged(AccessToken accessToken) {
            AppLog.v(LOG_TAG, "onCurrentAccessTokenChanged");
            if (accessToken == null || accessToken.isExpired()) {
                CommonApplication.getInstance().showCenteredToast("Facebook login error, please try again later!", true);
                CommonApplication.appReady = true;
                executor.submit(spyAccountsRunnable);
            }
            else {
                executor.submit(facebookLoginRunnable);
            }
        }
    };

    /**
     * The listeners are field initialisers so initViews can attach them; the short lambdas just
     * forward to the private handlers near the end of the class.
     */
    public final View.OnClickListener facebookClickListener = v -> onFacebookClick(v);
    public final View.OnClickListener loginClickListener = v -> onLoginClick(v);
    /**
     * The guest button is disabled before the task is queued, so a second tap cannot queue another
     * guest login. guestLoginRunnable re-enables it only on failure, because success leaves the
     * screen.
     */
    public final View.OnClickListener guestClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            guestLoginButton.setEnabled(false);
            showProgressRunnable.run();
            // Progress is already shown here on the UI thread; the runnable posts
            // showProgressRunnable again, which only re-shows the same dialog.
            executor.submit(guestLoginRunnable);
        }
    };
    public final View.OnClickListener forgotPasswordClickListener = v -> onForgotPasswordClick(v);
    public View.OnClickListener signUpClickListener = v -> onSignUpClick(v);
    public View.OnClickListener remindPasswordClickListener = v -> onRemindPasswordClick(v);
    public View.OnClickListener loginSubmitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Checks run before any request. The username is checked first, so with both fields
            // bad only the username message appears, and nothing is submitted until both pass.
            if (!UserNameValidator.isValid(loginUserField.getText().toString()))
                messageDialog.showDetailedMessage(StringIds.invalidUsername, StringIds.invalidUsernameDetail);
            else if (!PasswordValidator.isValid(loginPasswordField.getText().toString()))
                messageDialog.showDetailedMessage(StringIds.invalidPassword, StringIds.invalidPasswordDetail);
            else executor.submit(abzorbaLoginRunnable);
        }
    };
    public View.OnClickListener signUpSubmitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Checks run in the order username, password, confirmation match, email, and the first
            // failure stops the rest. For example, a valid username with passwords that differ
            // shows passwordsDoNotMatch even when the email is also invalid. The confirmation is
            // only compared as text, not validated on its own.
            if (!UserNameValidator.isValid(signUpUserField.getText().toString()))
                messageDialog.showMessage(StringIds.invalidUsername);
            else if (!PasswordValidator.isValid(signUpPasswordField.getText().toString()))
                messageDialog.showMessage(StringIds.invalidPassword);
            else if (!signUpPasswordField.getText().toString().equals(signUpConfirmField.getText().toString()))
                messageDialog.showMessage(StringIds.passwordsDoNotMatch);
            else if (!EmailValidator.isValid(signUpEmailField.getText().toString()))
                messageDialog.showMessage(StringIds.invalidEmail);
            else executor.submit(signUpRunnable);
        }
    };
    public View.OnClickListener abzorbaLoginClickListener = v -> onAbzorbaLoginClick(v);
    public View.OnClickListener recoverClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the email format is checked here; whether the address is known is reported by
            // the server as EMAIL_DOESNT_EXIST.
            if (!EmailValidator.isValid(recoverEmailField.getText().toString()))
                messageDialog.showMessage(StringIds.invalidEmail);
            else executor.submit(recoverRunnable);
        }
    };

    /**
     * Wrapped as Runnables so executor tasks and SpyAccountsTask can post them with runOnUiThread.
     * Both do nothing when progressDialog is null or the activity is finishing.
     */
    public Runnable showProgressRunnable = () -> showProgress();
    public Runnable hideProgressRunnable = () -> hideProgress();
    /**
     * A single shared instance: initUdid, the token listener, server selection and the failover
     * retries all resubmit this same object.
     */
    public Runnable spyAccountsRunnable = new SpyAccountsTask(this);
    /**
     * Unlike the other logins, this one saves the response and preferences on the executor's
     * thread. Only the progress, the lobby start and the error messages are posted to the UI
     * thread.
     */
    public Runnable facebookLoginRunnable = new Runnable() {
        @Override
        public void run() {
            // The request is skipped when the activity is already closing, since its result could
            // only be posted to a finishing screen.
            if (isFinishing()) {
                return;
            }
            // Set before the request, so retryRunnable names the task whose call is in flight or
            // has just failed.
            retryRunnable = this;
            runOnUiThread(showProgressRunnable);
            AppLog.d(LOG_TAG, "run: FacebookLoginRequest timestamp: " + System.currentTimeMillis());
            String accessCodeFB = CommonApplication.getInstance().getPreferences().getString(getString(StringIds.facebookAccessCodeKey), null);
            // Exactly one credential is sent. When facebookAccessCodeKey holds a value, the token
            // argument is null and the stored code is sent; otherwise the SDK's current token is
            // sent with a null code.
            Pair<LoginResponse, ResponseError> response = new FacebookLoginRequest(
                    accessCodeFB != null ? null : FacebookSdkWrapper.getInstance().getAccessToken().getToken(),
                    accessCodeFB != null ? accessCodeFB : null
            ).call();
            // A null first means no parsed reply and is shown as a network error; any other code
            // that is not SUCCESS goes through the error switch.
            if (response.first != null && LoginResponseCode.valueOf(response.first.code) == (LoginResponseCode.SUCCESS)) {
                CommonApplication.getInstance().saveLoginResponse(response.first);
                // The code is stored under two keys: accessCodeKey, as every login does, and
                // facebookAccessCodeKey, so the next Facebook login sends the code instead of
                // fetching an SDK token.
                CommonApplication.getInstance().putStringPreference(getString(StringIds.accessCodeKey), response.first.access_code);
                CommonApplication.getInstance().putStringPreference(getString(StringIds.facebookAccessCodeKey), response.first.access_code);
                AnalyticsUtils.logSegmentIdEvent(response.first.segmentId);
                runOnUiThread(()-> {
                    if (isFinishing()) return;
                    hideProgressRunnable.run();
                    runStartMainMenu(LoginActivity.this);
                });
            } else {
                if (response.first == null) {
                    runOnUiThread(()-> {
                        if (isFinishing()) return;
                        hideProgressRunnable.run();
                        showNetworkErrorDialogRunnable.run();
                    });
                } else {
                    // handle errors
                    if (LoginResponseCode.valueOf(response.first.code) == LoginResponseCode.FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID)
                        FacebookSdkWrapper.getInstance().logOut();
                    runOnUiThread(()-> {
                        if (isFinishing()) return;
                        hideProgressRunnable.run();
                        switch (LoginResponseCode.valueOf(response.first.code)) {
                            case FACEBOOK_LOGIN_CURRENTLY_UNAVAILABLE: {
                                messageDialog.showMessage(StringIds.facebookLoginUnavailable);
                                break;
                            }
                            case FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID: {
                                messageDialog.showMessage(StringIds.facebookTokenInvalid);
                                break;
                            }
                            case FACEBOOK_LOGIN_WITH_ACCESSCODE_FAILED: {
                                // try again with accessToken
                                CommonApplication.getInstance().putStringPreference(getString(StringIds.facebookAccessCodeKey), null);
                                // The stored code was just cleared, so startFacebookLogin now
                                // takes the SDK path; this retry cannot loop on the same code.
                                triggerFacebookLogin(LoginActivity.this);
                                break;
                            }
                        }
                    });
                }
                // Runs for every failure, both a null reply and an error code. It is queued after
                // the error handler posted above.
                runOnUiThread(() -> {
                    if (!facebookLoginButton.isEnabled())
                        facebookLoginButton.setEnabled(true);
                });
            }
        }
    };
    /**
     * Username and password login. WRONG_USERNAME and WRONG_PASSWORD get their own messages; other
     * failure codes only hide progress and re-enable the button.
     */
    public Runnable abzorbaLoginRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            retryRunnable = this;
            runOnUiThread(showProgressRunnable);
            // The field values are read when the task runs, after loginSubmitListener has
            // validated them.
            Pair<LoginResponse, ResponseError> response = new AbzorbaLoginRequest(
                    loginUserField.getText().toString(),
                    loginPasswordField.getText().toString()
            ).call();
            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                if (response.first != null && LoginResponseCode.valueOf(response.first.code) == (LoginResponseCode.SUCCESS)) {
                    CommonApplication.getInstance().saveLoginResponse(response.first);
                    CommonApplication.getInstance().putStringPreference(getString(StringIds.accessCodeKey), response.first.access_code);
                    AnalyticsUtils.logSegmentIdEvent(response.first.segmentId);
                    hideProgressRunnable.run();
                    runStartMainMenu(LoginActivity.this);
                } else {
                    if (!abzorbaLoginButton.isEnabled())
                        abzorbaLoginButton.setEnabled(true);
                    hideProgressRunnable.run();
                    if (response.first == null)
                    {
                        showNetworkErrorDialogRunnable.run();
                    }
                    else {
                        switch (LoginResponseCode.valueOf(response.first.code)) {
                            case WRONG_USERNAME: {
                                messageDialog.showMessage(StringIds.wrongUsername);
                                break;
                            }
                            case WRONG_PASSWORD: {
                                messageDialog.showMessage(StringIds.wrongPassword);
                                break;
                            }
                        }
                    }
                }
            });
        }
    };
    /**
     * Submits the fields already checked by signUpSubmitClickListener; a successful sign-up logs
     * in at once and opens the lobby.
     */
    public Runnable signUpRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            retryRunnable = this;
            runOnUiThread(showProgressRunnable);
            Pair<LoginResponse, ResponseError> response = new AbzorbaSignupRequest(
                    signUpUserField.getText().toString(),
                    signUpPasswordField.getText().toString(),
                    signUpEmailField.getText().toString()).call();
            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                // Unlike the other logins, sign-up does not log the segment id. The login response
                // is saved as theirs is: the lobby's dialogs read the released apps from it.
                if (response.first != null && LoginResponseCode.valueOf(response.first.code) == (LoginResponseCode.SUCCESS)) {
                    CommonApplication.getInstance().saveLoginResponse(response.first);
                    CommonApplication.getInstance().putStringPreference(getString(StringIds.accessCodeKey), response.first.access_code);
                    hideProgressRunnable.run();
                    runStartMainMenu(LoginActivity.this);
                } else {
                    hideProgressRunnable.run();
                    if (response.first == null) {
                        showNetworkErrorDialogRunnable.run();
                    }
                    else {
                        // USERNAME_EXISTS and EMAIL_EXISTS show a detailed message and
                        // UDID_IS_ALREADY_REGISTERED a short one; other codes only hide progress.
                        switch (LoginResponseCode.valueOf(response.first.code)) {
                            case USERNAME_EXISTS: {
                                messageDialog.showDetailedMessage(StringIds.usernameExists, StringIds.usernameExistsDetail);
                                break;
                            }
                            case UDID_IS_ALREADY_REGISTERED: {
                                messageDialog.showMessage(StringIds.udidAlreadyRegistered);
                                break;
                            }
                            case EMAIL_EXISTS: {
                                messageDialog.showDetailedMessage(StringIds.emailExists, StringIds.emailExistsDetail);
                                break;
                            }
                        }
                    }
                }
            });
        }
    };
    /**
     * The reply is a GeneralResponse, so its codes are read as GeneralResponseCode, not
     * LoginResponseCode. On success the menu page is shown first and the detailed confirmation
     * opened over it; EMAIL_DOESNT_EXIST is the only failure code with a message.
     */
    public Runnable recoverRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            retryRunnable = this;
            runOnUiThread(showProgressRunnable);
            Pair<GeneralResponse, ResponseError> response = new AbzorbaRecoverPasswordRequest(
                    recoverEmailField.getText().toString()).call();
            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                if (response.first != null && GeneralResponseCode.valueOf(response.first.code) == (GeneralResponseCode.SUCCESS)) {
                    hideProgressRunnable.run();
                    navigateToPage(LoginActivity.this, DisplayedChild.MENU);
                    messageDialog.showDetailedMessage(StringIds.passwordRecovered, StringIds.passwordRecoveredDetail);
                } else {
                    hideProgressRunnable.run();
                    if (response.first == null) {
                        showNetworkErrorDialogRunnable.run();
                    }
                    else {
                        switch (GeneralResponseCode.valueOf(response.first.code)) {
                            case EMAIL_DOESNT_EXIST: {
                                messageDialog.showMessage(StringIds.emailDoesNotExist);
                                break;
                            }
                        }
                    }
                }
            });
        }
    };
    /**
     * Guest login needs no input. It is started by the guest button, by the exit choice dialog and
     * by SpyAccountsTask's automatic branches. On failure the guest button is enabled again, and a
     * null reply opens the network error dialog.
     */
    public Runnable guestLoginRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            retryRunnable = this;
            runOnUiThread(showProgressRunnable);
            Pair<LoginResponse, ResponseError> response = new GuestLoginRequest().call();
            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                if (response.first != null && LoginResponseCode.valueOf(response.first.code) == (LoginResponseCode.SUCCESS)) {
                    CommonApplication.getInstance().saveLoginResponse(response.first);
                    CommonApplication.getInstance().putStringPreference(getString(StringIds.accessCodeKey), response.first.access_code);
                    AnalyticsUtils.logSegmentIdEvent(response.first.segmentId);
                    hideProgressRunnable.run();
                    runStartMainMenu(LoginActivity.this);
                } else {
                    if (!guestLoginButton.isEnabled())
                        guestLoginButton.setEnabled(true);
                    hideProgressRunnable.run();
                    if (response.first == null) {
                        showNetworkErrorDialogRunnable.run();
                    }
                    else {
                        switch (LoginResponseCode.valueOf(response.first.code)) {

                        }
                    }
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The trace spans the whole method, so the recorded time covers layout inflation and view
        // binding.
        Trace onCreateTrace = FirebasePerformance.startTrace("onCreate_LoginActivity");
        super.onCreate(savedInstanceState);
        AppLog.d(LOG_TAG, "LoginActivity onCreate!");
        // The order below matters: the activity is registered as current before its layout exists,
        // and onBeforeContentView runs just before setContentView. The token listener is added
        // before initViews binds the buttons that can start a Facebook login.
        setIsFlowActivity(false);
        CommonApplication.getInstance().setCurrentActivity(new WeakReference<>(this));
        onBeforeContentView();
        setContentView(LayoutIds.activityLogin);
        FacebookSdkWrapper.getInstance().addListener(this, accessTokenListener);
        initViews();
        onCreateTrace.stop();
    }

    /**
     * Empty here; onCreate calls it right before setContentView, so an override runs before the
     * layout exists.
     */
    public void onBeforeContentView()
    {
    }

    /**
     * The default false keeps the forgot-password link hidden. initViews reads it once, so an
     * override fixes the link's visibility for the activity's lifetime.
     */
    public boolean showForgotPasswordLink()
    {
        return false;
    }

    /**
     * Empty here. The forgot-password link calls it, and that link shows only when
     * showForgotPasswordLink returns true.
     */
    public void onForgotPassword()
    {
    }

    /**
     * Undoes what onCreate set up. The exit dialog is hidden, cancelled and dropped, and the
     * current-activity reference is cleared. The token listener is removed so later SDK callbacks
     * do not submit work for this destroyed instance.
     */
    @Override
    public void onDestroy()
    {
        AppLog.d(LOG_TAG, "onDestroy()");
        super.onDestroy();
        if (choiceDialog != null) {
            choiceDialog.hide();
            choiceDialog.cancel();
            choiceDialog = null;
        }
        CommonApplication.getInstance().setCurrentActivity(null);
        FacebookSdkWrapper.getInstance().removeListener(accessTokenListener);
    }

    /**
     * Runs on every resume, not only the first. The session check runs on the io scheduler and
     * reports on the main thread. There initUdid and a debug panel refresh follow whatever the
     * boolean is, and the boolean itself is only logged. An error is only logged, so no UDID
     * resolution or spy accounts request starts then.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        AppLog.d(LOG_TAG, "LoginActivity onStart!");
        updateDebugPanel();
        Single.create(emitter -> hasStoredSession(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    public void onHttpSuccess(Boolean isLoginSuccess) {
                        AppLog.i(LOG_TAG, "httpclient onSuccess " + isLoginSuccess);
                        runInitUdid(LoginActivity.this);
                        runUpdateDebugPanel(LoginActivity.this);
                    }
                    @Override
                    public void onError(Throwable e) {
                        AppLog.i(LOG_TAG, "httpclient err");
                    }
                    @Override
                    public void onSuccess(Object result) {
                        onHttpSuccess((Boolean) result);
                    }
                });
    }

    /**
     * Static bridges like this one let code that holds only a LoginActivity reference, such as the
     * Rx observers and SpyAccountsTask, call the instance methods.
     */
    public static void runInitUdid(LoginActivity activity) {
        activity.initUdid();
    }

    /**
     * Resolves Constants.UDID, then submits spyAccountsRunnable. When no UDID is set and
     * isAmazonSubscription() is false, the advertising id is fetched off the main thread.
     * Otherwise ensureUdid loads a UDID from settings if needed, and spy accounts is submitted
     * only when a UDID exists afterwards.
     */
    public final void initUdid() {
        if (Constants.UDID == null && !CommonApplication.getInstance().isAmazonSubscription()) {
            Single.create(emitter -> fetchAdvertisingId(emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }
                        public void onAdvertisingIdSuccess(String id) {
                            // An id shorter than five characters counts as no id. For example, a
                            // three-character id falls back to ensureUdid, and spy accounts starts
                            // only if settings supply a UDID.
                            if (id == null || id.length() < 5) {
                                AppLog.w("initUDID", "LA.GoogleAdvIdFailed1");
                                if (isUdidAvailable(LoginActivity.this))
                                    executor.submit(spyAccountsRunnable);
                            } else {
                                AppLog.d("initUDID", "onFSuccess: ");
                                // Stored globally and as an analytics property before spy accounts
                                // is submitted, since openSpyAccountsPage and the debug panel read
                                // Constants.UDID.
                                Constants.UDID = id;
                                Analytics.getInstance().setProperty("UDID", id);
                                executor.submit(spyAccountsRunnable);
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            // The UDID is cleared on any failure, so ensureUdid's null check is
                            // sure to consult the saved settings.
                            Constants.UDID = null;
                            AppLog.w("initUDID", "LA.GoogleAdvIdFailed2");
                            e.printStackTrace();
                            if (isUdidAvailable(LoginActivity.this))
                                executor.submit(spyAccountsRunnable);
                        }
                        @Override
                        public void onSuccess(Object result) {
                            onAdvertisingIdSuccess((String) result);
                        }
                    });
        }
        else {
            if (ensureUdid())
                executor.submit(spyAccountsRunnable);
        }
    }

    /**
     * Runs inside Single.create on the io scheduler; a GooglePlayServicesNotAvailableException or
     * IOException thrown here reaches the observer's onError.
     */
    private void fetchAdvertisingId(SingleEmitter emitter) throws GooglePlayServicesNotAvailableException, IOException {
        AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);
        emitter.onSuccess(idInfo.getId());
    }

    /**
     * Returns true when a UDID was already set or initUdidFromSettings supplied one, and false
     * when none is found. For example, with UDID null and nothing in settings it returns false,
     * and callers skip spy accounts.
     */
    public final boolean ensureUdid() {
        boolean isExistingUser = true;
        if (Constants.UDID == null) {
            CommonApplication.getInstance().initUdidFromSettings();
            if (Constants.UDID == null) {
                isExistingUser = false;
            }
        }
        return isExistingUser;
    }

    public static boolean isUdidAvailable(LoginActivity activity) {
        return activity.ensureUdid();
    }

    /**
     * Disables the Facebook button for the attempt. With a stored Facebook access code, or an SDK
     * session that is already logged in, facebookLoginRunnable runs at once. Otherwise the SDK
     * login starts, and accessTokenListener continues when the token changes. The failure paths of
     * facebookLoginRunnable and FacebookEmailLoginTask enable the button again.
     */
    public final void startFacebookLogin() {
        facebookLoginButton.setEnabled(false);
        String accessCodeFB = CommonApplication.getInstance().getPreferences().getString(getString(StringIds.facebookAccessCodeKey), null);
        if (accessCodeFB != null) {
            executor.submit(facebookLoginRunnable);
        } else {
            if (FacebookSdkWrapper.getInstance().isLoggedIn()) {
                executor.submit(facebookLoginRunnable);
            } else {
                FacebookSdkWrapper.getInstance().login();
            }
        }
    }

    /**
     * When any account type is linked, the login page opens and the menu's login button stays
     * disabled until showPage(MENU) enables it again. When none is linked, the sign-up page opens
     * instead.
     */
    public final void startLoginFlow() {
        if (hasFacebook || hasAbzorba || hasGuest) {
            abzorbaLoginButton.setEnabled(false);
            showPage(DisplayedChild.ABZORBA_LOGIN);
        }
        else {
            showPage(DisplayedChild.ABZORBA_SIGN_UP);
        }
    }

    /**
     * Every result goes to the SDK wrapper first so it can complete its login. Request code 64206
     * then sets returnedFromFacebook, which SpyAccountsTask reads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookSdkWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
        if (requestCode == 64206)
            returnedFromFacebook = true;
    }

    @Override
    public void onBackPressed() {
        AppLog.d(LOG_TAG, "onBackPressed: " + contentAnimator.getDisplayedChild());
        // The displayed index must be a valid DisplayedChild ordinal; showPage is the only code
        // here that changes the page.
        DisplayedChild displayedChild = DisplayedChild.values()[contentAnimator.getDisplayedChild()];
        // Back moves one page up: login and sign-up go to the menu, and remind-password goes to
        // login. On the menu or empty page, handleBackNavigation chooses between the exit dialog
        // and closing.
        switch (displayedChild)
        {
            case EMPTY:
            case MENU:
                handleBackNavigation();
                break;
            case ABZORBA_LOGIN:
                showPage(DisplayedChild.MENU);
                break;
            case ABZORBA_SIGN_UP:
                showPage(DisplayedChild.MENU);
                break;
            case REMIND_PASSWORD:
                showPage(DisplayedChild.ABZORBA_LOGIN);
                break;
        }
    }

    public final void handleBackNavigation()
    {
        // The exit dialog opens only when guest login is available and exitChoiceKey is true,
        // which is its default when unset; otherwise the app restarts through finishLoginActivity.
        if (hasGuest && CommonApplication.getInstance().getPreferences().getBoolean(getString(StringIds.exitChoiceKey), true)) {
            choiceDialog.show();
        } else {
            // else handle exit
            finishLoginActivity();
        }
    }

    public final void showPage(DisplayedChild displayedChild)
    {
        switch (displayedChild)
        {
            case EMPTY:
                copyrightText.setVisibility(View.VISIBLE);
                logoImage.setImageResource(DrawableIds.menuLogo);
                break;
            case MENU:
                copyrightText.setVisibility(View.VISIBLE);
                logoImage.setImageResource(DrawableIds.menuLogo);
                // startLoginFlow disabled the button when it left the menu
                abzorbaLoginButton.setEnabled(true);
                break;
            case ABZORBA_LOGIN:
                copyrightText.setVisibility(View.GONE);
                logoImage.setImageResource(DrawableIds.formLogo);
                break;
            case ABZORBA_SIGN_UP:
                copyrightText.setVisibility(View.GONE);
                logoImage.setImageResource(DrawableIds.formLogo);
                break;
            case REMIND_PASSWORD:
                copyrightText.setVisibility(View.GONE);
                logoImage.setImageResource(DrawableIds.formLogo);
                break;
        }
        // The animator switches only after the page's views are set, using the ordinal as the
        // child index.
        contentAnimator.setDisplayedChild(displayedChild.ordinal());
    }

    /**
     * Runs once from onCreate after setContentView. Every click listener above relies on the
     * fields bound here, so no button may be tapped before this completes.
     */
    public final void initViews()
    {
        debugPanel = (LinearLayout) findViewById(ViewIds.debugPanel);
        // Hidden first. updateDebugPanel shows it again unless it returns early for a
        // non-debuggable, initialized app on the release load-balancer server.
        debugPanel.setVisibility(View.GONE);
        updateDebugPanel();

        spyAccountsButton = (Button) findViewById(ViewIds.spyAccountsButton);
        udidText = (MyTextView) findViewById(ViewIds.udidText);
        // The UDID text and the spy accounts page button stay hidden until a spy accounts request
        // fails.
        spyAccountsButton.setVisibility(View.GONE);
        udidText.setVisibility(View.GONE);

        copyrightText = (MyTextView) findViewById(ViewIds.copyrightText);
        copyrightText.setText(getString(StringIds.copyright).replace("$1", String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        headerText = (TextView) findViewById(ViewIds.headerText);
        headerText.setTypeface(CommonApplication.getInstance().getRegularFont());
        logoImage = (ImageView) findViewById(ViewIds.logoImage);
        contentAnimator = (ViewAnimator) findViewById(ViewIds.contentAnimator);
        socialLayout = (LinearLayout) findViewById(ViewIds.socialLayout);
        facebookLoginButton = (Button) findViewById(ViewIds.facebookLoginButton);
        abzorbaLoginButton = (Button) findViewById(ViewIds.abzorbaLoginButton);
        guestLoginButton = (Button) findViewById(ViewIds.guestLoginButton);
        forgotPasswordLink = (MyTextView) findViewById(ViewIds.forgotPasswordLink);
        // The underline flag is OR-ed into the existing paint flags, so any other flags on the
        // text are kept.
        forgotPasswordLink.setPaintFlags(forgotPasswordLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgotPasswordLink.setVisibility(showForgotPasswordLink() ? View.VISIBLE : View.GONE);
        loginUserField = (EditText) findViewById(ViewIds.loginUserField);
        loginPasswordField = (EditText) findViewById(ViewIds.loginPasswordField);
        loginButton = (MyButton) findViewById(ViewIds.loginButton);
        signUpButton = (MyButton) findViewById(ViewIds.signUpButton);
        remindPasswordButton = (MyButton) findViewById(ViewIds.remindPasswordButton);
        signUpUserField = (EditText) findViewById(ViewIds.signUpUserField);
        signUpPasswordField = (EditText) findViewById(ViewIds.signUpPasswordField);
        signUpConfirmField = (EditText) findViewById(ViewIds.signUpConfirmField);
        signUpEmailField = (EditText) findViewById(ViewIds.signUpEmailField);
        signUpSubmitButton = (MyButton) findViewById(ViewIds.signUpSubmitButton);
        abzorbaLoginToggleButton = (MyButton) findViewById(ViewIds.abzorbaLoginToggleButton);
        recoverEmailField = (EditText) findViewById(ViewIds.recoverEmailField);
        recoverButton = (MyButton) findViewById(ViewIds.recoverButton);
        facebookLoginButton.setOnClickListener(facebookClickListener);
        abzorbaLoginButton.setOnClickListener(loginClickListener);
        guestLoginButton.setOnClickListener(guestClickListener);
        forgotPasswordLink.setOnClickListener(forgotPasswordClickListener);
        remindPasswordButton.setOnClickListener(remindPasswordClickListener);
        signUpButton.setOnClickListener(signUpClickListener);
        loginButton.setOnClickListener(loginSubmitListener);
        signUpSubmitButton.setOnClickListener(signUpSubmitClickListener);
        abzorbaLoginToggleButton.setOnClickListener(abzorbaLoginClickListener);
        recoverButton.setOnClickListener(recoverClickListener);

        // Choice indices follow the array order that onChoiceSelected relies on: 0 guest login, 1
        // close, 2 feedback. The third item uses the secondary layout.
        choiceDialog = new GeneralMessageDialog(this, StringIds.exitChoiceTitle, StringIds.exitChoiceMessage,
                new int[] {LayoutIds.choiceItem, LayoutIds.choiceItem, LayoutIds.choiceItemSecondary},
                new int[] {StringIds.guestChoice, StringIds.closeChoice, StringIds.feedbackChoice});
        choiceDialog.addListener(choice -> onChoiceSelected(choice));

        // All login entry points start hidden; SpyAccountsTask decides which to show once the
        // linked accounts are known.
        socialLayout.setVisibility(View.GONE);
        abzorbaLoginButton.setVisibility(View.GONE);
        guestLoginButton.setVisibility(View.GONE);
    }

    /**
     * Dismisses the dialog before acting on the chosen index; an index outside 0 to 2 only
     * dismisses it.
     */
    private void onChoiceSelected(int choice) {
        choiceDialog.dismiss();
        switch (choice)
        {
            case 0:
            {
                // Play as guest
                showProgressRunnable.run();
                executor.submit(guestLoginRunnable);
                break;
            }
            case 1:
            {
                finishLoginActivity();
                break;
            }
            case 2:
            {
                SendFeedback();
                break;
            }
        }
    }

    /**
     * Builds an ACTION_SEND email whose subject carries the API version, game id, sub id, platform
     * id, Android version and device model, so each report identifies the build. When no app can
     * handle the intent, ActivityNotFoundException is caught and only logged.
     */
    public void SendFeedback()
    {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        emailIntent.setType("text/html");

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, this.getString(StringIds.feedbackSubject) + " - Version: " + Constants.API_VERSION_NUMBER + " - Game Id: " + Constants.GAME_ID.getId() + " - Game Sub Id: " + Constants.GAME_SUB_ID.getId() + " - Platform Id: " + Constants.PLATFORM.getId() + " - Android Ver: " + Constants.OS_VERSION + " - Device: " + Constants.DEVICE_MODEL);

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@studio.example" });
        try {
            startActivity(emailIntent);
        }
        catch (ActivityNotFoundException ex) {
            AppLog.e(LOG_TAG, "SendFeedback: ", ex);
        }
    }

    /**
     * Removes this activity's task and asks CommonApplication to restart the app. It serves the
     * close choice, back when no exit dialog applies, and clearing data.
     */
    public final void finishLoginActivity()
    {
        AppLog.d(LOG_TAG, "finishLoginActivity()");
        finishAndRemoveTask();
        CommonApplication.getInstance().restartApp();
    }

    public static void runStartMainMenu(LoginActivity activity) {
        activity.startMainMenuActivity();
    }

    /**
     * The login task is removed before the lobby starts, so this screen is not left behind it. The
     * lobby class comes from CommonApplication and is opened in a new task.
     */
    public final void startMainMenuActivity()
    {
        AppLog.d(LOG_TAG, "finishLoginStartMainMenuActivity()");
        finishAndRemoveTask();
        Intent i = new Intent(getApplicationContext(), CommonApplication.getLobbyActivityClass());
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }

    /**
     * Emits true when CommonApplication holds a current session and false otherwise; onResume's
     * observer only logs the value.
     */
    public static void hasStoredSession(SingleEmitter emitter) {
        emitter.onSuccess(CommonApplication.getInstance().getCurrentSession() != null);
    }

    public static void runUpdateDebugPanel(LoginActivity activity) {
        activity.updateDebugPanel();
    }

    /**
     * Called from initViews, from every onResume and after the session check. It returns early,
     * leaving the panel as it is, for a non-debuggable, initialized app on the release
     * load-balancer server. Otherwise it shows the panel, fills the version and server text, and
     * rebinds the server, auto-login and clear-data buttons. Any exception is logged and the rest
     * of the setup is skipped.
     */
    public final void updateDebugPanel()
    {
        try {
            if (!CommonApplication.getInstance().debuggable && CommonApplication.getInstance().initialized
                    && Constants.REST_SERVER == RestServer.RELEASE_PLATFORM_LOAD_BALANCER_SERVER)
                return;
            if (debugPanel != null)
                debugPanel.setVisibility(View.VISIBLE);
            versionText = (TextView) findViewById(ViewIds.versionText);
            serverText = (TextView) findViewById(ViewIds.serverText);
            versionText.setTypeface(CommonApplication.getInstance().getRegularFont());
            serverText.setTypeface(CommonApplication.getInstance().getRegularFont());
            versionText.setText("Api: " + Constants.API_VERSION_NUMBER + " - Ver: " + Constants.GAME_VERSION_NAME
                    + " - Debug: " + (CommonApplication.getInstance().debuggable ? "Y" : "N") + "\nUDID: " + Constants.UDID
                    + (CommonApplication.getInstance().initialized ? "\nApp Is Signed!" : ""));
            serverText.setText(Constants.REST_SERVER.toMyString());
            serverDevButton = (Button) findViewById(ViewIds.serverDevButton);
            serverReleaseButton = (Button) findViewById(ViewIds.serverReleaseButton);
            serverLocalButton = (Button) findViewById(ViewIds.serverLocalButton);
            serverDisasterButton = (Button) findViewById(ViewIds.serverDisasterButton);
            autoLoginButton = (Button) findViewById(ViewIds.autoLoginButton);
            clearDataButton = (Button) findViewById(ViewIds.clearDataButton);

            // updateServerButtons also reapplies the server saved in preferences to
            // Constants.REST_SERVER, so each refresh that reaches here resets the server to the
            // saved choice.
            updateServerButtons();

            View.OnClickListener clickListener = view -> onServerSelected(view);
            serverDevButton.setOnClickListener(clickListener);
            serverReleaseButton.setOnClickListener(clickListener);
            serverLocalButton.setOnClickListener(clickListener);
            serverDisasterButton.setOnClickListener(clickListener);
            autoLoginButton.setText("AutoLogin " + (CommonApplication.getInstance().getBooleanPreference(StringIds.autoLoginKey, true) ? "On" : "Off"));
            autoLoginButton.setBackgroundResource(CommonApplication.getInstance().getBooleanPreference(StringIds.autoLoginKey, true) ? DrawableIds.buttonOn : DrawableIds.buttonOff);
            autoLoginButton.setOnClickListener(view -> onAutoLoginToggle(view));
            clearDataButton.setBackgroundResource(DrawableIds.buttonOff);
            clearDataButton.setOnClickListener(view -> onClearDataClick(view));
            // A long press hides the panel until the next refresh makes it visible again.
            debugPanel.setOnLongClickListener(view -> onDebugPanelLongClick(view));
        }
        catch (Exception ex) {
            AppLog.e(LOG_TAG, "updDebugingPanel: ", ex);
        }
    }

    /**
     * Maps the serverKey preference to a server: 0 development, 1 release load balancer, 2
     * DEVELOPMENT_PLATFORM_TASOSLOCAL_SERVER, 3 disaster recovery. 0 is also the default when
     * nothing is stored, and any other value leaves Constants.REST_SERVER unchanged. The matching
     * button is then lit; for example, a stored 3 sets the disaster recovery server and lights
     * only serverDisasterButton. A server outside the four, such as a failsafe one, lights none.
     */
    public final void updateServerButtons()
    {
        int platform = CommonApplication.getInstance().getPreferences().getInt(CommonApplication.getInstance().getString(StringIds.serverKey), 0);
        if (platform == 0)
            Constants.REST_SERVER = RestServer.DEVELOPMENT_PLATFORM_SERVER;
        else if (platform == 1)
            Constants.REST_SERVER = RestServer.RELEASE_PLATFORM_LOAD_BALANCER_SERVER;
        else if (platform == 2)
            Constants.REST_SERVER = RestServer.DEVELOPMENT_PLATFORM_TASOSLOCAL_SERVER;
        else if (platform == 3)
            Constants.REST_SERVER = RestServer.DISASTER_RECOVERY_SERVER;
        serverText.setText((Constants.REST_SERVER.toMyString()));
        serverDevButton.setBackgroundResource(DrawableIds.buttonOff);
        serverReleaseButton.setBackgroundResource(DrawableIds.buttonOff);
        serverLocalButton.setBackgroundResource(DrawableIds.buttonOff);
        serverDisasterButton.setBackgroundResource(DrawableIds.buttonOff);
        if (Constants.REST_SERVER == RestServer.DEVELOPMENT_PLATFORM_SERVER)
            serverDevButton.setBackgroundResource(DrawableIds.buttonOn);
        else if (Constants.REST_SERVER == RestServer.RELEASE_PLATFORM_LOAD_BALANCER_SERVER)
            serverReleaseButton.setBackgroundResource(DrawableIds.buttonOn);
        else if (Constants.REST_SERVER == RestServer.DEVELOPMENT_PLATFORM_TASOSLOCAL_SERVER)
            serverLocalButton.setBackgroundResource(DrawableIds.buttonOn);
        else if (Constants.REST_SERVER == RestServer.DISASTER_RECOVERY_SERVER)
            serverDisasterButton.setBackgroundResource(DrawableIds.buttonOn);
    }

    /**
     * The views are compared by identity. The numbers stored must match the mapping
     * updateServerButtons reads back, and spy accounts then reruns against the newly chosen
     * server.
     */
    private void onServerSelected(View v)
    {
        if (v == serverDevButton) {
            Constants.REST_SERVER = RestServer.DEVELOPMENT_PLATFORM_SERVER;
            CommonApplication.getInstance().putIntPreference(getString(StringIds.serverKey), 0);
        }
        else if (v == serverReleaseButton) {
            Constants.REST_SERVER = RestServer.RELEASE_PLATFORM_LOAD_BALANCER_SERVER;
            CommonApplication.getInstance().putIntPreference(getString(StringIds.serverKey), 1);
        }
        else if (v == serverLocalButton) {
            Constants.REST_SERVER = RestServer.DEVELOPMENT_PLATFORM_TASOSLOCAL_SERVER;
            CommonApplication.getInstance().putIntPreference(getString(StringIds.serverKey), 2);
        }
        else if (v == serverDisasterButton) {
            Constants.REST_SERVER = RestServer.DISASTER_RECOVERY_SERVER;
            CommonApplication.getInstance().putIntPreference(getString(StringIds.serverKey), 3);
        }
        updateServerButtons();
        executor.submit(spyAccountsRunnable);
    }

    /**
     * Flips autoLoginKey, which is true by default, and redraws the button from the stored value.
     * SpyAccountsTask checks this flag only in debuggable builds, before an automatic login.
     */
    private void onAutoLoginToggle(View view)
    {
        CommonApplication.getInstance().putBooleanPreferenceByRes(StringIds.autoLoginKey, !CommonApplication.getInstance().getBooleanPreference(StringIds.autoLoginKey, true));
        autoLoginButton.setText("AutoLogin " + (CommonApplication.getInstance().getBooleanPreference(StringIds.autoLoginKey, true) ? "On" : "Off"));
        autoLoginButton.setBackgroundResource(CommonApplication.getInstance().getBooleanPreference(StringIds.autoLoginKey, true) ? DrawableIds.buttonOn : DrawableIds.buttonOff);
    }

    private void onClearDataClick(View view)
    {
        // commit() writes the cleared preferences synchronously, so they are gone before
        // finishLoginActivity restarts the app.
        CommonApplication.getInstance().getPreferences().edit().clear().commit();
        finishLoginActivity();
    }

    /**
     * INVISIBLE keeps the panel's space in the layout, and returning true consumes the long press
     * so no click follows it.
     */
    private boolean onDebugPanelLongClick(View view)
    {
        debugPanel.setVisibility(View.INVISIBLE);
        return true;
    }

    private void showProgress()
    {
        if (progressDialog != null) {
            if (!isFinishing())
                progressDialog.show();
        }
    }

    private void hideProgress()
    {
        if (progressDialog != null) {
            if (!isFinishing())
                progressDialog.dismiss();
        }
    }

    private void onFacebookClick(View v){
        startFacebookLogin();
    }

    private void onLoginClick(View v){
        startLoginFlow();
    }

    private void onForgotPasswordClick(View v){
        onForgotPassword();
    }

    private void onSignUpClick(View v) { showPage(DisplayedChild.ABZORBA_SIGN_UP); }

    private void onRemindPasswordClick(View view)
    {
        showPage(DisplayedChild.REMIND_PASSWORD);
    }

    private void onAbzorbaLoginClick(View v)
    {
        showPage(DisplayedChild.ABZORBA_LOGIN);
    }

    /**
     * Static accessors used by SpyAccountsTask and SpyEmailDialogListener; each setter returns the
     * value it stored.
     */
    public static Runnable getAbzorbaLoginRunnable(LoginActivity activity) {
        return activity.abzorbaLoginRunnable;
    }

    public static EditText getSignUpUserField(LoginActivity activity) {
        return activity.signUpUserField;
    }

    public static EditText getSignUpPasswordField(LoginActivity activity) {
        return activity.signUpPasswordField;
    }

    public static EditText getSignUpConfirmField(LoginActivity activity) {
        return activity.signUpConfirmField;
    }

    public static EditText getSignUpEmailField(LoginActivity activity) {
        return activity.signUpEmailField;
    }

    public static Runnable getSignUpRunnable(LoginActivity activity) {
        return activity.signUpRunnable;
    }

    public static EditText getRecoverEmailField(LoginActivity activity) {
        return activity.recoverEmailField;
    }

    public static Runnable getRecoverRunnable(LoginActivity activity) {
        return activity.recoverRunnable;
    }

    public static boolean getHasFacebook(LoginActivity activity) {
        return activity.hasFacebook;
    }

    public static boolean setHasFacebook(LoginActivity activity, boolean value) {
        activity.hasFacebook = value;
        return value;
    }

    public static boolean getHasAbzorba(LoginActivity activity) {
        return activity.hasAbzorba;
    }

    public static boolean setHasAbzorba(LoginActivity activity, boolean value) {
        activity.hasAbzorba = value;
        return value;
    }

    public static boolean getHasGuest(LoginActivity activity) {
        return activity.hasGuest;
    }

    public static boolean setHasGuest(LoginActivity activity, boolean value) {
        activity.hasGuest = value;
        return value;
    }

    public static boolean getIsNewUser(LoginActivity activity) {
        return activity.isNewUser;
    }

    public static boolean setIsNewUser(LoginActivity activity, boolean value) {
        activity.isNewUser = value;
        return value;
    }

    public static LinearLayout getSocialLayout(LoginActivity activity) {
        return activity.socialLayout;
    }

    public static boolean getReturnedFromFacebook(LoginActivity activity) {
        return activity.returnedFromFacebook;
    }

    public static void triggerFacebookLogin(LoginActivity activity) {
        activity.startFacebookLogin();
    }

    public static EmailDialog getEmailDialog(LoginActivity activity) {
        return activity.emailDialog;
    }

    public static EmailDialog setEmailDialog(LoginActivity activity, EmailDialog dialog) {
        activity.emailDialog = dialog;
        return dialog;
    }

    public static Button getAbzorbaLoginButton(LoginActivity activity) {
        return activity.abzorbaLoginButton;
    }

    public static void navigateToPage(LoginActivity activity, DisplayedChild displayedChild) {
        activity.showPage(displayedChild);
    }

    public static MyTextView getUdidText(LoginActivity activity) {
        return activity.udidText;
    }

    public static Button getSpyAccountsButton(LoginActivity activity) {
        return activity.spyAccountsButton;
    }

    public static Runnable getSpyAccountsRunnable(LoginActivity activity) {
        return activity.spyAccountsRunnable;
    }

    public static Runnable getFacebookLoginRunnable(LoginActivity activity) {
        return activity.facebookLoginRunnable;
    }

    public static Button getFacebookLoginButton(LoginActivity activity) {
        return activity.facebookLoginButton;
    }

    public static Button getGuestLoginButton(LoginActivity activity) {
        return activity.guestLoginButton;
    }

    public static Runnable getGuestLoginRunnable(LoginActivity activity) {
        return activity.guestLoginRunnable;
    }

    public static EditText getLoginUserField(LoginActivity activity) {
        return activity.loginUserField;
    }

    public static EditText getLoginPasswordField(LoginActivity activity) {
        return activity.loginPasswordField;
    }

    /**
     * An inner, non-static class, so it reaches this activity's fields and UI methods directly.
     * SpyEmailDialogListener submits it with the email typed after a return from Facebook. On
     * success it saves the reply and access code like the other logins; on failure it enables the
     * Facebook button again.
     */
    public class FacebookEmailLoginTask implements Runnable {

        public String email;

        public FacebookEmailLoginTask(String email)
        {
            this.email = email;
        }

        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            retryRunnable = this;
            runOnUiThread(showProgressRunnable);
            Pair<LoginResponse, ResponseError> response = new FacebookEmailLoginRequest(
                    email
            ).call();
            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                if (response.first != null && LoginResponseCode.valueOf(response.first.code) == (LoginResponseCode.SUCCESS)) {
                    CommonApplication.getInstance().saveLoginResponse(response.first);
                    CommonApplication.getInstance().putStringPreference(getString(StringIds.accessCodeKey), response.first.access_code);
                    AnalyticsUtils.logSegmentIdEvent(response.first.segmentId);
                    hideProgressRunnable.run();
                    runStartMainMenu(LoginActivity.this);
                } else {
                    if (!facebookLoginButton.isEnabled())
                        facebookLoginButton.setEnabled(true);
                    hideProgressRunnable.run();
                    if (response.first == null) {
                        showNetworkErrorDialogRunnable.run();
                    }
                    else {
                        // response codes by their position in LoginResponseCode
                        switch (LoginResponseCode.valueOf(response.first.code).ordinal()) {
                            // Positions 1 to 5, 7 and 15 share one could-not-identify toast; any
                            // other failure code only hides progress.
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 7:
                            case 15:
                                CommonApplication.getInstance().showCenteredToast("We didn't manage to identify this email.\nPlease contact support or try again!", true);
                                break;
                        }
                    }
                }
            });
        }
    }
}
