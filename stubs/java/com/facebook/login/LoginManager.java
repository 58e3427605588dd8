package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Facebook SDK's LoginManager (no Facebook here). A login opens the stand-in login
 * screen (FacebookActivity) for a result under the SDK's login request code; when that screen
 * answers OK, the login completes with an access token for a local test identity, whose user id is the system property
 * {@code facebook.test.user.id} (default {@value #DEFAULT_TEST_USER_ID}) and whose token is
 * {@code "local-fb-token-" + userId}; the platform stand-in can tell the user from it. Asking for
 * more permissions adds them to the current token; logout clears it.
 */
public class LoginManager {
    public static final String DEFAULT_TEST_USER_ID = "100000000000001";
    /** The request code the SDK's login screen answers under. */
    public static final int LOGIN_REQUEST_CODE = 64206;
    private static final long TOKEN_LIFETIME_DAYS = 60;

    /**
     * Takes any permissions, unlike the SDK, which throws on publish permissions here.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    /**
     * Takes any permissions, unlike the SDK, which throws on read permissions here.
     */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class)
                .putStringArrayListExtra(FacebookActivity.PERMISSIONS, new ArrayList<>(permissions)), LOGIN_REQUEST_CODE);
    }

    /** The login screen's answer: OK logs the test identity in; anything else leaves the token as it was. */
    public static void onLoginResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String userId = System.getProperty("facebook.test.user.id", DEFAULT_TEST_USER_ID);
        Set<String> granted = new HashSet<>(data.getStringArrayListExtra(FacebookActivity.PERMISSIONS));
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null && !current.isExpired() && current.getUserId().equals(userId)) {
            granted.addAll(current.getPermissions());
        }
        Date expires = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(TOKEN_LIFETIME_DAYS));
        AccessToken.setCurrentAccessToken(new AccessToken("local-fb-token-" + userId, userId, granted, expires));
    }
}
