package com.facebook;

/** Stand-in for the Facebook SDK's AccessTokenTracker (see AccessToken): tracks from construction. */
public abstract class AccessTokenTracker {

    public AccessTokenTracker() {
        synchronized (AccessToken.class) {
            AccessToken.trackers.add(this);
        }
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    /**
     * Unlike the SDK, there is no startTracking, so a stopped tracker cannot resume.
     */
    public void stopTracking() {
        synchronized (AccessToken.class) {
            AccessToken.trackers.remove(this);
        }
    }
}
