/*
 * Maps a geofencing status code to a readable message. For code 1000 it also copies any stored old
 * locations into the fallback setting and registers geofences from them before returning.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public abstract class GeofenceErrorMessages {

    public static String getErrorMessage(Context context, int code) {
        switch (code) {
            case 1000: {
                // Geofencing unavailable: move the stored locations over to the fallback and register them again
                try {
                    // The migration runs only when old locations are stored, and it clears them
                    // after copying.
                    if(!TextUtils.isEmpty(LocationSettings.getOldLocations(context))) {
                        LocationSettings.setFallbackLocations(LocationSettings.getOldLocations(context), context);
                        LocationSettings.setOldLocations(context, null);
                        new GeofenceClient(context.getApplicationContext()).addGeofences(GeofenceIntents.buildRequest(LocationSettings.getFallbackLocations(context), context));
                    }
                }
                catch(Exception e) {
                    // A failure during migration is only logged, so code 1000 still returns its
                    // message.
                    Logger.logDebug("Geofence", "Did not initialise fallback procedure");
                }

                return "Geofence not available";
            }
            case 1001: {
                return "Too many geofences";
            }
            case 1002: {
                return "Too many pending intents";
            }
        }

        // Unmatched codes fall through here; for example, 7 yields "Unknown geofence error. Code =
        // 7".
        return "Unknown geofence error. Code = " + code;
    }
}
