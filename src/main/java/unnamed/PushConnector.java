/*
 * Connects the host app to a push messaging library. It keeps the application context and the
 * current screen in weak references, registers for lifecycle callbacks, and on an activity resume
 * either hands the activity to the library's network singleton or refreshes inbox badge views.
 * PushBootstrap.restore recreates the static instance from stored settings when none exists,
 * configuring the network layer, the session store limit, beacons and geofencing. Static fields
 * hold the singleton and the permission prompt text; instance fields hold per-connector state,
 * such as the awaitingLocation flag that handleActivityResume consumes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ie.imobile.extremepush.api.model.Message;
import ie.imobile.extremepush.network.HitStrategy;
import ie.imobile.extremepush.receivers.CoreBroadcastReceiver;
import ie.imobile.extremepush.ui.InboxActivity;
import ie.imobile.extremepush.ui.LocationDialogActivity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class PushConnector extends Object implements LifecycleTracker.Listener {
    /**
     * Returned by getTag and passed to log calls.
     */
    public static final String TAG = "uc1";
    /**
     * Set by checkLocationPermission and cleared by the next handleActivityResume, so the network
     * branch runs once per setting.
     */
    public boolean awaitingLocation = false;
    /**
     * Read by updateBadges to reach the action bar menu; if it is unset, the resulting exception
     * is caught and logged there.
     */
    public WeakReference menuRef;
    public static PushConnector instance = null;
    /**
     * Holds the application context weakly; each constructor call with a non-null context
     * overwrites it.
     */
    public static WeakReference appContextRef = null;
    public static LinkedList pendingMessages = new LinkedList();
    public static boolean ready = false;
    public static String locationTitle = "This app needs location access";
    public static String locationMessage = "Please grant location access so this app can detect beacons and geo-fences.";
    public static String bluetoothTitle = "This app needs bluetooth access";
    public static String bluetoothMessage = "Please grant bluetooth access so this app can detect beacons and geo-fences.";
    public static String notificationTitle = "This app uses notification";
    public static String notificationMessage = "This helps you keep up to date with the latest information";
    public static boolean beaconsEnabled = false;
    public static boolean geofencesEnabled = false;
    public static boolean notificationsEnabled = false;
    public boolean checkedPermissions = false;
    public boolean dialogShown = false;
    public Message pendingMessage = null;
    /**
     * Weak reference to the context passed at construction; it stays null when that context is the
     * inbox screen.
     */
    public WeakReference activityRef = null;
    /**
     * Null unless either GCM or in-app messaging is enabled in settings.
     */
    public final BeaconHelper beaconHelper;
    public boolean badgeUpdatePending = false;

    public abstract static class PushBootstrap {
        /**
         * Returns silently if an instance already exists, the context is null or its preferences
         * are inaccessible; the thrown exceptions serve only to reach that return.
         */
        public static void restore(Context context) {
            if (PushConnector.instance != null) {
                return;
            }
            try {
                if (context == null) {
                    Logger.logDebug(PushConnector.getTag(), "Context to restore PushConnector is null");
                    throw new Exception("Context Error");
                }
                if (!LocationSettings.isPrefsAccessible(context)) {
                    throw new Exception("Context Error");
                }
            } catch (Exception e) {
                return;
            }
            // The marker is null here; the two-argument constructor simply delegates to the
            // one-argument one.
            PushConnector.instance = new PushConnector(context, null);
            PushConnector.getInstance();
            // Each batching flag selects VISIBILITY when set and INSTANT otherwise; for example,
            // tag batching on and impression batching off yield VISIBILITY and INSTANT.
            HitStrategy.Type type = LocationSettings.isPropertyTagBatching(context) ? HitStrategy.Type.VISIBILITY : HitStrategy.Type.INSTANT;
            HitStrategy.Type type2 = LocationSettings.isImpBatchingEnabled(context) ? HitStrategy.Type.VISIBILITY : HitStrategy.Type.INSTANT;
            ie.imobile.extremepush.network.a connectionManager = ie.imobile.extremepush.network.a.m();
            // Both strategies, the public keys and the tag and impression store limits from
            // settings are handed to the network singleton in one call.
            connectionManager.u(context, type, type2, LocationSettings.getPublicKeys(context), LocationSettings.getTagStoreLimit(context), LocationSettings.getImpStoreLimit(context));
            SessionStore.setStoreLimit(LocationSettings.getSessionStoreLimit(context));

            // Beacon and geofence startup both sit under this receiver check; beacons also need
            // the beacon setting and a second receiver check, while geofencing needs only the geo
            // setting.
            if (CoreBroadcastReceiver.b(context)) {
                if (LocationSettings.isBeaconEnabled(context)) {
                    if (CoreBroadcastReceiver.a(context)) {
                        ie.imobile.extremepush.beacons.a beaconManager = ie.imobile.extremepush.beacons.a.h();
                        // The beacon manager receives the application context rather than the
                        // context given to restore.
                        beaconManager.o(context.getApplicationContext());
                    }
                }
                if (LocationSettings.isGeoEnabled(context)) {
                    GeoLocationManager.start(context.getApplicationContext());
                }
            }
            return;
        }
    }

    /**
     * Overload whose marker argument is ignored; restore calls it with null.
     */
    public PushConnector(Context context, PushConnectorMarker marker) {
        this(context);
    }

    public PushConnector(Context context) {
        // A null context leaves the previous static application context in place.
        if (context != null) {
            appContextRef = new WeakReference(context.getApplicationContext());
        }
        // The inbox screen is excluded: for it, activityRef stays null and no lifecycle listener
        // is registered, while any other Activity or non-Activity context is tracked.
        if (context instanceof Activity) {
            String name = ((Activity) context).getClass().getName();
            if (!name.equals(InboxActivity.class.getName())) {
                this.activityRef = new WeakReference(context);
                LifecycleTracker.getInstance().addListener(this);
            }
        } else {
            this.activityRef = new WeakReference(context);
            LifecycleTracker.getInstance().addListener(this);
        }
        Logger.init(context);
        if (!LocationSettings.isGcmEnabled(context) && !LocationSettings.isInAppEnabled(context)) {
            this.beaconHelper = null;
        } else {
            this.beaconHelper = new BeaconHelper();
        }
        // The prompt is tried only for an Activity with geofencing enabled; for the inbox screen,
        // showLocationDialog finds no context and does nothing.
        if (LocationSettings.isGeoEnabled(context)) {
            if (context instanceof Activity) {
                showLocationDialog();
            }
        }
    }

    public static String getTag() {
        return TAG;
    }

    public static PushBootstrap getInstance() {
        return null;
    }

    /**
     * Posts the event on the shared bus for whatever subscribers are registered.
     */
    public static void postEvent(Object event) {
        BusProvider.getBus().post(event);
    }

    /**
     * These empty hooks can be overridden in subclasses to receive registration, notification and
     * message callbacks.
     */
    public void onRegistered(String value) {
    }

    public void onNotificationEvent(String first, String second) {
    }

    public void onMessage(Message message) {
    }

    public void attachMessageData(String data, Message message, String first, String second) {
        message.a = data;
    }

    /**
     * Initialises the encryption helper with the application context when encrypted messages are
     * enabled; activityRef must be set and still referenced, or the dereference throws.
     */
    public void refreshBadge() {
        if (LocationSettings.isEncryptedMessagesEnabled(((Context) this.activityRef.get()).getApplicationContext())) {
            EncryptionHelper.init(((Context) this.activityRef.get()).getApplicationContext());

        }
    }

    /**
     * The awaiting flag is set on the static instance rather than on this object, and that
     * instance's resume handling runs at once with this object's tracked activity.
     */
    public void checkLocationPermission() {
        if (LocationSettings.isActivityState((Context) this.activityRef.get())) {
            if (LocationSettings.isInboxEnabled((Context) this.activityRef.get())) {
                if (this.activityRef.get() != null && activityRef.get() instanceof Activity) {
                    PushConnector pushConnector = PushConnector.instance;
                    pushConnector.awaitingLocation = true;
                    pushConnector.handleActivityResume((Activity) this.activityRef.get());
                }
            }
        }
    }

    /**
     * Clearing the flag first means a second resume falls through to the badge branch; the network
     * call receives this connector's context together with the resumed activity.
     */
    public final void handleActivityResume(Activity activity) {
        if (this.awaitingLocation) {
            this.awaitingLocation = false;
            ie.imobile.extremepush.network.a connectionManager = ie.imobile.extremepush.network.a.m();
            connectionManager.l((Context) this.activityRef.get(), new WeakReference(activity));
        } else {
            updateBadges(new BadgeUpdateEvent(new WeakReference(activity)));
        }
    }

    /**
     * The prompt opens only when permission is granted, location services are off and settings ask
     * for the prompt; NEW_TASK is required when starting an activity from a context that is not an
     * Activity.
     */
    public final void showLocationDialog() {
        Context context = this.activityRef != null ? (Context) this.activityRef.get() : null;
        if (context != null && LocationPermissions.hasLocationPermission(context) && !LocationPermissions.isLocationEnabled((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)) && LocationSettings.isPromptTurnLocation(context)) {
            Intent intent = new Intent(context, LocationDialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Updates the badge view in the activity layout first, then the one inside the inbox menu
     * item's action view; any failure on the menu path, such as a missing menu or action view, is
     * caught and logged.
     */
    public void updateBadges(BadgeUpdateEvent event) {
        // The activity may already have been collected, in which case no badge is touched.
        Activity activity = (Activity) event.activityRef.get();
        if (activity != null) {
            int id = InboxIds.badge;
            updateBadge((TextView) activity.findViewById(id));
            try {
                if (this.menuRef.get() != null) {
                    MenuItem item = ((Menu) this.menuRef.get()).findItem(InboxIds.menuItem);

                    updateBadge((TextView) MenuItemHelper.getActionView(item).findViewById(id));
                }
            } catch (Exception e) {
                Logger.logDebug(TAG, "No inbox badge to update in action bar");
            }
        }
    }

    /**
     * A positive count shows the view with that number; a nonzero count with badges enabled
     * applies custom colours, where -1 keeps the default; otherwise the view is hidden. For
     * example, count 4 with background -1 and a foreground set gives the text 4, the view visible
     * and only the text colour changed.
     */
    public final void updateBadge(TextView textView) {
        if (textView == null) return;
        if (LocationSettings.getInboxBadge((Context) this.activityRef.get()) > 0) {
            textView.setText(String.valueOf(LocationSettings.getInboxBadge((Context) this.activityRef.get())));
            textView.setVisibility(View.VISIBLE);
        }
        if (LocationSettings.getInboxBadge((Context) this.activityRef.get()) != 0 && LocationSettings.isInboxBadgeEnabled((Context) this.activityRef.get())) {
            if (LocationSettings.getInboxBadgeBackground((Context) this.activityRef.get()) != -1) {
                // mutate gives this view its own drawable state, so the colour change does not
                // spread to other views sharing the background; the background must be a
                // GradientDrawable or the cast fails.
                GradientDrawable mutate = (GradientDrawable) textView.getBackground().mutate();
                mutate.setColor(LocationSettings.getInboxBadgeBackground((Context) this.activityRef.get()));
            }
            if (LocationSettings.getInboxBadgeForeground((Context) this.activityRef.get()) != -1) {
                textView.setTextColor(LocationSettings.getInboxBadgeForeground((Context) this.activityRef.get()));
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}
