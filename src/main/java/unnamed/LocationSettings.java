/*
 * Stores and reads the settings of a push-messaging library in one private SharedPreferences file
 * named gcmlib_pref, with one static method per key. Each accessor first passes its Context to
 * isPrefsAccessible. When that returns false, a getter returns its hard-coded default and a setter
 * writes nothing, so callers see no error either way. Setters use apply(), which updates the
 * in-memory copy at once and writes to disk later, so a getter called right afterwards in the same
 * process already sees the new value. getCurrentId and getUserId read through the application
 * context kept by ContextHolder while it is still reachable, and setInboxMessages writes only
 * while those two ids are equal.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import java.lang.ref.Reference;
import java.text.Collator;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Has only static members and, being abstract, is never instantiated itself. Keys are plain
 * literals repeated in each getter and setter, so both sides must spell a key identically,
 * including the spaces in keys such as "country uuid" and "current device latitude", or they read
 * and write different entries.
 */
public abstract class LocationSettings {

    /**
     * Log tag passed to Logger.logDebug by isPrefsAccessible and setInboxBadge.
     */
    public static final String TAG = "vr1";

    /**
     * Kept only in this static field and never written to the preferences file, so it lasts for
     * the life of the process and is null again after a restart until setLaunchIntent runs.
     */
    public static Intent launchIntent;

