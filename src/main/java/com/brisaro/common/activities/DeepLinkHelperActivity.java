/*
 * Receives deep-link intents, copies values from the link URI or from Branch link data into
 * CommonApplication preferences, then opens the login, lobby or splash screen. onCreate either
 * jumps straight to gotoNextActivity for notification launches or passes an intent with data to
 * onNewIntent, which parses om_action, promo and promoExtra. onStart then starts a Branch session
 * on the current intent's data. Its callback, onBranchInitFinished, stores popup, coupon, remote
 * action and pals values and always ends by calling gotoNextActivity. gotoNextActivity chooses the
 * target screen from the application's main response, the stored access code and the activities
 * the application tracks.
 */
package com.brisaro.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.google.gson.JsonSyntaxException;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.Objects;

import org.json.JSONObject;

import unnamed.DeepLinkUtils;
import unnamed.AppLog;
import unnamed.StringIds;

/**
 * Short-lived entry activity: every navigation path runs through gotoNextActivity, which finishes
 * it.
 */
public class DeepLinkHelperActivity extends Activity {

    public DeepLinkHelperActivity() {
        super();
    }

    @Override
    public Uri getReferrer() {
        // From API 22 the platform supplies the referrer; on older devices DeepLinkUtils computes
        // it from this activity.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? super.getReferrer() : DeepLinkUtils.getReferrer(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A notification launch skips all link parsing and navigates at once, so no promo or
        // om_action preference is written on this path.
        if (this.getIntent().getBooleanExtra("notification_parameter", false)) {
            this.logDebug("onCreate deep_link_activity_notification_parameter start game");
            this.gotoNextActivity();
        } else {
            Intent intent = this.getIntent();
            if (intent != null && intent.getDataString() != null) {
                this.logDebug("onCreate proccess deepLink intent");
                // The launch intent goes through onNewIntent, so a first launch and a re-delivered
                // link share the same parsing and preference writes.
                this.onNewIntent(intent);
            } else {
                if (intent != null && intent.getDataString() != null
                        && Objects.requireNonNull(intent.getDataString()).contains("://open")) {
                    return;
                }
                // Reached when there is no intent or no data string; onStart still runs its Branch
                // session before the finish takes effect.
                this.logDebug("onCreate deepLing not proccessed, call finish() ");
                this.finish();
            }
        }

    }

