package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Facebook SDK's LoginManager (no Facebook here). A login completes on the main
 * thread with an access token for a local test identity, whose user id is the system property
 * {@code facebook.test.user.id} (default {@value #DEFAULT_TEST_USER_ID}) and whose token is
 * {@code "local-fb-token-" + userId}; the platform stand-in can tell the user from it. Asking for
 * more permissions adds them to the current token; logout clears it.
 */
public class LoginManager {
    public static final String DEFAULT_TEST_USER_ID = "100000000000001";
    private static final long TOKEN_LIFETIME_DAYS = 60;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Collection<String> permissions) {
        mainHandler.post(() -> {
            String userId = System.getProperty("facebook.test.user.id", DEFAULT_TEST_USER_ID);
            Set<String> granted = new HashSet<>(permissions);
            AccessToken current = AccessToken.getCurrentAccessToken();
            if (current != null && !current.isExpired() && current.getUserId().equals(userId)) {
                granted.addAll(current.getPermissions());
            }
            Date expires = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(TOKEN_LIFETIME_DAYS));
            AccessToken.setCurrentAccessToken(new AccessToken("local-fb-token-" + userId, userId, granted, expires));
        });
    }
}
