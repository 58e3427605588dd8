/*
 * Runs a three-tab settings screen whose toggles and buttons send server requests from a
 * background pool and show the results in views, dialogs and shared preferences. onCreate creates
 * the dialogs and the executor, binds the views and starts the user status load. Each network
 * Runnable in this class records itself as pendingAction, opens progress where it needs to, calls
 * its request synchronously off the UI thread, and hands back a Pair of response and error. A null
 * first half of that Pair means the call failed, and each of these tasks then opens the shared
 * popup, whose retry button resubmits pendingAction.
 */
package com.brisaro.common.activities;

import com.brisaro.common.util.Utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.enumerations.GdprType;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.requests.AcceptRejectGTCRequest;
import com.brisaro.common.platform.requests.AccountTerminationRequest;
import com.brisaro.common.platform.requests.AndroidC2DMSetRequest;
import com.brisaro.common.platform.requests.CouponRedemptionRequest;
import com.brisaro.common.platform.requests.EmailSubscribeRequest;
import com.brisaro.common.platform.requests.FacebookDowngradeRequest;
import com.brisaro.common.platform.requests.GeneralUserStatusRequest;
import com.brisaro.common.platform.requests.GetUserPurchasesRequest;
import com.brisaro.common.platform.responses.BundleDetails;
import com.brisaro.common.platform.responses.CouponRedemptionResponse;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.brisaro.common.platform.responses.GeneralUserLightResponse;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.platform.responses.PurchasedItemResponse;
import com.brisaro.common.platform.responses.ResponseError;
import com.brisaro.common.platform.responses.enumerations.OnOrOffStatus;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.common.platform.responses.enumerations.UserType;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.SettingsCheckBox;
import com.unity3d.ads.metadata.MetaData;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.AppLog;
import unnamed.CheckBoxIcons;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.dialogs.EmailSubscribeDialog;
import unnamed.FacebookSdkWrapper;
import com.brisaro.common.dialogs.RedeemCouponDialog;
import com.brisaro.common.dialogs.GDPRDialog;
import unnamed.LayoutIds;
import unnamed.MessageDialog;
import com.brisaro.common.dialogs.CustomProgressDialog;
import unnamed.StringIds;
import unnamed.ViewIds;

/**
 * Subclasses can override the public hooks onSetupFinished, onContactSupport,
 * getTournamentTypeName and closeActivity; the base versions do nothing, return an empty string,
 * or just call finish.
 */
public class SettingsActivity extends Activity {

    /**
     * Names the three panels that selectTab switches between; each value pairs one tab label with
     * one panel view.
     */
    public enum TABS {
        GENERAL,
        PROFILE,
        SUPPORT
    }

    public MyButton purchasesButton;
    public LinearLayout newsletterLayout;
    public MyButton contactButton;
    public LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    public MyTextView generalTab;
    public MyTextView profileTab;
    public MyTextView supportTab;
    /**
     * Tab now shown; it is null until onCreate's first selectTab call, so that first call is never
     * skipped by selectTab's same-tab check.
     */
    public TABS currentTab;
    public View generalPanel;
    public View profilePanel;
    public View supportPanel;
    public Button closeButton;
    public Button subscribeButton;

    public Button newsletterCloseButton;

    public SettingsCheckBox newsletterCheckBox;
    public SettingsCheckBox soundEffectsCheckBox;
    public SettingsCheckBox musicCheckBox;
    public SettingsCheckBox seasonalThemeCheckBox;
    public SettingsCheckBox pushCheckBox;
    public SettingsCheckBox hourlyBonusCheckBox;
    public SettingsCheckBox dailyBonusCheckBox;
    public SettingsCheckBox profilingCheckBox;
    public MyTextView deletionDateText;
    public LinearLayout deleteAccountLayout;
    public MyButton deleteAccountButton;
    public MyButton cancelDeletionButton;
    public MyButton termsButton;
    public MyButton privacyButton;
    public MyButton responsibleGamingButton;
    public MyButton gtcButton;
    public MyButton shareEmailButton;
    public MyButton shareSmsButton;
    public MyButton contactSupportButton;
    public LinearLayout facebookDowngradeButton;
    public ImageView facebookIcon;

    //dialogs
    public CustomProgressDialog progressDialog;
    /**
     * Shared failure popup, built once in initDialogs; showPopupTask reopens this same instance
     * for each failed request in this class.
     */
    public GeneralMessageDialog popupDialog;
    public MessageDialog messageDialog;
    public EmailSubscribeDialog emailDialog;
    public RedeemCouponDialog redeemCouponDialog;

    //executor
    public ExecutorService executor;

    /**
     * Last successful status response from loadStatusTask, or null before one arrives; a
     * successful push toggle writes the new on/off state back into it.
     */
    public GeneralUserLightResponse userInfo;

