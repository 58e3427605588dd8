package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

/**
 * Stand-in for the Branch deep-link SDK (no Branch servers here). A session's referring
 * parameters come from the link the activity was opened with: its query parameters, marked as a
 * clicked link with the time of the click; without a link the session has no referring data.
 * Callbacks arrive on the main thread.
 */
public class Branch {
    private static final String TAG = "BranchSDK";
    private static Branch instance;
    private static boolean loggingEnabled;
    private boolean firstSession = true;

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public interface BranchUniversalReferralInitListener {
        void onInitFinished(BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, BranchError error);
    }

    public static void enableLogging() {
        loggingEnabled = true;
    }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public static synchronized Branch getInstance() {
        return instance;
    }

    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder();
    }

    public void userCompletedAction(String action) {
        if (loggingEnabled) {
            Log.i(TAG, "userCompletedAction " + action);
        }
    }

    JSONObject openSession(Uri data) {
        JSONObject params = new JSONObject();
        try {
            params.put("+is_first_session", firstSession);
            firstSession = false;
            boolean clicked = data != null && data.isHierarchical() && !data.getQueryParameterNames().isEmpty();
            params.put("+clicked_branch_link", clicked);
            if (clicked) {
                params.put("+click_timestamp", System.currentTimeMillis() / 1000);
                for (String name : data.getQueryParameterNames()) {
                    params.put(name, data.getQueryParameter(name));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (loggingEnabled) {
            Log.i(TAG, "session " + params);
        }
        return params;
    }

    public static class InitSessionBuilder {
        private BranchReferralInitListener referralListener;
        private BranchUniversalReferralInitListener universalListener;
        private Uri data;

        public InitSessionBuilder withCallback(BranchReferralInitListener listener) {
            referralListener = listener;
            return this;
        }

        public InitSessionBuilder withCallback(BranchUniversalReferralInitListener listener) {
            universalListener = listener;
            return this;
        }

        public InitSessionBuilder withData(Uri data) {
            this.data = data;
            return this;
        }

        public void init() {
            Branch branch = getInstance();
            new Handler(Looper.getMainLooper()).post(() -> {
                BranchError error = branch == null ? new BranchError("Branch is not initialised") : null;
                JSONObject params = branch == null ? new JSONObject() : branch.openSession(data);
                if (referralListener != null) {
                    referralListener.onInitFinished(params, error);
                }
                if (universalListener != null) {
                    universalListener.onInitFinished(error == null ? new BranchUniversalObject(params) : null,
                            error == null ? new LinkProperties() : null, error);
                }
            });
        }
    }
}
