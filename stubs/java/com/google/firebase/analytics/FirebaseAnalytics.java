package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Stand-in for Firebase Analytics (no Firebase here): events and the user id go to the device log. */
public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private String userId;

    public static final class Event {
        public static final String SIGN_UP = "sign_up";
        public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
    }

    public static final class Param {
        public static final String METHOD = "method";
        public static final String ITEM_NAME = "item_name";
        public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
        public static final String VALUE = "value";
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Every name and bundle is logged unchecked, whereas Firebase rejects events whose names
        // break its length and character rules.
        Log.d(TAG, name + " user=" + userId + " " + params);
    }

    public void setUserId(String id) {
        userId = id;
    }
}
