package com.adjust.sdk;

import android.util.Log;

/**
 * Stand-in for the Adjust attribution SDK (no Adjust servers here): it keeps the session state
 * and writes each tracked event to the device log at the configured level.
 */
public final class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig config;
    private static boolean resumed;

    private Adjust() {
    }

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        log(LogLevel.INFO, "started in " + adjustConfig.environment);
    }

    public static synchronized void onResume() {
        resumed = true;
    }

    public static synchronized void onPause() {
        resumed = false;
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.w(TAG, "event " + event.eventToken + " dropped: Adjust is not started");
            return;
        }
        log(LogLevel.INFO, "event " + event + (resumed ? "" : " (in background)"));
    }

    private static void log(LogLevel level, String message) {
        if (config != null && level.ordinal() >= config.logLevel.ordinal()) {
            Log.i(TAG, message);
        }
    }
}
