package com.facebook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's AccessToken (see FacebookSdk): the current token of the local
 * test identity, set by {@link com.facebook.login.LoginManager}. Each change of the current token
 * reaches every {@link AccessTokenTracker} that is tracking.
 */
public final class AccessToken {
    private static AccessToken currentAccessToken;
    static final List<AccessTokenTracker> trackers = new ArrayList<>();

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;

    public AccessToken(String token, String userId, Collection<String> permissions, Date expires) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        this.expires = expires;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old;
        List<AccessTokenTracker> listeners;
        synchronized (AccessToken.class) {
            old = currentAccessToken;
            currentAccessToken = accessToken;
            listeners = new ArrayList<>(trackers);
        }
        // Trackers run at once on the calling thread, even when the token did not change; the SDK
        // notifies them only of a real change.
        for (AccessTokenTracker tracker : listeners) {
            tracker.onCurrentAccessTokenChanged(old, accessToken);
        }
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    /**
     * Returns the token's own expiry, whereas the SDK keeps a separate data-access expiry.
     */
    public Date getDataAccessExpirationTime() {
        return expires;
    }
}
