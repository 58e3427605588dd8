/*
 * Routes custom keys, breadcrumb lines and non-fatal exceptions to Firebase Crashlytics through
 * one shared instance.
 */
package unnamed;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * The app's crash-report log: keys, breadcrumbs, events and non-fatal exceptions, all handed to
 * Firebase Crashlytics.
 */
public class Analytics {
    /**
     * Created when the class loads, so the Crashlytics instance must be obtainable by then.
     */
    private static final Analytics instance = new Analytics();
    private final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    public static Analytics getInstance() {
        return instance;
    }

    public void setCustomKey(String key, String value) {
        crashlytics.setCustomKey(key, value);
    }

    public void setProperty(String key, String value) {
        // Same as setCustomKey: properties become Crashlytics custom keys.
        crashlytics.setCustomKey(key, value);
    }

    public void setSegmentId(String segmentId) {
        // The key name is fixed here, so every caller overwrites the same segment_id value.
        crashlytics.setCustomKey("segment_id", segmentId);
    }

    public void log(String message) {
        crashlytics.log(message);
    }

    public void logMessage(String message) {
        // log, logMessage and logEvent all add the same kind of breadcrumb line to the next crash
        // report; no separate analytics event is sent.
        crashlytics.log(message);
    }

    public void logEvent(String event) {
        crashlytics.log(event);
    }

    public void recordException(Throwable throwable) {
        // Records the throwable as a non-fatal issue without stopping the app.
        crashlytics.recordException(throwable);
    }
}