    // last submitted task, resubmitted by the popup's retry choice
    public Runnable pendingAction;
    /**
     * Loads the user status and then, on the UI thread, syncs the push, deletion and newsletter
     * views with it. It is submitted from onCreate, and again after an account deletion request
     * succeeds, so the deletion notice follows the server state.
     */
    public Runnable loadStatusTask = new Runnable() {

        private void hideNewsletterCheckBox() {
            newsletterCheckBox.setVisibility(View.GONE);
        }

        // Reads the stored focusOnUnubscribe flag and, when it is true, switches to the profile
        // tab; the Facebook icon is then shown only when the main response's user type is
        // IS_FACEBOOK.
        private void updateFacebookIcon() {
            SharedPreferences preferences =  CommonApplication.getInstance().getPreferences();
            Boolean unsubscribe = preferences.getBoolean("focusOnUnubscribe", false);
            if (unsubscribe) {
                selectTab( TABS.PROFILE);
            }

            facebookIcon.setVisibility(CommonApplication.getInstance().getMainResponse().user_type_int == UserType.IS_FACEBOOK.getId() ? View.VISIBLE : View.GONE);
        }

        // Runs on the UI thread with the status Pair and returns first if the activity is
        // finishing, so the views of a closing screen are left alone.
        private void handleUserStatus(Pair<GeneralUserLightResponse, ResponseError> data) {
            if (isFinishing()) {
                return;
            }
            if (data.first != null) {
                userInfo = data.first;

                // reflect push notification state
                if (data.first.code == 200) {
                    // Ordinal 1 of pushNotificationStatus is read as on; the result is stored in
                    // the push preference and mirrored on the checkbox, but only when the response
                    // code is 200.
                    CommonApplication.getInstance().putBooleanPreference(getString(StringIds.PUSH_NOTIFICATIONS_PREF), (data.first.pushNotificationStatus.ordinal() == 1));
                    pushCheckBox.setChecked((data.first.pushNotificationStatus.ordinal() == 1));
                }

                // check account termination
                if (data.first.accountTerminationOn != null) {
                    // A termination time means deletion is pending, so the delete button hides and
                    // the notice with the formatted time appears in its place.
                    deleteAccountButton.setVisibility(View.GONE);
                    deletionNoticeView.setVisibility(View.VISIBLE);
                    // The value is multiplied by 1000 before formatting, unlike the purchase
                    // timestamps, which the adapter passes to formatDateTime unscaled.
                    deletionDateText.setText("Account will be deleted at: " + Utilities.formatDateTime(data.first.accountTerminationOn * 1000));
                } else {
                    deleteAccountButton.setVisibility(View.VISIBLE);
                    deletionNoticeView.setVisibility(View.GONE);
                }

                // check email state
                if (data.first.email != null && data.first.email.contains("@")) {
                    if (data.first.unsubscribe_from_emails == 0) {
                        newsletterCheckBox.setChecked(true);
                    } else if (data.first.unsubscribe_from_emails == 1) {
                        newsletterCheckBox.setChecked(false);
                    }
                    newsletterCheckBox.setVisibility(View.VISIBLE);
                    subscribeButton.setVisibility(View.GONE);
                    CommonApplication.getInstance().putBooleanPreference(getString(StringIds.NEWSLETTER_PREF), data.first.unsubscribe_from_emails == 0);
                } else {
                    // Without a usable email the user can only subscribe through the dialog, so
                    // the subscribe button takes the checkbox's place.
                    newsletterCheckBox.setVisibility(View.GONE);
                    subscribeButton.setVisibility(View.VISIBLE);
                }
                // runOnUiThread runs the action at once when called on the UI thread, as it is
                // here, so the icon update happens before progress is hidden.
                runOnUiThread(() -> {
                    updateFacebookIcon();
                });

                hideProgressTask.run();
            } else {
                // Failure path: progress closes, the newsletter checkbox gives way to the
                // subscribe button, and the retry popup opens.
                hideProgressTask.run();
                newsletterCheckBox.setVisibility(View.GONE);
                subscribeButton.setVisibility(View.VISIBLE);
                if (data.first == null) {
                    showPopupTask.run();
                }
            }
        }

        @Override
        public void run() {
            // Set before the request so that, if it fails, the popup's retry button resubmits this
            // same task.
            pendingAction = this;
            runOnUiThread(() -> {
                // The checkbox stays hidden until the response decides between it and the
                // subscribe button.
                hideNewsletterCheckBox();
            });
            runOnUiThread(showProgressTask);

            // Blocks this worker thread until the request returns; the Pair's first half is the
            // response and is null when the call failed.
            Pair<GeneralUserLightResponse, ResponseError> data = new GeneralUserStatusRequest().call();
            runOnUiThread(() -> {
                handleUserStatus(data);
            });
        }
    };
    /**
     * Fetches the purchase history when the purchases button is clicked and fills the RecyclerView
     * on the UI thread.
     */
    public Runnable loadPurchasesTask = new Runnable() {

        // On success, shows newsletterLayout and then either the list or, for an empty list, the
        // no-purchases text; on failure, hides the layout and opens the retry popup. Each
        // successful bind creates a new adapter and layout manager for the list.
        private void bindPurchases(Pair<List<PurchasedItemResponse>, ResponseError> data) {
            if (data.first != null) {
                newsletterLayout.setVisibility(View.VISIBLE);
                if (data.first.size() > 0) {
                    purchasesList.setVisibility(View.VISIBLE);
                    noPurchasesText.setVisibility(View.GONE);
                    PurchasesAdapter adapter = new PurchasesAdapter(data.first);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    purchasesList.setLayoutManager(layoutManager);
                    purchasesList.setItemAnimator(new DefaultItemAnimator());
                    // Orientation 1 is DividerItemDecoration.VERTICAL, matching the vertical
                    // LinearLayoutManager above.
                    DividerItemDecoration itemDecoration = new DividerItemDecoration(SettingsActivity.this, 1);
                    purchasesList.addItemDecoration(itemDecoration);
                    purchasesList.setAdapter(adapter);
                } else {
                    purchasesList.setVisibility(View.GONE);
                    noPurchasesText.setVisibility(View.VISIBLE);
                }
            } else {
                newsletterLayout.setVisibility(View.GONE);
                showPopupTask.run();
            }
        }

        @Override
        public void run() {
            pendingAction = this;
            runOnUiThread(showProgressTask);
            Pair<List<PurchasedItemResponse>, ResponseError> data = new GetUserPurchasesRequest().call();
            // Progress is hidden before the finishing check, so the dialog closes even when the
            // result is dropped because the activity is closing.
            runOnUiThread(hideProgressTask);
            if (isFinishing()) {
                return;
            }

            runOnUiThread(() -> {
                bindPurchases(data);
            });
        }
    };
    /**
     * Matches the clicked view to its tab by identity; a click from any other view does nothing.
     */
    public View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == generalTab) {
                selectTab(TABS.GENERAL);
            } else if (v == profileTab) {
                selectTab(TABS.PROFILE);
            } else if (v == supportTab) {
                selectTab(TABS.SUPPORT);
            }
        }
    };
    public View deletionNoticeView;
    public MyTextView noPurchasesText;
    /**
     * Single click handler for the content buttons wired in onCreate. It compares the clicked view
     * by identity, and each branch opens a dialog, submits a task to the executor, or starts an
     * external Intent.
     */
    public View.OnClickListener mainClickListener = new View.OnClickListener() {

        // Choice 0 is the confirm button and submits a deletion request with cancelDeletion false;
        // choice 1 only dismisses, and any other index is ignored, leaving the dialog open.
        private void handlePopupChoice(GeneralMessageDialog dialog, int choice) {
            switch (choice) {
                case 0:
                    executor.submit(new AccountTerminationRunnable(false));
                    dialog.dismiss();
                    break;
                case 1:
                    dialog.dismiss();
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // contactButton opens the coupon dialog: redeem submits the code on the executor and
            // dismisses the dialog, while cancel dismisses it and also clears redeemCouponDialog.
            if (v == contactButton) {
                redeemCouponDialog = new RedeemCouponDialog(SettingsActivity.this);
                redeemCouponDialog.setListener(new RedeemCouponDialog.RedeemCouponDialogDialogListener() {


                    @Override
                    public void onDismissed() {
                    }

                    @Override
                    public void onCancel() {
                        if (redeemCouponDialog != null) {
                            redeemCouponDialog.dismiss();
                        }
                        redeemCouponDialog = null;
                    }

                    @Override
                    public void onRedeem(String coupon) {
                        executor.submit(new CouponRedemptionRunnable(coupon));
                        if (redeemCouponDialog != null) {
                            redeemCouponDialog.dismiss();
                        }
                    }
                });

                redeemCouponDialog.show();
            } else if (v == purchasesButton) {
                executor.submit(loadPurchasesTask);
            } else if (v == deleteAccountButton) {
                // Deletion is confirmed first in a two-button dialog; nothing is sent until
                // handlePopupChoice receives choice 0.
                final GeneralMessageDialog choiceDialog = new GeneralMessageDialog(SettingsActivity.this, "Delete Account?\n\nAll your personal data, game statistics, virtual currencies (chips, diamonds), friends and inbox will be deleted permanently.", "*Your account will be deleted within next 24 hours.",
                        new int[]{LayoutIds.BUTTON_FIRST, LayoutIds.BUTTON_LAST}, new int[]{StringIds.DELETE_ACCOUNT_CONFIRM, StringIds.DELETE_ACCOUNT_CANCEL});
                choiceDialog.addListener(choice -> {
                    handlePopupChoice(choiceDialog, choice);
                });
                choiceDialog.show();
            } else if (v == cancelDeletionButton) {
                // Cancelling a pending deletion needs no confirmation and sends the request
                // straight away.
                executor.submit(new AccountTerminationRunnable(true));
            } else if(v == facebookDowngradeButton) {
                // Facebook users get the downgrade request; any other user type marks the app
                // ready and closes the screen with result code 2.
                if (CommonApplication.getInstance().getMainResponse().user_type_int == UserType.IS_FACEBOOK.getId()) {
                    executor.submit(facebookDowngradeTask);
                } else {
                    CommonApplication.appReady = true;
                    setResult(2);
                    closeActivity();
                }
            } else if (v == shareEmailButton) {
                final Intent emailIntent = new Intent();
                try {
                    emailIntent.setAction(Intent.ACTION_SEND);
                    // The message/rfc822 type limits the chooser to apps that handle mail.
                    emailIntent.setType("message/rfc822");
                    // SHARE_MESSAGE is a template: $1 becomes the app name and $2 the market URL
                    // from the login response, so a template such as 'Get $1: $2' turns into the
                    // app name followed by the link.
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(StringIds.SHARE_MESSAGE).replace("$1", getString(StringIds.APP_NAME)).replace("$2", CommonApplication.getInstance().getLoginResponse().gameMarketUrl));
                    emailIntent.putExtra(Intent.EXTRA_TEXT,"The email text");
                    startActivity(emailIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    // A failure to start the Intent is only logged; the click then has no visible
                    // effect.
                    CommonApplication.getInstance().logException(ex);
                } catch (Exception e) {
                    CommonApplication.getInstance().logException(e);
                }
            } else if(v == shareSmsButton) {
                // First tries ACTION_VIEW with the mms-sms type. If that start throws, the same
                // Intent is retried as ACTION_SENDTO aimed at the default SMS package, and the
                // start is skipped when there is no default package.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                try {
                    sendIntent.putExtra("sms_body", getString(StringIds.SHARE_MESSAGE).replace("$1", getString(StringIds.APP_NAME)).replace("$2", CommonApplication.getInstance().getLoginResponse().gameMarketUrl));
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    startActivity(sendIntent);
                } catch (Exception e) {
                    try {
                        sendIntent.setAction(Intent.ACTION_SENDTO);
                        String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(SettingsActivity.this);
                        sendIntent.setPackage(defaultSmsPackage);
                        if (defaultSmsPackage != null) {
                            startActivity(sendIntent);
                        }
                    }catch (Exception e2) {
                        AppLog.logError("SettingsActivity", "onClick: e2", e2);
                        CommonApplication.getInstance().logException(e2);
                    }
                    // The first failure is logged after the fallback attempt, whether or not the
                    // fallback started.
                    AppLog.logError("SettingsActivity", "onClick: ", e);
                }
            } else if(v == gtcButton) {
                // Before the terms are accepted, the button opens the GTC dialog; afterwards it
                // opens the feedback Intent, and a failure to start that Intent is ignored.
                if (!CommonApplication.getInstance().getMainResponse().acceptedGtc) {
                    showGtcDialog(Popup.GTC.getId());
                } else {
                    try {
                        startActivity(CommonApplication.getInstance().getFeedbackIntent());
                    } catch (Exception ex) {
                    }
                }
            } else if(v == contactSupportButton) {
                // The base onContactSupport does nothing, so this button has no effect unless a
                // subclass overrides it.
                onContactSupport();
            } else if(v == termsButton) {
                try {
                    // termsUrl and privacyUrl come from the login response; when no app can view
                    // the link, the click is ignored.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonApplication.getInstance().getLoginResponse().termsUrl)));
                } catch (ActivityNotFoundException ex) {
                }
            } else if(v == privacyButton) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonApplication.getInstance().getLoginResponse().privacyUrl)));
                } catch (ActivityNotFoundException ex) {
                }
            } else if(v == responsibleGamingButton) {
                try {
                    // Opens a fixed responsible-gaming page; a missing browser is ignored in the
                    // same way.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gamestudio.example/responsible-gaming/")));
                } catch (ActivityNotFoundException ex) {
                }
            }
        }
    };
    public RecyclerView purchasesList;
    /**
     * Sends the downgrade request with the user's access code and handles the login-style response
     * on the UI thread. It does not open the progress dialog itself, though its handler closes it.
     */
    public Runnable facebookDowngradeTask = new Runnable() {

        private void handleDowngradeResponse(Pair<LoginResponse, ResponseError> data) {
            if (isFinishing()) {
                return;
            }
            hideProgressTask.run();
            // A SUCCESS code logs the analytics event, logs out through the Facebook SDK wrapper
            // and closes the screen with no result set.
            if (data.first != null && LoginResponse.LoginResponseCode.valueOf(data.first.code) == LoginResponse.LoginResponseCode.SUCCESS) {
                AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.FACEBOOK_DOWNGRADE);
                FacebookSdkWrapper.getInstance().logOut();
                closeActivity();
            } else if (data.first != null && LoginResponse.LoginResponseCode.valueOf(data.first.code) == LoginResponse.LoginResponseCode.USERNAME_EXISTS) {
                CommonApplication.getInstance().showCenteredToast("Downgrade is failing because there are multiple accounts", true);
                // logout from facebook
                FacebookSdkWrapper.getInstance().logOut();
                CommonApplication.appReady = true;
                // exit with embedded flow
                setResult(2);
                closeActivity();
            } else if (data.first == null) {
                showPopupTask.run();
            } else {
                // Every other non-null code ends in the generic error message through
                // messageDialog; WRONG_USERNAME first sets result 2 and closes, and then still
                // reaches that message.
                switch (LoginResponse.LoginResponseCode.valueOf(data.first.code)) {
                    case WRONG_USERNAME:
                        // trigger embedded flow
                        setResult(2);
                        closeActivity();
                        break;
                }
                messageDialog.showMessage(StringIds.GENERIC_ERROR);
            }

        }

        @Override
        public void run() {
            pendingAction = this;
            // The access code is read from the main response when the task runs, not when it is
            // submitted, so a retry uses the current value.
            Pair<LoginResponse, ResponseError> data = new FacebookDowngradeRequest(CommonApplication.getInstance().getMainResponse().access_code).call();
            runOnUiThread(() -> {
                handleDowngradeResponse(data);
            });
        }
    };

    /**
     * Handles the failure popup. Button 1 opens the wireless settings screen, button 2 resubmits
     * pendingAction, and any other index only dismisses; the dialog is dismissed before any of
     * these.
     */
    private void onPopupResult(int button) {
        popupDialog.dismiss();
        switch (button) {
            case 1:
                startActivity(new Intent((Settings.ACTION_WIRELESS_SETTINGS)));
                break;
            case 2:
                //retry
                if (pendingAction != null) {
                    executor.submit(pendingAction);
                }
                break;
        }
    }

    /**
     * Reopens the single popup built in initDialogs, and does nothing once onDestroy has cleared
     * it.
     */
    private void showPopup() {
        if (popupDialog != null) {
            popupDialog.show();
        }
    }

    private void onCloseClicked(View v) {
        closeActivity();
    }

    private void enablePushCheckBox() {
        pushCheckBox.setEnabled(true);
    }

    /**
     * Long-press handler on gtcButton: opens the feedback Intent whatever the terms state, and
     * returns true to consume the event.
     */
    private boolean onHiddenLongClick(View v) {
        startActivity(CommonApplication.getInstance().getFeedbackIntent());
        return true;
    }

    /**
     * Submits the change, disables the checkbox, and re-enables it after
     * Constants.BUTTONS_CLICK_ENABLE_DELAY through postDelayed; onPushResponse also re-enables it
     * when the response arrives.
     */
    private void onPushToggled(boolean isOn) {
        executor.submit(new PushNotificationRunnable(isOn));
        pushCheckBox.setEnabled(false);
        pushCheckBox.postDelayed(() -> {
            enablePushCheckBox();
        }, Constants.BUTTONS_CLICK_ENABLE_DELAY);
    }

    /**
     * Profiling consent goes through the same accept/reject request as the terms, with
     * GdprType.PROFILING; the checkbox and consent text change only after the server call
     * succeeds.
     */
    private void onProfilingToggled(boolean isOn) {
        executor.submit(new AcceptRejectGtcRunnable(GdprType.PROFILING, isOn));
    }

    private void enableNewsletterCheckBox() {
        newsletterCheckBox.setEnabled(true);
    }

    /**
     * The toggle sends an empty email with action 0 to subscribe or 1 to unsubscribe: turning the
     * box off makes !isOn true and so gives 1. The empty email is what lets EmailSubscribeRunnable
     * tell a toggle apart from a newly entered address.
     */
    private void onNewsletterToggled(boolean isOn) {
        executor.submit(new EmailSubscribeRunnable("", !isOn ? 1 : 0));
        newsletterCheckBox.setEnabled(false);
        newsletterCheckBox.postDelayed(() -> {
            enableNewsletterCheckBox();
        }, Constants.BUTTONS_CLICK_ENABLE_DELAY);
    }

    /**
     * An invalid address keeps the dialog open and shows a toast; a valid one is submitted with
     * action 0 and the dialog closes. Nothing happens if emailDialog has already been cleared.
     */
    private void onSubscribeEmailEntered(String email) {
        if (emailDialog != null) {
            if (Utilities.isValidEmail(email)) {
                executor.submit(new EmailSubscribeRunnable(email, 0));
                emailDialog.dismiss();
            } else {
                CommonApplication.getInstance().showCenteredToast("Please enter a valid email address!", true);
            }
        }
    }

    /**
     * A new dialog is built on each click, and its listener reports the entered text to
     * onSubscribeEmailEntered.
     */
    private void showSubscribeDialog(View b) {
        emailDialog = new EmailSubscribeDialog(SettingsActivity.this);
        emailDialog.setListener(this::onSubscribeEmailEntered);
        emailDialog.showMessage("Subscribe to our newsletter", "Receive our Special Offers\nand latest news!", "");
        emailDialog.setInputHint("someone@example.com", Color.GRAY);
    }

    /**
     * Wired to newsletterCloseButton; it only hides the layout and leaves any bound purchase list
     * in place.
     */
    private void hideNewsletterLayout(View b) {
        newsletterLayout.setVisibility(View.GONE);
    }

    /**
     * Applies the factor returned by Utilities.calcDialogScale, given the frame and 0.93, to both
     * axes so the frame keeps its proportions, and logs the chosen factor.
     */
    public static void shrinkLayout(FrameLayout wrapFrame) {
        float scale = Utilities.calcDialogScale(wrapFrame, .93f);
        wrapFrame.setScaleX(scale);
        wrapFrame.setScaleY(scale);
        AppLog.logInfo("SettingsActivity", "scale to: " + scale);

    }

    /**
     * Called near the end of onCreate, after the views are bound and before the offline lock-out
     * and the deferred scaling.
     */
    public void onSetupFinished() {
        // hook for subclasses
    }

    /**
     * The close button and both downgrade exits call this method, so an override changes how each
     * of them closes.
     */
    public void closeActivity() {
        finish();
    }

    /**
     * Supplies the tournament type name for the coupon ticket message; this version returns an
     * empty string, so the message shows only the count and a trailing space.
     */
    public String getTournamentTypeName(int typeId) {
        return "";
    }

    /**
     * Only onGtcAccepted sends a request; the other answers change nothing. The dialog
     * is made closable after it is shown.
     */
    public final void showGtcDialog(int popupId) {
        GDPRDialog gtcDialog = new GDPRDialog(this, popupId);
        gtcDialog.setListener(new GDPRDialog.GDPRDialogListener() {
            @Override
            public void onGtcAccepted() {
                // On success, the runnable sets acceptedGtc on the main response, so later
                // gtcButton clicks open the feedback Intent instead of this dialog.
                executor.submit(new AcceptRejectGtcRunnable(GdprType.GTC, true));
            }

            @Override
            public void onProfilingPushAnswered(boolean first, boolean second) {
            }

            @Override
            public void onProfilingAnswered(Boolean accepted) {
            }

            @Override
            public void onPrivacyPolicyOpen() {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonApplication.getInstance().getLoginResponse().privacyUrl)));
                } catch (ActivityNotFoundException ex) {
                }
            }

            @Override
            public void onTermsOpen() {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonApplication.getInstance().getLoginResponse().termsUrl)));
                } catch (ActivityNotFoundException ex) {
                }
            }

            @Override
            public void onMarketingTermsOpen() {
            }

            @Override
            public void onAgeVerified() {
            }
        });
        gtcDialog.show();
        gtcDialog.setClosable(true);
    }

    /**
     * Sends one newsletter request: subscribeAction 0 subscribes and 1 unsubscribes, and whether
     * the email contains '@' decides how a success is shown.
     */
    public class EmailSubscribeRunnable implements Runnable {

        public String email;
        public int subscribeAction;

        public EmailSubscribeRunnable(String email, int subscribeAction) {
            this.email = email;
            this.subscribeAction = subscribeAction;
        }

        /**
         * Runs on the UI thread after the request. It returns at once if the activity is
         * finishing; otherwise it hides progress in the 200, non-200 and failed branches alike.
         */
        private void onSubscribeResponse(Pair<GeneralResponse, ResponseError> data) {
            if (isFinishing()) {
                return;
            }
            if (data.first != null) {
                if (data.first.code == 200) {
                    //success
                    AppLog.logInfo("SettingsActivity", "EmailSubscribeRequest: 200");
                    // With no address, action 0 checks the box and logs activation, while action 1
                    // clears it and logs deactivation. With an address and action 0, the checkbox
                    // replaces the subscribe button and keeps its current checked state; other
                    // combinations change no view.
                    if (subscribeAction == 0 && !email.contains("@")) {
                        newsletterCheckBox.setChecked(true);
                        AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.EMAIL_NEWSLETTER_ACTIVATED);
                    } else if (subscribeAction == 1 && !email.contains("@")) {
                        newsletterCheckBox.setChecked(false);
                        AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.EMAIL_NEWSLETTER_DEACTIVATED);
                    } else if (subscribeAction == 0 && email.contains("@")) {
                        newsletterCheckBox.setVisibility(View.VISIBLE);
                        subscribeButton.setVisibility(View.GONE);
                    }
                } else {
                    // Any code other than 200 shows the email error toast and logs the code.
                    CommonApplication.getInstance().showCenteredToast(getString(StringIds.EMAIL_ERROR_MESSAGE), true);
                    AppLog.logInfo("SettingsActivity", "EmailSubscribeRequest: " + data.first.code);
                }
                hideProgressTask.run();
            } else {
                // A null response shows the same toast and also opens the retry popup.
                CommonApplication.getInstance().showCenteredToast(getString(StringIds.EMAIL_ERROR_MESSAGE), true);
                hideProgressTask.run();
                showPopupTask.run();
            }
        }

        @Override
        public void run() {
            pendingAction = this;
            runOnUiThread(showProgressTask);
            final Pair<GeneralResponse, ResponseError> data = new EmailSubscribeRequest(email, subscribeAction).call();
            runOnUiThread(() -> {
                onSubscribeResponse(data);
            });


        }
    }

    /**
     * Sends the push on/off choice, and applies it to the checkbox, userInfo and preferences once
     * the server answers SUCCESS.
     */
    public class PushNotificationRunnable implements Runnable {

        public final boolean enabled;


        public PushNotificationRunnable(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Opens progress and disables the checkbox until onPushResponse enables it again.
         */
        private void showPushPending() {
            showProgressTask.run();
            pushCheckBox.setEnabled(false);
        }

        private void onPushResponse(Pair<Integer, ResponseError> data) {
            if (isFinishing()) {
                return;
            }
            hideProgressTask.run();

            pushCheckBox.setEnabled(true);
            // Here data.first is the raw response code, mapped through GeneralResponseCode; a null
            // means the request failed and leads to the retry popup.
            if (data.first != null && GeneralResponse.GeneralResponseCode.valueOf(data.first) == GeneralResponse.GeneralResponseCode.SUCCESS) {
                CommonApplication.getInstance().putBooleanPreference(getString(StringIds.PUSH_NOTIFICATIONS_PREF), enabled);
                if (userInfo != null) {
                    userInfo.pushNotificationStatus = enabled ? OnOrOffStatus.ON : OnOrOffStatus.OFF;
                }
                pushCheckBox.setChecked(enabled);
                if (enabled) {
                    // Turning push on also stores PUSH_CONFIRMATION as true; turning it off leaves
                    // that preference as it was.
                    CommonApplication.getInstance().putBooleanPreference(getString(StringIds.PUSH_CONFIRMATION), true);
                    AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.PUSH_NOTIFICATIONS_ACTIVATED);
                } else {
                    AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.PUSH_NOTIFICATIONS_DEACTIVATED);
                }
            } else {
                if (data.first == null) {
                    showPopupTask.run();
                } else {
                    switch (GeneralResponse.GeneralResponseCode.valueOf(data.first)) {
                        case SUCCESS:
                            break;
                    }
                }
            }

        }

        @Override
        public void run() {
            pendingAction = this;
            runOnUiThread(() -> {
                showPushPending();
            });

            // set push option
            if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID
                    || Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC
                    || Constants.GAME_SUB_ID == GameSubId.TANGO
            ) {
                // Only the three listed GameSubId values send the request and get a response
                // handler; for other builds, run only shows progress and disables the checkbox.
                if (enabled) {
                    AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.PUSH_NOTIFICATIONS_ACTIVATED);
                }
                Pair<Integer, ResponseError> data = new AndroidC2DMSetRequest(enabled).call();
                runOnUiThread(() -> {
                    onPushResponse(data);
                });
            }

        }
    }

    /**
     * Records acceptance or rejection of one GdprType with the server, passing null as the
     * request's third argument. Only GTC and PROFILING change local state on success.
     */
    public class AcceptRejectGtcRunnable implements Runnable {
        public GdprType gdprType;
        public boolean accepted;

        public AcceptRejectGtcRunnable(GdprType gdprType, boolean accepted) {
            this.gdprType = gdprType;
            this.accepted = accepted;
        }

        private void updateProfilingCheckBox() {
            profilingCheckBox.setChecked(accepted);
            updateProfilingConsentText(accepted);
        }

        @Override
        public void run() {
            pendingAction = this;
            runOnUiThread(showProgressTask);
            // The result's first half is a String, and only whether it is null is checked.
            Pair<String, ResponseError> result = new AcceptRejectGTCRequest(gdprType, accepted, null).call();
            runOnUiThread(hideProgressTask);
            // After this check, the main-response flags and the preference are written from this
            // worker thread; only the checkbox and consent text update is posted to the UI thread.
            if (isFinishing()) {
                return;
            }
            if (result.first != null) {
                AppLog.logInfo("SettingsActivity", "AcceptRejectGtcRunnable: success");
                if (gdprType == GdprType.GTC) {
                    // For GTC the flag is set true whatever accepted holds.
                    CommonApplication.getInstance().getMainResponse().acceptedGtc = true;
                } else if (gdprType == GdprType.PROFILING) {
                    CommonApplication.getInstance().getMainResponse().acceptedProfiling = accepted;
                    runOnUiThread(() -> {
                        updateProfilingCheckBox();
                    });
                    CommonApplication.getInstance().putBooleanPreference(getString(StringIds.PROFILING_PREF), accepted);
                }
            } else {
                runOnUiThread(showPopupTask);
                AppLog.logInfo("SettingsActivity", "AcceptRejectGtcRunnable: fail");
            }
        }
    }

    /**
     * Redeems the text from the redeem coupon dialog's submit as a coupon code.
     */
    public class CouponRedemptionRunnable implements Runnable {

        public final String couponCode;

        public CouponRedemptionRunnable(String couponCode) {
            this.couponCode = couponCode;
        }

        private void showCouponLoading() {
            showProgressTask.run();
        }

        private void onCouponResponse(Pair<CouponRedemptionResponse, ResponseError> data) {
            if (isFinishing()) {
                return;
            }
            // A success builds one line for each reward above zero, each starting with a newline,
            // and appends them to COUPON_SUCCESS_PREFIX. For example, 500 chips, no diamonds and 2
            // tickets give the prefix, then a line '500 ' plus the chips label, then a line
            // holding the ticket template.
            if (data.first != null && CouponRedemptionResponse.CouponRedemptionResponseCode.valueOf(data.first.code) == CouponRedemptionResponse.CouponRedemptionResponseCode.SUCCESS) {
                String toast = "";
                if (data.first.wonChips > 0) {
                    toast += "\n" + data.first.wonChips + " " + getString(StringIds.WON_CHIPS_LABEL);

                }
                if (data.first.wonDiamonds > 0) {
                    toast += "\n" + data.first.wonDiamonds + " " + getString(StringIds.WON_DIAMONDS_LABEL);
                }
                if (data.first.numberOfTickets > 0) {
                    // The count and type name are joined before String.valueOf, so $1 becomes, for
                    // 2 tickets, '2 ' followed by getTournamentTypeName's result.
                    String wonTicketsMessage = getString(StringIds.WON_TICKETS_TEMPLATE).replace("$1", String.valueOf(data.first.numberOfTickets + " " + getTournamentTypeName(data.first.tournamentTypeId)));
                    toast += "\n" + wonTicketsMessage;
                }
                CommonApplication.getInstance().showCenteredToast(getString(StringIds.COUPON_SUCCESS_PREFIX) + toast, true);
                hideProgressTask.run();
                AnalyticsUtils.logCouponClaimEvent(AnalyticsUtils.AnalyticsEvents.CLAIM_COUPON, data.first);
            } else {
                hideProgressTask.run();
                if (data.first == null) {
                    showPopupTask.run();
                } else {
                    // Six codes share the generic error toast, the three promo-code codes get
                    // their own messages, and a code not listed shows nothing.
                    switch (CouponRedemptionResponse.CouponRedemptionResponseCode.valueOf(data.first.code)) {
                        case EMAIL_DOESNT_EXIST:
                        case GENERAL_USER_NOT_FOUND:
                        case FACEBOOK_ACCESS_IS_CURRENTLY_UNAVAILABLE:
                        case FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID:
                        case MISSING_FIELDS:
                        case UNRECOGNIZED:
                            CommonApplication.getInstance().showCenteredToast(getString(StringIds.GENERIC_ERROR), true);
                            break;
                        case USED_PROMO_CODE:
                            CommonApplication.getInstance().showCenteredToast(getString(StringIds.USED_PROMO_CODE_ERROR), true);
                            break;
                        case INVALID_PROMO_CODE:
                            CommonApplication.getInstance().showCenteredToast(getString(StringIds.INVALID_PROMO_CODE_ERROR), true);
                            break;
                        case EXPIRED_PROMO_CODE:
                            CommonApplication.getInstance().showCenteredToast(getString(StringIds.EXPIRED_PROMO_CODE_ERROR), true);
                            break;
                    }
                }
            }
        }

        @Override
        public void run() {
            pendingAction = this;
            runOnUiThread(() -> {
                showCouponLoading();
            });
            // The code is sent exactly as it came from the dialog, with the access code from the
            // main response; nothing checks it before sending.
            Pair<CouponRedemptionResponse, ResponseError> data = new CouponRedemptionRequest(CommonApplication.getInstance().getMainResponse().access_code, couponCode).call();
            runOnUiThread(() -> {
                onCouponResponse(data);
            });
        }
    }

    /**
     * Binds one row per purchase, showing its date, a text for the goods bought and its price. It
     * holds the list it is given and does not change it.
     */
    public class PurchasesAdapter extends RecyclerView.Adapter {

        public List<PurchasedItemResponse> purchases;

        public PurchasesAdapter(List<PurchasedItemResponse> purchases) {
            this.purchases = purchases;
        }


        @Override
        public int getItemCount() {
            // The row count follows the list size at each call, so an empty list shows no rows.
            return purchases.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPurchase((PurchaseViewHolder) holder, position);
        }

        /**
         * Bundles fold their details into five fixed slots, in the order chips, diamonds, spins,
         * scratches and tickets, joined with ', '. A later detail of the same type overwrites its
         * slot, except tickets, whose amounts add up. For example, CHIPS 1000, TICKETS 1 and
         * TICKETS 2 give 'Bundle: ' plus the abbreviated chips value, ' chips, 3 tournament
         * tickets'.
         */
        public void bindPurchase(PurchaseViewHolder holder, int position) {
            PurchasedItemResponse purchase = purchases.get(position);
            holder.dateText.setText(Utilities.formatDateTime(purchase.timestamp));
            if (purchase.virtualGoodType == VirtualGoodType.PRODUCT_BUNDLE) {
                if (purchase.bundleDetails == null) {
                    holder.detailsText.setText("Bundle");
                } else {
                    int ticketNumber = 0;
                    String[] strings = new String[5];
                    for (int i = 0; i < purchase.bundleDetails.size(); i++) {
                        BundleDetails string = purchase.bundleDetails.get(i);
                        if (purchase.bundleDetails.get(i).virtualGoodType == VirtualGoodType.CHIPS) {
                            strings[0] = FormatMoney.formatAbbreviated(string.value) + " chips";

                        } else if (purchase.bundleDetails.get(i).virtualGoodType == VirtualGoodType.DIAMONDS) {
                            strings[1] = FormatMoney.formatAbbreviated(string.value) + " diamonds";
                        } else if (purchase.bundleDetails.get(i).virtualGoodType == VirtualGoodType.LUCKYWHEEL_SPINS) {
                            // Singular wording is used only for exactly 1, so 0 reads '0 spins'.
                            String spinsWord = string.amount == 1 ? " spin" : " spins";
                            strings[2] = string.amount + spinsWord;
                        } else if (purchase.bundleDetails.get(i).virtualGoodType == VirtualGoodType.LUCKY_SCRATCH_TICKETS) {
                            String scratchesWord = string.amount == 1 ? " scratch" : " scratches";
                            strings[3] = string.amount + scratchesWord;
                        } else if (purchase.bundleDetails.get(i).virtualGoodType == VirtualGoodType.TICKETS) {
                            ticketNumber += string.amount;
                            // Singular or plural is chosen from the running total, so the word
                            // still matches after amounts are summed.
                            String ticketsText = ticketNumber == 1 ? "ticket" : "tickets";
                            strings[4] = ticketNumber + " tournament " + ticketsText;
                        }
                    }
                    StringBuilder bundleText = new StringBuilder();
                    for (int i = 0; i < strings.length; i++) {
                        if (strings[i] != null) {
                            if (bundleText.length() > 0) {
                                bundleText.append(", ");
                            }
                            bundleText.append(strings[i]);
                        }
                    }
                    // Detail types outside the five slots add nothing, so a bundle made only of
                    // them reads 'Bundle: ' with nothing after it.
                    holder.detailsText.setText("Bundle: " + bundleText.toString());
                }

            } else {
                // A single good shows its abbreviated value and its enum name in lower case, so
                // DIAMONDS gives 'diamonds'.
                holder.detailsText.setText(FormatMoney.formatAbbreviated(purchase.value) + " " + purchase.virtualGoodType.toString().toLowerCase());
            }

            // Two decimals in the device's default locale, then ' $', so 4.5 gives '4.50 $' where
            // the locale uses a point.
            holder.priceText.setText(String.format("%.2f", purchase.price) + " $");
        }

        @Override
        public PurchaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row view is inflated unattached to the parent; RecyclerView attaches it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.PURCHASE_ITEM, parent, false);
            return new PurchaseViewHolder(view);
        }

        public class PurchaseViewHolder extends RecyclerView.ViewHolder {

            public MyTextView dateText;
            public MyTextView detailsText;
            public MyTextView priceText;

            /**
             * The three text views are looked up once here and reused each time the holder is
             * bound.
             */
            public PurchaseViewHolder(View itemView) {
                super(itemView);
                dateText = (MyTextView) itemView.findViewById(ViewIds.PURCHASE_DATE);
                detailsText = (MyTextView) itemView.findViewById(ViewIds.PURCHASE_DETAILS);
                priceText = (MyTextView) itemView.findViewById(ViewIds.PURCHASE_PRICE);
            }
        }
    }

    /**
     * The null checks let these tasks run after onDestroy has cleared the dialog. They touch
     * views, so worker threads post them with runOnUiThread, and code already on the UI thread
     * calls run directly.
     */
    public Runnable showProgressTask = new Runnable() {
        @Override
        public void run() {
            if (SettingsActivity.this.progressDialog != null) {
                SettingsActivity.this.progressDialog.show();
            }
        }
    };
    public Runnable hideProgressTask = new Runnable() {
        @Override
        public void run() {
            if (SettingsActivity.this.progressDialog != null) {
                SettingsActivity.this.progressDialog.dismiss();
            }
        }
    };
    /**
     * Wraps showPopup so it can be posted or run like the other tasks.
     */
    public Runnable showPopupTask = () -> showPopup();

    /**
     * cancelDeletion false asks for deletion and true cancels a pending one. On success, a toast
     * is shown and loadStatusTask is resubmitted so the notice and buttons follow the new state;
     * on failure, the retry popup opens.
     */
    public class AccountTerminationRunnable implements Runnable {

        public boolean cancelDeletion;

        public AccountTerminationRunnable(boolean cancelDeletion) {
            this.cancelDeletion = cancelDeletion;
        }

        @Override
        public void run() {
            pendingAction = this;
            runOnUiThread(showProgressTask);
            Pair<GeneralResponse, ResponseError> result = new AccountTerminationRequest(cancelDeletion).call();
            runOnUiThread(hideProgressTask);
            if (isFinishing()) {
                return;
            }
            if (result.first != null) {
                if (!cancelDeletion) {
                    AppLog.logInfo("SettingsActivity", "deleteUserRunnable: success");
                    CommonApplication.getInstance().showCenteredToast("Your account is marked for deletion!", true);
                } else {
                    CommonApplication.getInstance().showCenteredToast("Your account deletion has been canceled!", true);
                }
                executor.submit(loadStatusTask);
            } else {
                runOnUiThread(showPopupTask);
                AppLog.logInfo("SettingsActivity", "deleteUserRunnable: fail");
            }
        }
    }

    /**
     * Must run before anything submits to the executor or shows progress. The pool has no core
     * threads, at most four threads, an unbounded queue and a five-second idle timeout.
     * ThreadPoolExecutor adds threads beyond one only when its queue is full, which this queue
     * never is, so tasks run one at a time in submission order. DiscardPolicy silently drops tasks
     * submitted after shutdown.
     */
    public final void initDialogs() {
        // executor
        executor = new ThreadPoolExecutor(0, 4, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadPoolExecutor.DiscardPolicy());
        // progress dialog
        progressDialog = new CustomProgressDialog(new WeakReference<>(this));
        // The progress dialog refers to the activity through a WeakReference and can be cancelled
        // by the user.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(true);
        //message dialog
        messageDialog = new MessageDialog(this);

        // popup dialog
        popupDialog = new GeneralMessageDialog(this, getString(StringIds.SETTINGS_POPUP_TITLE), new int[]{LayoutIds.BUTTON_FIRST, LayoutIds.BUTTON_FIRST, LayoutIds.BUTTON_LAST}, new int[]{StringIds.POPUP_BUTTON_1, StringIds.POPUP_BUTTON_2, StringIds.POPUP_BUTTON_3});
        popupDialog.setClosable(false);
        popupDialog.addListener(this::onPopupResult);
    }

    /**
     * Without a main response it returns right after super, so no layout, dialog or executor is
     * created and the view and dialog fields stay null. Otherwise order matters: initDialogs comes
     * first because the tasks and listeners use the executor and dialogs, and the views that
     * loadStatusTask touches are bound before it is submitted.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CommonApplication.getInstance().getMainResponse() == null) {
            return;
        }

        // Volume keys on this screen adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(LayoutIds.SETTINGS_ACTIVITY);

        initDialogs();

        // close button
        closeButton = (Button) findViewById(ViewIds.HIDE_SETTINGS);
        // The close button leaves through closeActivity, so an override applies here too.
        closeButton.setOnClickListener(this::onCloseClicked);

        subscribeButton = (Button) findViewById(ViewIds.SUBSCRIBE_BUTTON);
        subscribeButton.setVisibility(View.GONE);

        deleteAccountLayout = (LinearLayout) findViewById(ViewIds.DELETE_ACCOUNT_LAYOUT);

        generalTab = (MyTextView) findViewById(ViewIds.GENERAL_TAB);
        profileTab = (MyTextView) findViewById(ViewIds.PROFILE_TAB);
        supportTab = (MyTextView) findViewById(ViewIds.SUPPORT_TAB);

        generalTab.setOnClickListener(tabClickListener);
        profileTab.setOnClickListener(tabClickListener);
        supportTab.setOnClickListener(tabClickListener);

        generalPanel = findViewById(ViewIds.GENERAL_PANEL);
        profilePanel = findViewById(ViewIds.PROFILE_PANEL);
        supportPanel = findViewById(ViewIds.SUPPORT_PANEL);


        soundEffectsCheckBox = (SettingsCheckBox) findViewById(ViewIds.SOUND_EFFECTS_CHECK);
        musicCheckBox = (SettingsCheckBox) findViewById(ViewIds.MUSIC_CHECK);
        seasonalThemeCheckBox = (SettingsCheckBox) findViewById(ViewIds.SEASONAL_CHECK);


        soundEffectsCheckBox.setUp("Sounds Effects", StringIds.SOUND_EFFECTS_LABEL, CheckBoxIcons.AUDIO_ICON);
        musicCheckBox.setUp("Background Music", StringIds.BACKGROUND_MUSIC_LABEL, CheckBoxIcons.AUDIO_ICON);
        seasonalThemeCheckBox.setUp("Seasonal Theme", StringIds.SEASONAL_THEME_LABEL, CheckBoxIcons.SEASONAL_ICON);

        newsletterCheckBox = (SettingsCheckBox) findViewById(ViewIds.NEWSLETTER_CHECK);
        profilingCheckBox = (SettingsCheckBox) findViewById(ViewIds.PROFILING_CHECK);
        pushCheckBox = (SettingsCheckBox) findViewById(ViewIds.PUSH_CHECK);
        dailyBonusCheckBox = (SettingsCheckBox) findViewById(ViewIds.DAILY_BONUS_CHECK);
        hourlyBonusCheckBox = (SettingsCheckBox) findViewById(ViewIds.HOURLY_BONUS_CHECK);
        newsletterCheckBox.setUp("Newsletter Via Mail", StringIds.NEWSLETTER_PREF, CheckBoxIcons.NEWSLETTER_ICON);
        profilingCheckBox.setUp("Consent to receive bonus FREE chips and personalised offers.", StringIds.PROFILING_PREF,  CheckBoxIcons.PROFILING_ICON);
        // Profiling starts from the main response's acceptedProfiling, with the consent text that
        // matches it.
        profilingCheckBox.setChecked(CommonApplication.getInstance().getMainResponse().acceptedProfiling);
        updateProfilingConsentText(CommonApplication.getInstance().getMainResponse().acceptedProfiling);
        pushCheckBox.setUp("Push Notifications", StringIds.PUSH_NOTIFICATIONS_PREF, CheckBoxIcons.PUSH_ICON);
        dailyBonusCheckBox.setUp("DailyBonus Notifications", StringIds.DAILY_BONUS_PREF, CheckBoxIcons.DAILY_BONUS_ICON);
        hourlyBonusCheckBox.setUp("Hourly BonusNotifications", StringIds.HOURLY_BONUS_PREF, CheckBoxIcons.HOURLY_BONUS_ICON);

        // Only these three toggles and the subscribe button get handlers here; the sound, music,
        // seasonal, daily and hourly boxes are only set up.
        pushCheckBox.setListener(this::onPushToggled);
        profilingCheckBox.setListener(this::onProfilingToggled);
        newsletterCheckBox.setListener(this::onNewsletterToggled);
        subscribeButton.setOnClickListener(this::showSubscribeDialog);

        // contact us button
        contactButton = (MyButton) findViewById(ViewIds.CONTACT_BUTTON);

        // purchases button
        purchasesButton = (MyButton) findViewById(ViewIds.PURCHASES_BUTTON);

        deleteAccountButton = (MyButton) findViewById(ViewIds.DELETE_ACCOUNT_BUTTON);
        deletionNoticeView = findViewById(ViewIds.DELETION_NOTICE_TEXT);
        cancelDeletionButton = (MyButton) findViewById(ViewIds.CANCEL_DELETION_BUTTON);
        deletionDateText = (MyTextView) findViewById(ViewIds.DELETION_DATE_TEXT);

        facebookDowngradeButton = (LinearLayout) findViewById(ViewIds.DOWNGRADE_BUTTON);
        facebookIcon = (ImageView) findViewById(ViewIds.FACEBOOK_ICON);

        shareEmailButton = (MyButton) findViewById(ViewIds.SHARE_EMAIL_BUTTON);
        shareSmsButton = (MyButton) findViewById(ViewIds.SHARE_SMS_BUTTON);
        gtcButton = (MyButton) findViewById(ViewIds.GTC_BUTTON);
        contactSupportButton = (MyButton) findViewById(ViewIds.CONTACT_SUPPORT_BUTTON);
        termsButton = (MyButton) findViewById(ViewIds.TERMS_BUTTON);
        privacyButton = (MyButton) findViewById(ViewIds.PRIVACY_BUTTON);
        responsibleGamingButton = (MyButton) findViewById(ViewIds.RESPONSIBLE_GAMING_BUTTON);

        contactButton.setOnClickListener(mainClickListener);
        purchasesButton.setOnClickListener(mainClickListener);
        deleteAccountButton.setOnClickListener(mainClickListener);
        cancelDeletionButton.setOnClickListener(mainClickListener);
        facebookDowngradeButton.setOnClickListener(mainClickListener);
        shareEmailButton.setOnClickListener(mainClickListener);
        shareSmsButton.setOnClickListener(mainClickListener);
        gtcButton.setOnClickListener(mainClickListener);
        contactSupportButton.setOnClickListener(mainClickListener);
        termsButton.setOnClickListener(mainClickListener);
        privacyButton.setOnClickListener(mainClickListener);
        responsibleGamingButton.setOnClickListener(mainClickListener);

        selectTab(TABS.GENERAL);

        // The two listed GameSubId values hide the push checkbox entirely.
        if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
            pushCheckBox.setVisibility(View.GONE);
        }

        // The load runs on a worker, and its runOnUiThread calls queue on the main thread, so they
        // run after onCreate returns.
        executor.submit(loadStatusTask);

        ((MyTextView) findViewById(ViewIds.VERSION)).setText("Game Version: " + Constants.GAME_VERSION_NAME);
        ((MyTextView) findViewById(ViewIds.PLAYER_ID)).setText("Player ID: " + CommonApplication.getInstance().getMainResponse().general_uid);
        // These purchase views are bound after the status load is submitted; only
        // loadPurchasesTask and the close button use them, and both start from a click.
        newsletterLayout = (LinearLayout) findViewById(ViewIds.NEWSLETTER_LAYOUT);
        purchasesList = (RecyclerView) findViewById(ViewIds.PURCHASES_LIST);
        noPurchasesText = (MyTextView) findViewById(ViewIds.NO_PURCHASES_TEXT);
        newsletterCloseButton = (Button) findViewById(ViewIds.NEWSLETTER_CLOSE_BUTTON);
        newsletterCloseButton.setOnClickListener(this::hideNewsletterLayout);

        newsletterLayout.setVisibility(View.GONE);
        noPurchasesText.setVisibility(View.GONE);
        purchasesList.setVisibility(View.GONE);

        onSetupFinished();

        // When offline, the three server-backed toggles are disabled and the consent text is reset
        // to the not-consented version, which also writes consent false into the ads MetaData.
        if (!CommonApplication.isOnlineAndReady()) {
            newsletterCheckBox.setEnabled(false);
            pushCheckBox.setEnabled(false);
            profilingCheckBox.setEnabled(false);
            updateProfilingConsentText(false);
        }

        FrameLayout wrapFrame = (FrameLayout) findViewById(ViewIds.ONLY_SETTINGS_LAYOUT);
        // The scaling is handed to Utilities.runAfterLayout instead of running here.
        Utilities.runAfterLayout(wrapFrame, () -> {
            shrinkLayout(wrapFrame);
        });

        // A long press on gtcButton opens the feedback Intent, while a normal click follows
        // mainClickListener.
        gtcButton.setOnLongClickListener(this::onHiddenLongClick);
    }

    /**
     * Hides, cancels and clears each dialog, clears pendingAction and shuts the executor down.
     * shutdown lets running and queued tasks finish; those that touch the dialogs afterwards meet
     * the null checks in the progress tasks and showPopup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.hide();
            progressDialog.cancel();
            progressDialog = null;
        }
        if (popupDialog != null) {
            popupDialog.hide();
            popupDialog.cancel();
            popupDialog = null;
        }
        if (messageDialog != null) {
            messageDialog.hide();
            messageDialog.cancel();
            messageDialog = null;
        }
        if (redeemCouponDialog != null) {
            redeemCouponDialog.hide();
            redeemCouponDialog.cancel();
            redeemCouponDialog = null;
        }
        if (emailDialog != null) {
            emailDialog.hide();
            emailDialog.cancel();
            emailDialog = null;
        }
        // Clearing pendingAction means a retry press after this point has nothing to resubmit.
        pendingAction = null;
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        CommonApplication.playSound(1);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onContactSupport() {

    }

    /**
     * Marks one tab label as selected and shows its panel while hiding the other two; asking for
     * the tab already shown returns early without touching any view.
     */
    public void selectTab(TABS tabIndex) {
        if (currentTab == tabIndex) {
            return;
        }

        switch (tabIndex) {
            case GENERAL:
                generalTab.setSelected(true);
                profileTab.setSelected(false);
                supportTab.setSelected(false);
                generalPanel.setVisibility(View.VISIBLE);
                profilePanel.setVisibility(View.GONE);
                supportPanel.setVisibility(View.GONE);
                break;
            case PROFILE:
                generalTab.setSelected(false);
                profileTab.setSelected(true);
                supportTab.setSelected(false);
                generalPanel.setVisibility(View.GONE);
                profilePanel.setVisibility(View.VISIBLE);
                supportPanel.setVisibility(View.GONE);
                break;
            case SUPPORT:
                generalTab.setSelected(false);
                profileTab.setSelected(false);
                supportTab.setSelected(true);
                generalPanel.setVisibility(View.GONE);
                profilePanel.setVisibility(View.GONE);
                supportPanel.setVisibility(View.VISIBLE);
                break;
        }
        // Stored only after the views change, so the early return above sees the tab actually
        // shown.
        currentTab = tabIndex;
    }

    /**
     * Builds 'Read our ' plus a clickable link text: the consent terms when profiling is false and
     * the withdrawal terms when it is true. Each span starts at the length minus the link's
     * length, so 'Read our ' (9) plus the 33-character consent text gives a span from 9 to 42. The
     * same call also writes privacy.consent into the Unity Ads MetaData.
     */
    public final void updateProfilingConsentText(boolean profiling) {

        SpannableStringBuilder builder = new SpannableStringBuilder("Read our ");
        if (!profiling) {
            String privacyText = "Marketing Profiling Consent Terms";
            builder.append(privacyText);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gamestudio.example/customized-marketing-consent")));
                    } catch (ActivityNotFoundException e) {
                    }
                }
            }, builder.length() - privacyText.length(), builder.length(), 0);
        }
        else {
            String  privacyText = "Marketing Profiling Withdrawal Terms";
            builder.append(privacyText);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gamestudio.example/customized-marketing-consent-withdrawal")));
                    } catch (ActivityNotFoundException e) {
                    }
                }
            }, builder.length() - privacyText.length(), builder.length(), 0);
        }


        // white color
        builder.setSpan(new ForegroundColorSpan(-1), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps on the subtitle.
        profilingCheckBox.getTxtSetsCheckBoxSubtitle().setMovementMethod(LinkMovementMethod.getInstance());
        profilingCheckBox.getTxtSetsCheckBoxSubtitle().setText(builder, TextView.BufferType.SPANNABLE);
        profilingCheckBox.getTxtSetsCheckBoxSubtitle().setVisibility(View.VISIBLE);

        MetaData metaData = new MetaData(SettingsActivity.this);
        metaData.set("privacy.consent", profiling);
        metaData.commit();
    }
}