    public final void logDebug(String message) {
        // Messages are written only when the application is flagged debuggable.
        if (CommonApplication.getInstance().debuggable) {
            AppLog.info("DeepLinkHelperActivity", message);
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent() calls, including the Branch session
        // setup in onStart, see this link rather than the launch intent.
        this.setIntent(intent);
        if (intent != null) {
            // Marks the intent with branch_force_new_session, an extra the Branch SDK reads when
            // it sees this intent.
            intent.putExtra("branch_force_new_session", true);
        }

        String action = intent.getAction();
        String dataString = intent.getDataString();
        // Only VIEW intents that carry a data string are parsed; any other action leaves the
        // preferences untouched.
        if ("android.intent.action.VIEW".equals(action) && dataString != null) {
            try {
                Uri data = intent.getData();
                String queryParameter;

                try {
                    queryParameter = data.getQueryParameter("om_action");
                    long omAction = -1L;
                    // The key om_action is read first and omaction is the fallback. With neither
                    // present, the stored preference keeps its old value and -1 is only logged.
                    if (data.getQueryParameter("om_action") != null) {
                        queryParameter = data.getQueryParameter("om_action");
                    } else {
                        queryParameter = data.getQueryParameter("omaction");
                    }

                    if (queryParameter != null) {
                        // A non-numeric value such as om_action=abc throws NumberFormatException,
                        // which stores -1 instead.
                        omAction = Long.valueOf(queryParameter);
                        CommonApplication.getInstance().putLongPreference(this.getString(StringIds.pref_om_action), omAction);
                    }

                    StringBuilder omActionMessage = (new StringBuilder()).append("onNewIntent received -> om_action: ");
                    omActionMessage.append(omAction);
                    this.logDebug(omActionMessage.toString());
                } catch (NumberFormatException e) {
                    CommonApplication.getInstance().putLongPreference(this.getString(StringIds.pref_om_action), -1L);
                }

                int promo;
                StringBuilder message;
                try {
                    // Integer.parseInt also throws NumberFormatException for a missing parameter
                    // (null). So a link without promo stores -1 and falls through to the
                    // path-segment lookup below.
                    promo = Integer.parseInt(data.getQueryParameter("promo"));
                    CommonApplication.getInstance().putIntPreference(this.getString(StringIds.pref_promo_id), promo);
                    message = new StringBuilder();
                    message.append("onNewIntent received -> promo : ");
                    message.append(promo);
                    this.logDebug(message.toString());
                } catch (NumberFormatException e) {
                    CommonApplication.getInstance().putIntPreference(this.getString(StringIds.pref_promo_id), -1);
                    promo = -1;
                }

                try {
                    queryParameter = data.getQueryParameter("promoExtra");
                    // As with om_action, promoExtra is preferred and promoextra is the fallback. A
                    // missing value is logged as null but not stored, so an earlier promo extra
                    // stays in place.
                    if (data.getQueryParameter("promoExtra") != null) {
                        queryParameter = data.getQueryParameter("promoExtra");
                    } else {
                        queryParameter = data.getQueryParameter("promoextra");
                    }

                    if (queryParameter != null) {
                        CommonApplication.getInstance().putStringPreference(this.getString(StringIds.pref_promo_extra), queryParameter);
                    }

                    message = new StringBuilder();
                    message.append("onNewIntent received -> promoExtra : ");
                    message.append(queryParameter);
                    this.logDebug(message.toString());
                } catch (Exception e) {
                    CommonApplication.getInstance().putStringPreference(this.getString(StringIds.pref_promo_extra), "");
                }

                // No promo query parameter: take the popup name from the last path segment
                if (promo == -1) {
                    try {
                        String path;
                        // One trailing slash is dropped so that a link ending in "/" still yields
                        // its last real segment.
                        if (dataString.endsWith("/")) {
                            path = dataString.substring(0, dataString.length() - 1);
                        } else {
                            path = dataString;
                        }

                        int lastSlash = path.lastIndexOf("/");
                        String lastSegment = path.substring(lastSlash + 1);
                        String popupName;
                        if (lastSegment.contains("?")) {
                            popupName = lastSegment;
                            // With more than one "?" the split has more than two parts, and the
                            // whole segment, query included, is passed to Popup.getFromString.
                            if (lastSegment.split("\\?").length == 2) {
                                popupName = lastSegment.split("\\?")[0];
                            }
                        } else {
                            popupName = lastSegment;
                        }

                        promo = Popup.getFromString(popupName);
                        StringBuilder promoMessage = (new StringBuilder()).append("onNewIntent received -> *promo : ");
                        promoMessage.append(promo);
                        this.logDebug(promoMessage.toString());
                        // Whatever id Popup.getFromString returns is stored, even when it is zero
                        // or negative.
                        CommonApplication.getInstance().putIntPreference(this.getString(StringIds.pref_promo_id), promo);
                    } catch (Exception e) {
                        CommonApplication.getInstance().putIntPreference(this.getString(StringIds.pref_promo_id), -1);
                    }
                }

                // Only a positive id is tracked and leads to navigation. Otherwise this method
                // neither navigates nor finishes, and the Branch callback started in onStart still
                // calls gotoNextActivity.
                if (promo > 0) {
                    DeepLinkUtils.trackPromoOpened(promo, this.getReferrer(), this.getString(StringIds.deep_link_tracking_label));
                    this.gotoNextActivity();
                }
            } catch (JsonSyntaxException | IllegalStateException e) {
                AppLog.logError("DeepLinkHelperActivity", "onNewIntent ex: " + e);
                CommonApplication.getInstance().logException(e);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Branch is initialised lazily. The instance is checked again because initBranch may still
        // leave it null, in which case no session starts and no callback arrives.
        if (Branch.getInstance() == null) {
            CommonApplication.getInstance().initBranch();
        }

        if (Branch.getInstance() != null) {
            // The session uses getIntent().getData(), which is the newest intent stored by
            // onNewIntent.
            Branch.sessionBuilder(this)
                    .withCallback((branchUniversalObject, linkProperties, error) ->
                            this.onBranchInitFinished(branchUniversalObject, linkProperties, error))
                    .withData(this.getIntent().getData())
                    .init();
        }

    }

    @Override
    public void onStop() {
        // DeepLinkUtils is notified before the platform's own onStop handling runs.
        DeepLinkUtils.onActivityStop();
        super.onStop();
    }

    /**
     * Every call ends in gotoNextActivity: either after a new link click is processed, or at the
     * bottom for errors, missing data, non-click sessions and repeated clicks.
     */
    private void onBranchInitFinished(BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, BranchError error) {
        if (error == null && branchUniversalObject != null) {
            this.logDebug("onStart branch.io proccess Deep Link");
            JSONObject params = branchUniversalObject.convertToJson();
            // Stores the last handled +click_timestamp; 0 is the default before any click has been
            // handled.
            Long prevTimestamp = CommonApplication.getInstance().getPreferences().getLong("branchPrevProccessedItemTimestamp", 0L);
            // Only sessions opened from a Branch link click are processed; organic opens go
            // straight to navigation.
            if (params.length() > 0 && params.optBoolean("+clicked_branch_link", false)) {
                long clickTimestamp = params.optLong("+click_timestamp");
                // Skip a link click that was already handled
                if (clickTimestamp != prevTimestamp) {
                    // Example: a click with timestamp 1000 is stored and processed. A later
                    // callback reporting 1000 again matches prevTimestamp and skips to the final
                    // gotoNextActivity.
                    CommonApplication.getInstance().putLongPreference("branchPrevProccessedItemTimestamp", clickTimestamp);
                    // A missing mode counts as local. A mode that is neither local nor remote
                    // stores nothing here but still reaches the pals check and navigation.
                    String mode = params.optString("mode", "local");
                    if (mode.equals("local")) {
                        // Local links need a positive popupId; -1 is the default when the key is
                        // absent.
                        int popupId = params.optInt("popupId", -1);
                        if (popupId > 0) {
                            StringBuilder message = new StringBuilder();
                            message.append("parseBranchIoParams Branch.io ------------> ");
                            message.append(params.optBoolean("+is_first_session"));
                            message.append(" || ");
                            message.append(params.optBoolean("+clicked_branch_link"));
                            this.logDebug(message.toString());
                            message = new StringBuilder();
                            message.append("parseBranchIoParams Branch.io onInitFinished (local) promo: ");
                            message.append(popupId);
                            this.logDebug(message.toString());
                            CommonApplication.getInstance().putIntPreference(this.getString(StringIds.pref_promo_id), popupId);
                            // Only popup 23 reads a coupon. optString returns an empty string for
                            // a missing key, so an empty coupon can be stored.
                            if (popupId == 23) {
                                String coupon = params.optString("coupon");
                                if (coupon != null) {
                                    CommonApplication.getInstance().putStringPreference(this.getString(StringIds.pref_promo_extra), coupon);
                                    StringBuilder couponMessage = new StringBuilder();
                                    couponMessage.append("parseBranchIoParams Branch.io received -> coupon: ");
                                    couponMessage.append(coupon);
                                    this.logDebug(couponMessage.toString());
                                }
                            }

                            // Reports the processed action to Branch only for local links with a
                            // positive popup id.
                            Branch.getInstance().userCompletedAction("processed");
                        }
                    } else if (mode.equals("remote")) {
                        // om_action is stored only when it is positive, so the default -1 leaves
                        // any earlier value alone.
                        Long omAction = params.optLong("om_action", -1L);
                        if (omAction != null && omAction > 0L) {
                            CommonApplication.getInstance().putLongPreference(this.getString(StringIds.pref_om_action), omAction);
                            StringBuilder omActionMessage = new StringBuilder();
                            omActionMessage.append("parseBranchIoParams Branch.io received -> om_action: ");
                            omActionMessage.append(omAction);
                            this.logDebug(omActionMessage.toString());
                        }

                        // The class name is stored only when non-empty, since optString yields ""
                        // for a missing key.
                        String omActionCls = params.optString("om_action_cls");
                        if (omActionCls != null && omActionCls.length() > 0) {
                            CommonApplication.getInstance().putStringPreference(this.getString(StringIds.pref_om_action_cls), omActionCls);
                            StringBuilder omActionClsMessage = new StringBuilder();
                            omActionClsMessage.append("parseBranchIoParams Branch.io received -> om_action_cls: ");
                            omActionClsMessage.append(omActionCls);
                            this.logDebug(omActionClsMessage.toString());
                        }

                        StringBuilder remoteMessage = new StringBuilder();
                        remoteMessage.append("parseBranchIoParams Branch.io onInitFinished (remote) | om_action: ");
                        remoteMessage.append(omAction);
                        remoteMessage.append(" | om_actions_cls: ");
                        remoteMessage.append(omActionCls);
                        this.logDebug(remoteMessage.toString());
                        Branch.getInstance().userCompletedAction("processed");
                    }

                    // Pals data is checked for every mode. The token is kept out of the log, and
                    // the ref is stored even when empty.
                    String palsToken = params.optString("pals_token");
                    if (palsToken != null && palsToken.length() > 0) {
                        String palsRef = params.optString("pals_ref");
                        StringBuilder palsMessage = new StringBuilder();
                        palsMessage.append("palsToken: <received>");
                        palsMessage.append(" -- palsRef: ");
                        palsMessage.append(palsRef);
                        this.logDebug(palsMessage.toString());
                        CommonApplication.getInstance().putStringPreference(this.getString(StringIds.pref_pals_token), palsToken);
                        CommonApplication.getInstance().putStringPreference(this.getString(StringIds.pref_pals_ref), palsRef);
                    }

                    this.gotoNextActivity();
                    return;
                }
            }
        } else {
            StringBuilder errorMessage = new StringBuilder();
            errorMessage.append("Branch.io error: ");
            errorMessage.append(error);
        }

        this.gotoNextActivity();
    }

    /**
     * Target choice, in order of precedence: with a second activity present nothing starts and
     * this activity just finishes. With no stored access code and a current activity, the login
     * screen is reordered to the front. Otherwise the lobby opens if a main response exists, and
     * the splash screen opens if none exists.
     */
    public final void gotoNextActivity() {
        StringBuilder message = (new StringBuilder()).append("gotoActivity mainResponse: ");
        message.append(CommonApplication.getInstance().getMainResponse());
        this.logDebug(message.toString());
        SharedPreferences preferences = CommonApplication.getInstance().getPreferences();
        int accessCodeKeyId = StringIds.pref_access_code;
        String accessCodeKey = this.getString(accessCodeKeyId);
        // The access code itself is never logged, only whether it is set.
        String accessCode = preferences.getString(accessCodeKey, (String) null);
        message = (new StringBuilder()).append("gotoActivity access_code: ");
        message.append(accessCode != null ? "<set>" : "null");
        this.logDebug(message.toString());
        message = (new StringBuilder()).append("gotoActivity loginActivityWeakReference: ");
        message.append(CommonApplication.getInstance().getCurrentActivity());
        this.logDebug(message.toString());
        if (CommonApplication.getInstance().getSecondActivity() != null) {
            this.logDebug("gotoActivity user is In Game! wont do anything!");
            this.finish();
        } else {
            Intent intent;
            if (CommonApplication.getInstance().getMainResponse() != null) {
                // Both branches test the same login condition, so whether a main response exists
                // only decides between lobby and splash.
                if (CommonApplication.getInstance().getPreferences().getString(this.getString(accessCodeKeyId), (String) null) == null
                        && CommonApplication.getInstance().getCurrentActivity() != null) {
                    this.logDebug("gotoActivity: I ll bring to front LoginActivity cause it exists");
                    intent = new Intent(this.getApplicationContext(), CommonApplication.getLoginActivityClass());
                    // FLAG_ACTIVITY_REORDER_TO_FRONT reuses an existing instance
                    // instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    this.startActivity(intent);
                } else {
                    this.logDebug("gotoActivity: User is connected, to to MainMenu activity");
                    intent = new Intent(this.getApplicationContext(), CommonApplication.getLobbyActivityClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    this.startActivity(intent);
                }
            } else if (CommonApplication.getInstance().getPreferences().getString(this.getString(accessCodeKeyId), (String) null) == null
                    && CommonApplication.getInstance().getCurrentActivity() != null) {
                this.logDebug("gotoActivity: I ll bring to front LoginActivity cause it exists");
                intent = new Intent(this.getApplicationContext(), CommonApplication.getLoginActivityClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                this.startActivity(intent);
            } else {
                this.logDebug("gotoActivity: app is closed go to SplashScreen ");
                intent = new Intent(this.getApplicationContext(), CommonApplication.getSplashActivityClass());
                // 335544320 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP, which starts the
                // splash activity fresh when the app is not running.
                intent.addFlags(335544320);
                this.startActivity(intent);
            }

            // Finishing after the start keeps this helper out of the back stack.
            this.finish();
        }

    }
}
