/*
 * Turns a tapped push-notification intent into the next step for the app. It reads the Message
 * parcelable from the extras, then takes one of three paths. Carousel arrow taps shift a shared
 * index and rebuild the notification. A tap on the notification body builds an intent for one of
 * the app's own activities. A tap on an action entry of m opens a URL or deeplink, starts an
 * intent described in JSON, or opens the app, and reports the tap. Activity-launch intents are
 * kept in lastIntent, passed to LocationSettings.setLaunchIntent, and returned; every other path
 * returns null.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import ie.imobile.extremepush.api.model.Message;
import ie.imobile.extremepush.api.model.a;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationClickHandler {

    /**
     * Logging tag passed to every Logger call in this class.
     */
    public static String TAG = "l61";
    /**
     * Most recent launch intent built by handleNotificationIntent; each launch path overwrites it,
     * and a null return leaves the old value in place.
     */
    public Intent         lastIntent;

    /**
     * Returns an intent only when the body tap or a foreground action resolves an activity name;
     * the carousel, URL, deeplink and JSON-intent paths start their own work and return null.
     */
    public Intent handleNotificationIntent(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Message message = bundle.getParcelable("ie.imobile.extremepush.GCMIntenService.extras_push_message");

        // Without a Message there is nothing to route, so no counters are changed and no
        // notification is rebuilt.
        if (message == null) {
            return null;
        }
        // The carousel extra overrides everything else: "leftButton" (any case) steps back one
        // item, and any other value steps forward.
        if (intent.hasExtra("carouselButton")) {
            String carouselButtonClicked = intent.getStringExtra("carouselButton");
            if (carouselButtonClicked.equalsIgnoreCase("leftButton")) {
                decrementClickCount(context, message);
            } else {
                incrementClickCount(context, message);
            }
        } else {
            String openedFrom;
            // When the clicked extra is absent, openedFrom falls back to message.b, so the
            // comparison below holds and the tap is treated as a body tap.
            if (intent.hasExtra("ie.imobile.extremepush.GCMIntenService.extras_push_clicked")) {
                openedFrom = intent.getStringExtra("ie.imobile.extremepush.GCMIntenService.extras_push_clicked");
            } else {
                openedFrom = message.b;
            }

            /*
            Opened from the notification contentIntent
             */
            if (openedFrom.equalsIgnoreCase(message.b)) {

                String pkgName = context.getApplicationContext().getPackageName();

                // The main activity from LocationSettings is the default target; the steps below
                // may replace it.
                String mainActivityName = LocationSettings.getMainActivity(context);

                // A notifyintent entry in p replaces the target only if Class.forName can load it;
                // an unknown class name is logged and the previous name is kept.
                if (message.p.containsKey("notifyintent")) {
                    String notifyIntent = (String) message.p.get("notifyintent");
                    if (!TextUtils.isEmpty(notifyIntent)) {
                        boolean isValid = true;
                        try {
                            Class.forName(notifyIntent);
                        } catch (ClassNotFoundException e) {
                            Logger.logDebug(TAG, "Activity class not found: " + notifyIntent);
                            isValid = false;
                        }

                        if (isValid) {
                            mainActivityName = notifyIntent;
                        }
                    }
                }

                // With no activity name this path builds nothing and falls through to return null.
                if (!TextUtils.isEmpty(mainActivityName)) {

                    try {
                        // A non-empty association set acts as an allow-list: a name outside it is
                        // swapped for the default activity when one is configured. A null or empty
                        // set allows any name, and any exception is logged while the current name
                        // is kept.
                        Set<String> associations = LocationSettings.getActivityAssociations(context);
                        String defaultActivity = LocationSettings.getNotificationDefaultActivity(context);

                        if (associations != null && associations.size() > 0) {
                            if (!associations.contains(mainActivityName)) {
                                if (!TextUtils.isEmpty(defaultActivity)) {
                                    mainActivityName = defaultActivity;
                                }
                            }
                        }
                    } catch (Exception exp) {
                        Logger.logException(TAG, exp);
                    }


                    lastIntent = new Intent();
                    lastIntent.putExtra("ie.imobile.extremepush.GCMIntenService.extras_push_message", message);
                    lastIntent.putExtra("ie.imobile.extremepush.extras_from_notification", true);
                    // The target is always a class inside the app's own package.
                    lastIntent.setClassName(pkgName, mainActivityName);
                    // setFlags replaces any flags, leaving SINGLE_TOP as the only one.
                    lastIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // The action joins a fixed prefix and message.b, so b "42" gives "open
                    // activity42".
                    lastIntent.setAction("open activity" + message.b);
                    LocationSettings.setLaunchIntent(lastIntent);

                    return lastIntent;
                }

            } else {

                // Every entry of m whose b matches openedFrom (case-insensitive) is handled; if
                // none match, or m is null, nothing happens and null is returned.
                ArrayList<a> actionList = message.m;
                if (actionList != null) {
                    for (int i = 0; i < actionList.size(); i++) {
                        if (actionList.get(i).b.equalsIgnoreCase(openedFrom)) {

                            // The tap is reported as a click (1) unless a URL, deeplink or
                            // fallback open below switches it to an open (myOpenNum 1, myClickNum
                            // null).
                            Integer myClickNum = 1;
                            // message.b is parsed with Integer.valueOf, so a non-numeric b throws
                            // NumberFormatException out of this method.
                            PushManager.from(context).cancel(Integer.valueOf(message.b));
                            actionList.get(i).a.equals("1");

                            Integer myOpenNum = null;
                            Intent viewIntent = null;

                            // The literal string "null" marks an unset field. A URL only becomes
                            // the view intent when g is not "foreground"; the foreground branch
                            // uses f in another way.
                            if (!actionList.get(i).f.equals("null") && !actionList.get(i).g.equals("foreground")) {
                                Logger.logDebug(TAG, "type = url");
                                String url;
                                url = actionList.get(i).f;
                                url = URLDecoder.decode(URLDecoder.decode(url));
                                viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                // NEW_TASK lets the activity start from a non-activity context.
                                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                myOpenNum = 1;
                                myClickNum = null;
                            }

                            // This check runs after the URL one, so when both are set the deeplink
                            // intent replaces the URL intent, and only one is started at the end.
                            if (!actionList.get(i).e.equals("null")) {
                                Logger.logDebug(TAG, "type = deeplink");
                                String deeplink = actionList.get(i).e;
                                viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
                                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                myOpenNum = 1;
                                myClickNum = null;
                            } else if (actionList.get(i).d != null) {
                                // build and launch the intent described by the action
                                try {
                                    // Expected shape: a required "action" string; optional "data"
                                    // and "type" strings; and "extraLong"/"extraString" arrays of
                                    // objects. For example
                                    // {"action":"android.intent.action.SEND","extraString":[{"android.intent.extra.TEXT":"hi"}]}.
                                    JSONObject jsonActionIntent = actionList.get(i).d;

                                    // If "action" is missing, getString throws JSONException. The
                                    // catch below logs it, nothing is started, and the tap stays a
                                    // click.
                                    Intent actionIntent = new Intent(jsonActionIntent.getString("action"));
                                    if (jsonActionIntent.has("data")) {
                                        actionIntent.setData(Uri.parse(jsonActionIntent.getString("data")));
                                    }

                                    if (jsonActionIntent.has("extraLong")) {
                                        // Each object in the array may hold several keys, and each
                                        // one becomes a long extra; [{"a":1,"b":2}] adds two
                                        // extras.
                                        JSONArray jsonArray = jsonActionIntent.getJSONArray("extraLong");
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            Iterator<String> jsonObjs = ((JSONObject) jsonArray.get(j)).keys();
                                            while (jsonObjs.hasNext()) {
                                                String key = jsonObjs.next();
                                                actionIntent.putExtra(key, ((JSONObject) jsonArray.get(j)).getLong(key));
                                            }
                                        }
                                    }

                                    if (jsonActionIntent.has("extraString")) {
                                        JSONArray jsonArray = jsonActionIntent.getJSONArray("extraString");
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            Iterator<String> jsonObjs = ((JSONObject) jsonArray.get(j)).keys();
                                            while (jsonObjs.hasNext()) {
                                                String key = jsonObjs.next();
                                                actionIntent.putExtra(key, ((JSONObject) jsonArray.get(j)).getString(key));
                                            }
                                        }
                                    }

                                    if (jsonActionIntent.has("type")) {
                                        actionIntent.setType(jsonActionIntent.getString("type"));
                                    }

                                    actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    // SEND intents are wrapped in a chooser titled "Share Url",
                                    // which needs its own NEW_TASK flag. JSON intents start right
                                    // away, while viewIntent starts only after the report.
                                    if (jsonActionIntent.getString("action").equals("android.intent.action.SEND")) {
                                        Intent sendIntent = Intent.createChooser(actionIntent, "Share Url");
                                        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(sendIntent);
                                    } else {
                                        context.startActivity(actionIntent);
                                    }

                                } catch (JSONException e) {
                                    // Malformed JSON is logged at info level, and the code then
                                    // goes on to the foreground check and the report.
                                    Logger.logInfo(TAG, e.getMessage());
                                }
                            }

                            // Foreground actions open the app itself. f, decoded twice, is copied
                            // to message.j unless it decodes to "null", and e is copied to
                            // message.k, so the launched activity receives them inside the message
                            // extra.
                            if (actionList.get(i).g.equals("foreground")) {
                                String pkgName = context.getApplicationContext().getPackageName();
                                String mainActivityName = LocationSettings.getMainActivity(context);
                                if (!URLDecoder.decode(URLDecoder.decode(actionList.get(i).f)).equals("null")) {
                                    message.j = URLDecoder.decode(URLDecoder.decode(actionList.get(i).f));
                                }
                                message.k = actionList.get(i).e;

                                // The same notifyintent override as the body-tap path.
                                if (message.p.containsKey("notifyintent")) {
                                    String notifyIntent = (String) message.p.get("notifyintent");
                                    if (!TextUtils.isEmpty(notifyIntent)) {
                                        boolean isValid = true;
                                        try {
                                            Class.forName(notifyIntent);
                                        } catch (ClassNotFoundException e) {
                                            Logger.logDebug(TAG, "Activity class not found: " + notifyIntent);
                                            isValid = false;
                                        }

                                        if (isValid) {
                                            mainActivityName = notifyIntent;
                                        }
                                    }
                                }

                                // Unlike the body-tap intent, this one also carries openedFrom as
                                // the clicked extra. It returns before the report below runs.
                                if (!TextUtils.isEmpty(mainActivityName)) {
                                    //launch the main activity
                                    lastIntent = new Intent();
                                    lastIntent.putExtra("ie.imobile.extremepush.GCMIntenService.extras_push_clicked", openedFrom);
                                    lastIntent.putExtra("ie.imobile.extremepush.GCMIntenService.extras_push_message", message);
                                    lastIntent.putExtra("ie.imobile.extremepush.extras_from_notification", true);

                                    lastIntent.setClassName(pkgName, mainActivityName);
                                    lastIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    lastIntent.setAction("open activity" + message.b);

                                    LocationSettings.setLaunchIntent(lastIntent);

                                    return lastIntent;
                                } else {
                                    // With no activity to open, the tap is still counted as an
                                    // open.
                                    myOpenNum = 1;
                                    myClickNum = null;
                                }
                            }

                            // A tap still counted as a click (JSON intent or no action) is
                            // reported with a null openedFrom.
                            if (myClickNum != null && myClickNum == 1) {
                                openedFrom = null;
                            }

                            // The two calls differ only in the last argument, which is true when
                            // message.a equals "inbox"; TextUtils.equals also accepts a null a.
                            if (TextUtils.equals(message.a, "inbox")) {
                                ie.imobile.extremepush.network.a.m().q(context, message.b, openedFrom, myOpenNum, myClickNum, null, true);
                            } else {
                                ie.imobile.extremepush.network.a.m().q(context, message.b, openedFrom, myOpenNum, myClickNum, null, false);
                            }

                            String tag = PushConnector.TAG;

                            // viewIntent is null unless a URL or deeplink was found, so external
                            // views start only after the report.
                            if (viewIntent != null) {
                                context.startActivity(viewIntent);
                            }
                        }
                    }
                }
            }
        }

        // Reached by carousel taps, a missing activity name, and every action entry that did not
        // return a launch intent.
        return null;
    }


    /**
     * Moves the carousel of this notification one item forward and rebuilds the notification
     *
     * @param context context used to rebuild the notification
     * @param pMsg    push message object
     */
    public static void incrementClickCount(Context context, Message pMsg) {
        // A missing entry starts at 0, so the first forward tap sets the index to 1. No upper
        // bound is applied here. The index map is static and keyed by b, so every handler instance
        // shares it.
        if (CarouselNotifier.carouselIndexes.get(pMsg.b) == null) {
            CarouselNotifier.carouselIndexes.put(pMsg.b, 0);
        }
        int incrementedIndex = ((Integer) CarouselNotifier.carouselIndexes.get(pMsg.b)) + 1;
        CarouselNotifier.carouselIndexes.put(pMsg.b, incrementedIndex);

        // The deeplink is chosen after the index is stored, so the rebuilt notification reflects
        // the new position.
        Message pushMsg = CarouselNotifier.applyCarouselDeeplink(pMsg);
        // The application context is used so that the rebuild does not depend on the caller's
        // context.
        CarouselNotifier.buildNotification(context.getApplicationContext(), pushMsg, null, true);
    }

    /**
     * Moves the carousel of this notification one item back and rebuilds the notification
     *
     * @param context context used to rebuild the notification
     * @param pMsg    push message object
     */
    public static void decrementClickCount(Context context, Message pMsg) {
        if (CarouselNotifier.carouselIndexes.get(pMsg.b) == null) {
            CarouselNotifier.carouselIndexes.put(pMsg.b, 0);
        }
        // A missing entry starts at 0, so a first back tap gives -1; this method applies no lower
        // bound.
        int decrementedIndex = ((Integer) CarouselNotifier.carouselIndexes.get(pMsg.b)) - 1;
        CarouselNotifier.carouselIndexes.put(pMsg.b, decrementedIndex);

        // As in incrementClickCount, the deeplink is applied from the updated index before the
        // notification is rebuilt with the application context.
        Message pushMsg = CarouselNotifier.applyCarouselDeeplink(pMsg);
        CarouselNotifier.buildNotification(context.getApplicationContext(), pushMsg, null, true);
    }
}
