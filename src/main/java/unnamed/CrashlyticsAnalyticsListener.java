/*
 * Event logger that drops every event and only logs a message saying Firebase Analytics is
 * unavailable.
 */
package unnamed;

import android.os.Bundle;

public class CrashlyticsAnalyticsListener implements AnalyticsEventLogger {
    @Override
    public void logEvent(String name, Bundle bundle) {
        CrashlyticsLogger.getLogger().log("Skipping logging Crashlytics event to Firebase, no Firebase Analytics");
    }
}
