package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.brisaro.common.CommonApplication;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.DeviceLoginManager;
import com.facebook.login.LoginManager;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Wrapper around the Facebook SDK login and access token handling.
 */
public class FacebookSdkWrapper {

    /** Facebook related constants and variables. */
    public static final String TAG = "m50";
    /**
     * All state is static and shared by every caller; getInstance runs initialize only while
     * instance is null, and release resets instance so the next call initializes again.
     */
    public static FacebookSdkWrapper instance;
    public static Set listeners;
    public static CallbackManager callbackManager;
    public static LoginManager loginManager;
    public static AccessToken accessToken;
    public static AccessTokenTracker accessTokenTracker;
    public static WeakReference activityRef;

    public static String getTag() {
        return TAG;
    }

    public static AccessToken getAccessToken() {
        return accessToken;
    }

    public static AccessToken setAccessToken(AccessToken accessToken) {
        FacebookSdkWrapper.accessToken = accessToken;
        return accessToken;
    }

    public static Set getListeners() {
        return listeners;
    }

    /**
     * Used to notify listeners if access token changes.
     */
    public static void dispatchTokenChange(AccessToken accessToken) {
        FacebookSdkWrapper.notifyListeners(accessToken);
    }

    /**
     * Notifies listeners if {@link AccessToken} changes.
     */
    public static void notifyListeners(AccessToken accessToken) {
        if (listeners != null) {
            // Iterates the live HashSet, so a listener must not add or remove listeners from
            // inside onAccessTokenChanged.
            for (Object listener : listeners) {
                ((FacebookSdkListener) listener).onAccessTokenChanged(accessToken);
            }
        }
    }

    /**
     * Returns the single instance, creating and initializing it on first use.
     *
     * @return FacebookSdkWrapper
     */
    public static FacebookSdkWrapper getInstance() {
        // The set is created before the instance check, so calling getInstance after release gives
        // a fresh empty set.
        if (listeners == null) {
            listeners = new HashSet();
        }

        if (instance == null) {
            AppLog.info(TAG, "Facebook instance is not created yet. I will create it now!");
            instance = new FacebookSdkWrapper();
            FacebookSdkWrapper.initialize();
        }
        return instance;
    }

    /**
     * Creates the callback manager, the login manager and the access token tracker.
     */
    public static void initialize() {
        callbackManager = CallbackManager.Factory.create();
        final CommonApplication application = CommonApplication.getInstance();
        FacebookSdk.setIsDebugEnabled(application.debuggable); // enable facebook logs if debuggable is true
        // This cached token is refreshed by the tracker and by isLoggedIn, not on every read.
        accessToken = AccessToken.getCurrentAccessToken();

        loginManager = new DeviceLoginManager();

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            public void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                // Store the new token and notify listeners unless it is the same token as before.
                AppLog.debug(TAG, "onCurrentAccessTokenChanged!");
                // Tokens are compared by their token string, so a new AccessToken object with the
                // same string neither replaces the cache nor notifies.
                if (getAccessToken() != null && currentAccessToken != null &&
                        getAccessToken().getToken().equals(currentAccessToken.getToken())) {
                    return;
                }
                setAccessToken(currentAccessToken);
                // A null new token, as after logout, is stored but not dispatched, so listeners
                // only ever receive non-null tokens.
                if (getListeners() != null && getAccessToken() != null) {
                    dispatchTokenChange(getAccessToken());
                }
            }
        };
    }

    /**
     * Adds new listener to the list of listeners.
     */
    public final void addListener(FacebookSdkListener fbSdkListener) {
        // After release the set is null and adds are dropped until getInstance runs again.
        if (listeners != null) {
            listeners.add(fbSdkListener);
        }
    }

    /**
     * @param permission permission name
     * @return whether the current {@link AccessToken} contains the given permission.
     */
    public boolean hasPermission(String permission) {
        // Reads the SDK's current token, not the cached field, and returns false
        // when there is no current token.
        final AccessToken currentToken = AccessToken.getCurrentAccessToken();
        return currentToken != null && currentToken.getPermissions().contains(permission);
    }

    /**
     * Returns the current user's fb token, if it's not there. Returns null.
     */
    public String getFbToken() {
        String fbToken;
        // Returns the cached token, which can lag the SDK until isLoggedIn or the tracker updates
        // it.
        if (accessToken == null) {
            AppLog.error(TAG, "getFbToken: is null!!!");
            fbToken = null;
        } else {
            fbToken = accessToken.getToken();
        }


        return fbToken;
    }

    /**
     * Returns if user is logged in facebook or not.
     */
    public boolean isLoggedIn() {
        // Overwrites the cache with the SDK token even when it is null or expired.
        accessToken = AccessToken.getCurrentAccessToken();
        final String accTokenExpString = accessToken!=null?(" token exp at:"+accessToken.getDataAccessExpirationTime()):" null";
        AppLog.debug(TAG, "accessToken isLoggedIn:" + (accessToken!=null && !accessToken.isExpired()) + accTokenExpString);

        return accessToken != null && !accessToken.isExpired();
    }

    /**
     * Logs in user when facebook button is pressed.
     */
    public void login() {
        // addListener(Activity, listener) must run first; it is the only place activityRef is set.
        loginManager.logInWithReadPermissions(((Activity) activityRef.get()), Arrays.asList("public_profile", "email", "user_friends"));
    }

    /**
     * Logs out user.
     */
    public void logOut() {
        loginManager.logOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.debug(TAG, "onActivityResult: " + requestCode + " - " + resultCode);

        // Null after release, in which case results are dropped.
        if(callbackManager!=null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void release(){
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
            accessTokenTracker = null;
        }

        accessToken = null;
        callbackManager = null;
        loginManager = null;
        listeners = null;
        instance = null;
    }

    public void removeListener(FacebookSdkListener facebookSdkListener) {
        if (listeners != null) {
            listeners.remove(facebookSdkListener);
        }
    }

    public void requestPermission(String permission) {
        loginManager.logInWithPublishPermissions((Activity) activityRef.get(), Arrays.asList(permission));
    }

    public void addListener(Activity activity, FacebookSdkListener facebookSdkListener){
        // A weak reference keeps the wrapper from holding the activity; get() returns null once it
        // is collected.
        activityRef = new WeakReference<Activity>(activity);
        addListener(facebookSdkListener);
    }
}