    /**
     * Defaults to false both when geo_enabled was never written and when the context is unusable,
     * so a false result can't tell those two cases apart.
     */
    public static boolean isGeoEnabled(Context context) {
        boolean result = false;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getBoolean("geo_enabled", result);
        }
        return result;
    }

    /**
     * Unlike isGeoEnabled this defaults to true: with no stored value, or with a null or failing
     * context, the prompt counts as on.
     */
    public static boolean isPromptTurnLocation(Context context) {
        boolean result = true;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getBoolean("prompt_turn_location", result);
        }
        return result;
    }

    /**
     * With a null or failing context the write is silently dropped, and isPromptTurnLocation keeps
     * returning the earlier value or its true default.
     */
    public static void setPromptTurnLocation(Context context, boolean enabled) {
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("prompt_turn_location", enabled);
            editor.apply();
        }
    }

    /**
     * Defaults to true, so only an explicit false stored under gcm_enabled turns it off.
     */
    public static boolean isGcmEnabled(Context context) {
        boolean result = true;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getBoolean("gcm_enabled", result);
        }
        return result;
    }

    /**
     * Returns 500 when nothing is stored or the context is unusable. getFloat throws
     * ClassCastException if the key holds a value of another type, and nothing here catches it.
     */
    public static float getLocationDistance(Context context) {
        float result = 500f;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getFloat("location_distance", result);
        }
        return result;
    }

    /**
     * Narrows both coordinates from double to float, which keeps about seven significant digits.
     * Near latitude 45 one float step is 2^-18, about 3.8e-6 degrees or roughly 0.4 m. A null
     * location throws NullPointerException, but only when the context is usable, because the
     * context check runs first.
     */
    public static void saveLocation(Location location, Context context) {
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat("shared_location_latitude", (float) location.getLatitude());
            editor.putFloat("shared_location_longitude", (float) location.getLongitude());
            editor.apply();
        }
    }

    /**
     * Returns null rather than an empty string when the key is absent or the context is unusable,
     * so callers must check for null before parsing.
     */
    public static String getOldLocations(Context context) {
        String result = null;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getString("old_locations", result);
        }
        return result;
    }

    /**
     * Passing null to putString removes the key, after which getOldLocations returns null again.
     */
    public static void setOldLocations(Context context, String oldLocations) {
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("old_locations", oldLocations);
            editor.apply();
        }
    }

    /**
     * False when activity_state is absent or the context is unusable.
     */
    public static boolean isActivityState(Context context) {
        boolean result = false;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getBoolean("activity_state", result);
        }
        return result;
    }

    /**
     * Replaces any earlier intent without a check, and passing null clears it.
     */
    public static void setLaunchIntent(Intent intent) {
        launchIntent = intent;
    }

    /**
     * The fallback id is looked up first and passed as getString's default, so fallback_sender_id
     * is read on every call, even when sender_id exists. Example: with sender_id absent and
     * fallback_sender_id "abc", the result is "abc". With both absent it is "". With a null
     * context it is "" and neither key is touched.
     */
    public static String getSenderId(Context context) {
        String result = "";
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getString("sender_id", getFallbackSenderId(context));
        }
        return result;
    }

    /**
     * Returns "" when unset, and getSenderId relies on that as its last default.
     */
    public static String getFallbackSenderId(Context context) {
        String result = "";
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getString("fallback_sender_id", result);
        }
        return result;
    }

    /**
     * False when SHARED_INBOX_ENABLED is absent or the context is unusable.
     */
    public static boolean isInboxEnabled(Context context) {
        boolean result = false;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getBoolean("SHARED_INBOX_ENABLED", result);
        }
        return result;
    }

    /**
     * False unless SHARED_IMMEDIATE_PUSH_PROCESSING is stored as true.
     */
    public static boolean isImmediatePushProcessing(Context context) {
        boolean result = false;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getBoolean("SHARED_IMMEDIATE_PUSH_PROCESSING", result);
        }
        return result;
    }

    /**
     * Returns 2.1 when unset. Together with getBeaconScanInterval (4) and getBeaconExitDelay (13),
     * these are raw floats, and this class applies no unit or range check to them.
     */
    public static float getBeaconScanTime(Context context) {
        float result = 2.1f;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getFloat("SHARED_BEACON_SCAN_TIME", result);
        }
        return result;
    }

    public static float getBeaconScanInterval(Context context) {
        float result = 4f;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getFloat("SHARED_BEACON_SCAN_INTERVAL", result);
        }
        return result;
    }

    public static float getBeaconExitDelay(Context context) {
        float result = 13f;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getFloat("SHARED_BEACON_EXIT_DELAY", result);
        }
        return result;
    }

    /**
     * False unless SHARED_ATTRIBUTIONS_ENABLED is stored as true.
     */
    public static boolean isAttributionsEnabled(Context context) {
        boolean result = false;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getBoolean("SHARED_ATTRIBUTIONS_ENABLED", result);
        }
        return result;
    }

    /**
     * False unless SHARED_ENCRYPTED_MESSAGES_ENABLED is stored as true. A non-boolean stored value
     * makes getBoolean throw ClassCastException here.
     */
    public static boolean isEncryptedMessagesEnabled(Context context) {
        boolean result = false;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getBoolean("SHARED_ENCRYPTED_MESSAGES_ENABLED", result);
        }
        return result;
    }

    /**
     * False unless SHARED_INBOX_FULLSCREEN is stored as true.
     */
    public static boolean isInboxFullscreen(Context context) {
        boolean result = false;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getBoolean("SHARED_INBOX_FULLSCREEN", result);
        }
        return result;
    }

    // Inbox messages are only stored while the current id matches the user id
    public static void setInboxMessages(String json, Context context) {
        // Both ids default to the empty string, so when neither has been stored, "" equals "" and
        // the messages are still written. Once only one of them is set, or they hold different
        // values, the write is skipped without any log.
        if (isPrefsAccessible(context)) {
            // The two ids may be read through the application context held by ContextHolder, while
            // the write below always goes through the context passed in here.
            if (getCurrentId(context).equals(getUserId(context))) {
                SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("SHARED_INBOX_MESSAGES", json);
                editor.apply();
            }
        }
    }

    /**
     * Returns "" rather than null when SHARED_INBOX_HTML is absent, so callers can test for
     * emptiness instead of null.
     */
    public static String getInboxHtml(Context context) {
        String result = "";
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getString("SHARED_INBOX_HTML", result);
        }

        return result;
    }

    /**
     * Returns the JSON last accepted by setInboxMessages, or "" when none was stored or the
     * context is unusable.
     */
    public static String getInboxMessages(Context context) {
        String result = "";
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getString("SHARED_INBOX_MESSAGES", result);
        }

        return result;
    }

    /**
     * The built-in English text is returned both when no custom message is stored and when the
     * context is unusable.
     */
    public static String getInboxUnavailableMessage(Context context) {
        String result = "Not available. Please re-open app when Internet access is restored.";
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getString("SHARED_INBOX_UNAVAILABLE_MESSAGE", result);
        }
        return result;
    }

    /**
     * Stores the URL as given. A null url removes the key.
     */
    public static void setInboxUrl(String url, Context context) {
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("SHARED_INBOX_URL", url);
            editor.apply();
        }
    }

    /**
     * Written with putLong, so any reader must use getLong on this key. Reading it as an int or
     * float would throw ClassCastException.
     */
    public static void setInboxInvalidationInterval(long interval, Context context) {
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("SHARED_INBOX_INVALIDATION_INTERVAL", interval);
            editor.apply();
        }
    }

    // Prefers the application context held by ContextHolder, falls back to the given context
    public static String getCurrentId(Context context) {
        // Starts as "", which is what callers get when neither context is usable or
        // SHARED_CURRENT_ID is absent.
        String result = "";
        SharedPreferences prefs = null;
        Context appContext = null;

        // appContextRef is a java.lang.ref.Reference, so get() returns null once its referent is
        // cleared. A null here only makes the first isPrefsAccessible check fail, and the code
        // falls back to the passed context.
        Reference appContextRef = ContextHolder.appContextRef;
        if (appContextRef != null) {
            appContext = (Context) appContextRef.get();
        }

        // Prefers the held application context and tries the caller's context only when that one
        // is missing or fails. Each failed check logs once through isPrefsAccessible, so a cleared
        // reference plus a null argument logs twice and returns "".
        if (isPrefsAccessible(appContext)) {
            prefs = appContext.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
        } else if (isPrefsAccessible(context)) {
            prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
        }

        if (prefs != null) {
            result = prefs.getString("SHARED_CURRENT_ID", result);
        }

        return result;
    }

    /**
     * Returns "" when SHARED_EXTERNAL_ID is absent or the context is unusable.
     */
    public static String getExternalId(Context context) {
        String currentExternalId = "";
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            currentExternalId = prefs.getString("SHARED_EXTERNAL_ID", currentExternalId);
        }

        return currentExternalId;
    }

    /**
     * Stores the id as given, with no format check. getServerDeviceId reads it back, or returns ""
     * if it was never set.
     */
    public static void setServerDeviceId(Context context, String serverDeviceId) {
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("server_device_id", serverDeviceId);
            editor.apply();
        }
    }

    public static String getServerDeviceId(Context context) {
        String result = "";
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getString("server_device_id", result);
        }
        return result;
    }

    /**
     * Pairs with getRegistrationIid, which returns "" until this has stored a value.
     */
    public static void setRegistrationIid(String registrationIid, Context context) {
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("registration_iid", registrationIid);
            editor.apply();
        }
    }

    public static String getRegistrationIid(Context context) {
        String result = "";
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getString("registration_iid", result);
        }
        return result;
    }

    /**
     * The key contains a space, so any reader must use exactly "country uuid".
     */
    public static void setCountryUuid(String countryUuid, Context context) {
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("country uuid", countryUuid);
            editor.apply();
        }
    }

    /**
     * Pairs with getServerUrl. A null value removes the key, and the getter then returns "".
     */
    public static void setServerUrl(String currentServerUrl, Context context) {
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("server_url", currentServerUrl);
            editor.apply();
        }
    }

    /**
     * Returns "" when server_app_key is absent or the context is unusable.
     */
    public static String getServerAppKey(Context context) {
        String result = "";
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getString("server_app_key", result);
        }
        return result;
    }

    public static String getServerUrl(Context context) {
        String result = "";
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getString("server_url", result);
        }
        return result;
    }

    /**
     * Sets only the admin flag. isLogsEnabled also honours shared_logs_enabled, so clearing this
     * flag alone does not turn logging off while the other flag is true.
     */
    public static void setAdminLogsEnabled(boolean adminLogsEnabled, Context context) {
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("shared_admin_logs_enabled", adminLogsEnabled);
            editor.apply();
        }
    }

    // Logs are enabled when either the admin flag or the regular flag is set
    public static boolean isLogsEnabled(Context context) {
        // The two flags are combined with OR. Example: admin false and regular true gives true,
        // and both absent gives false. Each flag defaults to false separately.
        boolean result = false;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            if (prefs.getBoolean("shared_admin_logs_enabled", false)
                    || prefs.getBoolean("shared_logs_enabled", false)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * False unless shared_log_intents_enabled is stored as true.
     */
    public static boolean isLogIntentsEnabled(Context context) {
        boolean result = false;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getBoolean("shared_log_intents_enabled", result);
        }
        return result;
    }

    /**
     * Latitude is kept here as a String under a key with spaces, separately from the float that
     * saveLocation writes under shared_location_latitude. This class does not keep the two in
     * step.
     */
    public static String getCurrentLatitude(Context context) {
        String result = "";
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getString("current device latitude", result);
        }
        return result;
    }

    /**
     * Overwrites the string latitude only. The float pair written by saveLocation is left
     * unchanged.
     */
    public static void setCurrentLatitude(String currentLatitude, Context context) {
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("current device latitude", currentLatitude);
            editor.apply();
        }
    }

    /**
     * Has three outcomes: null for an unusable context, a fresh empty HashSet when the key is
     * absent, or the stored set. Callers must handle the null case and should copy the returned
     * set before changing it, since it comes straight from getStringSet.
     */
    public static Set getPublicKeys(Context context) {
        Set result = null;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getStringSet("SHARED_PUBLIC_KEYS", new HashSet());
        }
        return result;
    }

    /**
     * All three store limits default to 1000. A value stored under another type makes getInt throw
     * ClassCastException.
     */
    public static int getSessionStoreLimit(Context context) {
        int result = 1000;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getInt("SHARED_SESSION_STORE_LIMIT", result);
        }
        return result;
    }

    public static int getImpStoreLimit(Context context) {
        int result = 1000;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getInt("SHARED_IMP_STORE_LIMIT", result);
        }
        return result;
    }

    public static int getTagStoreLimit(Context context) {
        int result = 1000;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getInt("SHARED_TAG_STORE_LIMIT", result);
        }
        return result;
    }

    /**
     * False unless SHARED_FILE_LOGS_ENABLED is stored as true.
     */
    public static boolean isFileLogsEnabled(Context context) {
        boolean result = false;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getBoolean("SHARED_FILE_LOGS_ENABLED", result);
        }
        return result;
    }

    /**
     * False unless SHARED_PROPERTY_TAG_BATCHING is stored as true.
     */
    public static boolean isPropertyTagBatching(Context context) {
        boolean result = false;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getBoolean("SHARED_PROPERTY_TAG_BATCHING", result);
        }
        return result;
    }

    /**
     * Reads the key SHARED_PROPERTY_IMP_BATCHING, so any writer must use that exact name.
     */
    public static boolean isImpBatchingEnabled(Context context) {
        boolean result = false;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getBoolean("SHARED_PROPERTY_IMP_BATCHING", result);
        }
        return result;
    }

    /**
     * Pairs with getPropertyDeviceKey, which returns "" until a key is stored.
     */
    public static void setPropertyDeviceKey(Context context, String key) {
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("SHARED_PROPERTY_DEVICE_KEY", key);
            editor.apply();
        }
    }

    /**
     * The TreeSet is stored as a plain string set, so its ordering is not kept on disk, and
     * getIbeaconUuids rebuilds the order when reading.
     */
    public static void setIbeaconUuids(TreeSet iBeaconUuids, Context context) {
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putStringSet("ibeacon_uuids", iBeaconUuids);
            editor.apply();
        }
    }

    /**
     * Always returns a new, non-null TreeSet ordered by the default-locale Collator, and it is
     * empty when the context is unusable or nothing is stored. Because the values are copied with
     * addAll, callers may change the result without touching the stored set. Strings that the
     * Collator compares as equal end up as a single entry.
     */
    public static TreeSet getIbeaconUuids(Context context) {
        TreeSet specialtree = new TreeSet(Collator.getInstance());

        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);

            // This default is used only when the key is absent. Its ordering does not matter,
            // because addAll sorts the values into specialtree anyway.
            Set indefaults = new TreeSet(Collator.getInstance());
            Set values = prefs.getStringSet("ibeacon_uuids", indefaults);

            specialtree.addAll(values);
        }

        return specialtree;
    }

    /**
     * Pairs with getPushPublic. A null payload removes the key.
     */
    public static void setPushPublic(String publicPayload, Context context) {
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("SHARED_PUSH_PUBLIC", publicPayload);
            editor.apply();
        }
    }

    /**
     * Returns null when absent or when the context is unusable, unlike most string getters here,
     * which return "".
     */
    public static String getPushPublic(Context context) {
        String pushPublic = null;

        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            pushPublic = prefs.getString("SHARED_PUSH_PUBLIC", pushPublic);
        }
        return pushPublic;
    }

    /**
     * Pairs with getPushPrivate and is stored in the same private file as every other setting.
     */
    public static void setPushPrivate(String privatePayload, Context context) {
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("SHARED_PUSH_PRIVATE", privatePayload);
            editor.apply();
        }
    }

    /**
     * Returns null when SHARED_PUSH_PRIVATE is absent or the context is unusable.
     */
    public static String getPushPrivate(Context context) {
        String pushPrivate = null;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            pushPrivate = prefs.getString("SHARED_PUSH_PRIVATE", pushPrivate);
        }
        return pushPrivate;
    }

    /**
     * The two defaults differ: a missing key gives true, while an unusable context keeps the
     * initial false.
     */
    public static boolean isShowForegroundNotifications(Context context) {
        boolean result = false;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getBoolean("SHARED_SHOW_FOREGROUND_NOTIFICATIONS", true);
        }
        return result;
    }

    /**
     * The try/catch turns any exception from the read, such as ClassCastException when the key
     * holds a non-boolean, into false. Most other getters in this class let such exceptions
     * propagate.
     */
    public static boolean isDeliveryReceiptsEnabled(Context context) {
        try {
            if (isPrefsAccessible(context)) {
                SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
                return prefs.getBoolean("SHARED_ENABLE_DELIVERY_RECEIPTS", false);
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Guarded the same way as isDeliveryReceiptsEnabled: a missing key, an unusable context and
     * any exception from the read all yield "".
     */
    public static String getDeliveryReceiptsCustom(Context context) {
        try {
            if (isPrefsAccessible(context)) {
                SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
                return prefs.getString("SHARED_ENABLE_DELIVERY_RECEIPTS_CUSTOM", "");
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * False unless beacon_enabled is stored as true.
     */
    public static boolean isBeaconEnabled(Context context) {
        boolean result = false;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getBoolean("beacon_enabled", result);
        }
        return result;
    }

    /**
     * False unless SHARED_DEFAULT_GEO_XMPP is stored as true.
     */
    public static boolean isDefaultGeoXmpp(Context context) {
        boolean result = false;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getBoolean("SHARED_DEFAULT_GEO_XMPP", result);
        }
        return result;
    }

    /**
     * False unless SHARED_DEFAULT_BEACON_XMPP is stored as true.
     */
    public static boolean isDefaultBeaconXmpp(Context context) {
        boolean result = false;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getBoolean("SHARED_DEFAULT_BEACON_XMPP", result);
        }
        return result;
    }

    /**
     * Defaults to true, so the badge counts as enabled unless it is explicitly stored as false.
     */
    public static boolean isInboxBadgeEnabled(Context context) {
        boolean result = true;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getBoolean("SHARED_INBOX_BADGE_ENABLED", result);
        }
        return result;
    }

    /**
     * Returns 0 when unset. setInboxBadge is the writer here and stores the parsed integer.
     */
    public static int getInboxBadge(Context context) {
        int result = 0;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getInt("SHARED_INBOX_BADGE", result);
        }
        return result;
    }

    public static boolean isNotificationDotsEnabled(Context context) {
        boolean result = false;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getBoolean("SHARED_NOTIFICATION_DOTS_ENABLED", result);
        }
        return result;
    }

    /**
     * Returns -1 both when the key is absent and when the context is unusable, so a stored -1
     * can't be told apart from no value. The same holds for getInboxBadgeForeground.
     */
    public static int getInboxBadgeBackground(Context context) {
        int result = -1;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getInt("SHARED_INBOX_BADGE_BACKGROUND", result);
        }
        return result;
    }

    public static int getInboxBadgeForeground(Context context) {
        int result = -1;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getInt("SHARED_INBOX_BADGE_FOREGROUND", result);
        }
        return result;
    }

    /**
     * Parses the text before storing it as an int. Example: "12" stores 12. "abc", "", null or "
     * 3" (with a space) throw NumberFormatException, which is caught and logged, and the previous
     * badge stays in place.
     */
    public static void setInboxBadge(String inboxBadge, Context context) {
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            try {
                editor.putInt("SHARED_INBOX_BADGE", Integer.parseInt(inboxBadge));
            } catch (NumberFormatException e) {
                Logger.logDebug(TAG, "Failed to parse inbox badge");
            }
            // Runs even after a parse failure. With nothing put on the editor, the apply changes
            // no value.
            editor.apply();
        }
    }

    /**
     * Returns null when SHARED_ICON is absent or the context is unusable.
     */
    public static String getIcon(Context context) {
        String icon = null;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            icon = prefs.getString("SHARED_ICON", icon);
        }
        return icon;
    }

    /**
     * Defaults to true, so in-app handling counts as enabled unless inapp_enabled is stored as
     * false.
     */
    public static boolean isInAppEnabled(Context context) {
        boolean result = true;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getBoolean("inapp_enabled", result);
        }
        return result;
    }

    /**
     * Pairs with getSubscriptionStatus. A null status removes the key, and the getter then returns
     * "1" again.
     */
    public static void setSubscriptionStatus(String status, Context context) {
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("SHARED_SUBSCRIPTION_STATUS", status);
            editor.apply();
        }
    }

    /**
     * Stored with putInt, so getPropertyAppVersion reads it back with getInt on the same key.
     */
    public static void setPropertyAppVersion(Context context, int appVersion) {
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("SHARED_PROPERTY_APP_VERSION", appVersion);
            editor.apply();
        }
    }

    /**
     * Returns "1" when nothing has been saved or the context is unusable.
     */
    public static String getSubscriptionStatus(Context context) {
        String result = "1";
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getString("SHARED_SUBSCRIPTION_STATUS", result);
        }
        return result;
    }

    /**
     * Returns 30 when SHARED_PROPERTY_APP_VERSION is unset or the context is unusable.
     */
    public static int getPropertyAppVersion(Context context) {
        int result = 30;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getInt("SHARED_PROPERTY_APP_VERSION", result);
        }
        return result;
    }

    /**
     * Returns "" when no device key was stored through setPropertyDeviceKey.
     */
    public static String getPropertyDeviceKey(Context context) {
        String result = "";
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getString("SHARED_PROPERTY_DEVICE_KEY", result);
        }
        return result;
    }

    // Prefers the application context held by ContextHolder, falls back to the given context
    public static String getUserId(Context context) {
        // Uses the same context choice as getCurrentId: the held application context first, then
        // the passed one.
        SharedPreferences prefs = null;
        Context appContext = null;

        Reference appContextRef = ContextHolder.appContextRef;
        if (appContextRef != null) {
            appContext = (Context) appContextRef.get();
        }

        if (isPrefsAccessible(appContext)) {
            prefs = appContext.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
        } else if (isPrefsAccessible(context)) {
            prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
        }

        // With both contexts unusable, or SHARED_USER_ID absent, the result is "", which lets
        // setInboxMessages match it against an equally empty current id.
        return prefs != null ? prefs.getString("SHARED_USER_ID", "") : "";
    }

    /**
     * Returns "" when SHARED_ADID is absent or the context is unusable.
     */
    public static String getAdId(Context context) {
        String result = "";
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getString("SHARED_ADID", result);
        }
        return result;
    }

    /**
     * Pairs with getReferrer. A null referrer removes the key.
     */
    public static void setReferrer(String referrer, Context context) {
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("SHARED_REFERRER", referrer);
            editor.apply();
        }
    }

    public static String getReferrer(Context context) {
        String result = "";
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getString("SHARED_REFERRER", result);
        }
        return result;
    }

    /**
     * Returns null when the key is absent or the context is unusable.
     */
    public static String getWearNotificationBackground(Context context) {
        String result = null;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getString("SHARED_WEAR_NOTIFICATION_BACKGROUND", result);
        }
        return result;
    }

    /**
     * Returns null when unset. getMainActivity relies on this and treats null or "" as no
     * preference.
     */
    public static String getNotificationActivity(Context context) {
        String result = null;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getString("SHARED_NOTIFICATION_ACTIVITY", result);
        }
        return result;
    }

    /**
     * Returns null when SHARED_NOTIFICATION_SOUNDS is absent or the context is unusable.
     */
    public static String getNotificationSounds(Context context) {
        String result = null;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getString("SHARED_NOTIFICATION_SOUNDS", result);
        }
        return result;
    }

    /**
     * Returns null both when the key is missing and when the context is unusable, unlike
     * getPublicKeys, which supplies an empty set for a missing key.
     */
    public static Set getNotificationWhitelist(Context context) {
        Set result = null;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getStringSet("shared_notification_whitelist", result);
        }
        return result;
    }

    /**
     * Returns null when shared_notification_default_activity is absent or the context is unusable.
     */
    public static String getNotificationDefaultActivity(Context context) {
        String result = null;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getString("shared_notification_default_activity", result);
        }
        return result;
    }

    /**
     * Returns "" when no default channel name is stored.
     */
    public static String getOwnDefaultChannel(Context context) {
        String result = "";
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getString("SHARED_OWN_DEFAULT_CHANNEL", result);
        }
        return result;
    }

    /**
     * Returns "" when no priority channel name is stored.
     */
    public static String getOwnPriorityChannel(Context context) {
        String result = "";
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getString("SHARED_OWN_PRIORITY_CHANNEL", result);
        }
        return result;
    }

    /**
     * False unless SHARED_USING_OWN_NOTIFICATION_CHANNEL is stored as true.
     */
    public static boolean isUsingOwnNotificationChannel(Context context) {
        boolean result = false;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getBoolean("SHARED_USING_OWN_NOTIFICATION_CHANNEL", result);
        }
        return result;
    }

    /**
     * Returns "" when SHARED_USERAGENT is absent or the context is unusable.
     */
    public static String getUserAgent(Context context) {
        String result = "";
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getString("SHARED_USERAGENT", result);
        }

        return result;
    }

    /**
     * Returns null when absent, and setFallbackLocations below is its writer.
     */
    public static String getFallbackLocations(Context context) {
        String result = null;
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getString("SHARED_FALLBACK_LOCATIONS", result);
        }
        return result;
    }

    /**
     * A null value removes the key, after which getFallbackLocations returns null.
     */
    public static void setFallbackLocations(String fallbackLocations, Context context) {
        if (isPrefsAccessible(context)) {
            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("SHARED_FALLBACK_LOCATIONS", fallbackLocations);
            editor.apply();
        }
    }

    /**
     * Checks the context, then prefers the notification activity. If SHARED_NOTIFICATION_ACTIVITY
     * holds "Foo", then "Foo" is returned and main_activity is never read. If it is null or "",
     * the method returns main_activity, or null when that key is also absent.
     */
    public static String getMainActivity(Context context) {
        String result = null;
        if (isPrefsAccessible(context)) {
            // getNotificationActivity repeats the accessibility check on the same context before
            // reading its key.
            String intentActivityClass = getNotificationActivity(context);
            if (!TextUtils.isEmpty(intentActivityClass))
                return intentActivityClass;

            SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            result = prefs.getString("main_activity", result);
        }
        return result;
    }

    /**
     * Probes the context by opening gcmlib_pref and returns true only when that call completes and
     * gives a non-null result. Almost every method here calls it and then opens the same file
     * again, so each read makes two getSharedPreferences calls.
     */
    public static boolean isPrefsAccessible(Context context) {
        boolean accessible = false;
        if (context != null) {
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
                // Calling toString() dereferences the result, so a null result from
                // getSharedPreferences throws NullPointerException here, which the catch turns
                // into false.
                sharedPreferences.toString();
                accessible = true;
            } catch (Exception exc) {
                // The exception is swallowed after its message is logged, so callers only ever see
                // false.
                Logger.logDebug(TAG, exc.getMessage());
            }
        } else {
            // A null context reaches this branch in getCurrentId and getUserId whenever the held
            // application context is gone, and each such check logs this line.
            Logger.logDebug(TAG, "Check Context context null");
        }
        return accessible;
    }
}
