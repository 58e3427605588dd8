/*
 * Builds and posts push notifications from a Message, with an optional image carousel.
 * buildNotification sets the icon, color, title, text, tap and action intents and priority, then
 * posts at once or, when message.n, message.o or a wearBackground entry is present, also queues a
 * DelayedNotification. For carousels, showCarouselNotification downloads the images one by one
 * with ImageDownloadTask, stores them Base64-encoded in a JSON file under message.b, and only then
 * shows the notification. finishNotification picks an Android O channel and sound, attaches the
 * carousel view and a delete intent, and passes the result to PushManager. The static maps are
 * shared across calls, keyed by message.b or by job id.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.RemoteViews;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import ie.imobile.extremepush.api.model.Message;
import ie.imobile.extremepush.api.model.a;
import ie.imobile.extremepush.receivers.CoreBroadcastReceiver;
import ie.imobile.extremepush.ui.OnclickPushActivity;
import ie.imobile.extremepush.util.ImageHandlerJobService;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CarouselNotifier {
    public static String getTag() {
        return TAG;
    }

    public static final String TAG = "z32";
    /**
     * Holds each DelayedNotification queued on API 23 and up, keyed by its job id from
     * jobIdCounter; it is created on first use.
     */
    public static HashMap pendingRequests;
    /**
     * Current carousel position per message.b: reset to 0 after each image download, then wrapped
     * into range by setCarouselBigContentView and applyCarouselDeeplink.
     */
    public static HashMap carouselIndexes = new HashMap();
    /**
     * Base64 PNG of the image downloaded from message.n, per message.b; it is shown as the
     * carousel icon and dropped by removeCarouselData.
     */
    public static HashMap carouselBitmaps = new HashMap();
    /**
     * Added to the content intent's request code and bumped once per notification, so two
     * notifications with the same message.b still get separate PendingIntents.
     */
    public static int notificationCounter = 0;
    public static boolean debugMode = false;
    /**
     * Next JobScheduler job id; it starts at 1 and grows by one per queued notification.
     */
    public static int jobIdCounter = 1;

    public static void showNotification(Context context, Message message, Intent callingIntent) {
        buildNotification(context, message, callingIntent, false);
    }

    /**
     * When silent is true, finishNotification sets neither the default nor a custom sound.
     */
    public static void buildNotification(final Context context, Message message, final Intent callingIntent, boolean silent) {
        // Nothing to show without a title or a text
        if (TextUtils.isEmpty(message.e)
                && TextUtils.isEmpty(message.d)) {
            return;
        }

        // The defaults are the app's launcher icon and white; white also means no accent at the
        // check below, so a configured color that resolves to white is not applied.
        int smallIconId = context.getApplicationContext().getApplicationInfo().icon;
        int accentColor = Color.WHITE;
        Resources resources = context.getResources();
        // One configured name serves three lookups: drawable and then mipmap for the small icon,
        // and color for the accent. getIdentifier returns 0 when nothing matches.
        if (LocationSettings.getNotificationIconName(context) != null) {
            int iconResId = resources.getIdentifier(LocationSettings.getNotificationIconName(context), "drawable", context.getPackageName());
            // If no drawable icon was found by that name, try a mipmap asset
            if (iconResId == 0) {
                iconResId = resources.getIdentifier(LocationSettings.getNotificationIconName(context), "mipmap", context.getPackageName());
            }
            if (iconResId != 0) {
                smallIconId = iconResId;
            }

            // Look up resource by given string ID
            int colorResId = resources.getIdentifier(LocationSettings.getNotificationIconName(context), "color", context.getPackageName());
            // If resource found then get the color object from the resource ID
            if (colorResId != 0) {
                accentColor = resources.getColor(colorResId);
            }
        }

        // Ensure we have a proper notification title, so fallback to a default if required
        CharSequence title = "";
        if (!TextUtils.isEmpty(message.d)) {
            title = message.d;
        } else {
            // When app_name does not exist, getIdentifier gives 0 and getText throws a
            // RuntimeException, so the title stays empty.
            try {
                title = resources.getText(resources.getIdentifier("app_name", "string", context.getPackageName()));
            } catch (RuntimeException re) {
                Logger.logException(TAG, re);
            }
        }

        k51.e notificationBuilder = new k51.e(context).w(smallIconId).l(title);

        // Set notification text and accent color
        notificationBuilder.k(message.e).g(true);
        if (accentColor != Color.WHITE) {
            notificationBuilder.i(accentColor);
        }

        Intent notificationIntent = new Intent(context, OnclickPushActivity.class);
        notificationIntent.putExtra("ie.imobile.extremepush.GCMIntenService.extras_push_message", message);

        // Long IDs are reduced to their last nine digits so they fit into an int
        int notificationId = 0;
        // For example "1234567890123" becomes 567890123, and nine digits always fit below
        // Integer.MAX_VALUE. A non-numeric message.b makes parseInt throw NumberFormatException,
        // which is not caught here.
        if (message.b.length() >= 9) {
            notificationId = Integer.parseInt(message.b.substring(message.b.length() - 9));
        } else {
            notificationId = Integer.parseInt(message.b);
        }
        // Request code is notificationId plus notificationCounter, for example 567890123 + 4 =
        // 567890127; the counter is then advanced.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId + CarouselNotifier.notificationCounter, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        CarouselNotifier.notificationCounter++;
        notificationBuilder.j(contentIntent);

        // Check if the message contains any actions
        if (message.m != null
                && !message.m.isEmpty()) {
            // All actions share one request code, and PendingIntent matching ignores extras but
            // compares actions, so setting the action to message.b + action.b is what keeps each
            // button's intent separate. FLAG_CANCEL_CURRENT replaces an earlier intent that has
            // the same action.
            for (a action : (ArrayList<a>) message.m) {
                Intent actionIntent = new Intent(context, OnclickPushActivity.class);
                actionIntent.setAction(message.b + action.b);
                actionIntent.putExtra("ie.imobile.extremepush.GCMIntenService.extras_push_message", message);
                actionIntent.putExtra("ie.imobile.extremepush.GCMIntenService.extras_push_clicked", action.b);
                int actionId = 0;
                if (message.b.length() >= 9) {
                    actionId = Integer.parseInt(message.b.substring(message.b.length() - 9));
                } else {
                    actionId = Integer.parseInt(message.b);
                }
                PendingIntent actionPendingIntent = PendingIntent.getActivity(context, actionId, actionIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationBuilder.a(DrawableIds.actionIcon,
                        action.c, actionPendingIntent);
            }
        }

        notificationBuilder.g(true);

        // A non-numeric priority is logged and skipped, so the builder keeps its default.
        if (message.p.containsKey("priority")) {
            try {
                notificationBuilder.u(Integer.parseInt((String) message.p.get("priority")));
            } catch (NumberFormatException nfe) {
                Logger.logDebug(TAG, "Error parsing notification priority level");
            }
        }

        // Without message.n, message.o or wearBackground the text notification is final and is
        // posted right away; otherwise the else branch hands it to DelayedNotification.
        if (message.n == null &&
                message.o == null &&
                !message.p.containsKey("wearBackground")) {
            notificationBuilder.y(new k51.c().h(message.e));

            // If a large icon is configured, show it in a big picture style
            if (LocationSettings.getLargeIconName(context) != null) {
                int bigIconResId = resources.getIdentifier(LocationSettings.getLargeIconName(context), "drawable", context.getPackageName());
                // If no drawable icon was found by that name, try a mipmap asset
                if (bigIconResId == 0) {
                    bigIconResId = resources.getIdentifier(LocationSettings.getLargeIconName(context), "mipmap", context.getPackageName());
                }
                // If both lookups fail the id stays 0 and no picture is added; a null from
                // decodeResource is skipped as well.
                if (bigIconResId != 0) {
                    Bitmap bigIconBitmap = BitmapFactory.decodeResource(resources, bigIconResId);
                    if (bigIconBitmap != null) {
                        notificationBuilder.c(new k51.h().d(bigIconBitmap));
                    }
                }
            }
            finishNotification(notificationBuilder, message, context, callingIntent, silent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The same requestId is both the pendingRequests key and the JobInfo id, and the
                // counter is advanced first so the next call gets a new id.
                int requestId = CarouselNotifier.jobIdCounter;
                CarouselNotifier.jobIdCounter = requestId + 1;
                if (CarouselNotifier.pendingRequests == null) {
                    CarouselNotifier.pendingRequests = new HashMap();
                }
                CarouselNotifier.pendingRequests.put(requestId, new DelayedNotification(notificationBuilder, message, callingIntent, silent));
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                JobInfo.Builder builder = new JobInfo.Builder(requestId, new ComponentName(context, ImageHandlerJobService.class)).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                jobScheduler.schedule(builder.build());
                // whilst we wait for connectivity, send the text notification
                finishNotification(notificationBuilder, message, context, callingIntent, silent);
            } else {
                // Below API 23 nothing is posted here; posting is left entirely to
                // DelayedNotification.start.
                DelayedNotification async = new DelayedNotification(notificationBuilder, message, callingIntent, silent);
                DelayedNotification.start(async, context);
            }
        }
    }

    public static void showCarouselNotification(final Message message, final Intent callingIntent, final Context context) {
        // Messages without carouselImages go straight to showNotification. Otherwise a missing
        // carouselIndex is seeded as "0". If message.n is set, that image is fetched first and
        // cached in carouselBitmaps, and then the carousel images start at index 0.
        if (message.p.containsKey("carouselImages")) {
            if (!message.p.containsKey("carouselIndex")) {
                message.p.put("carouselIndex", "0");
            }
            if (message.n != null) {
                (new ImageDownloadTask(message.n) {
                    // This runs from onPostExecute on the main thread; s is null when the download
                    // failed.
                    public void onImageDownloaded(String s) {
                        super.onPostExecute(s);
                        CarouselNotifier.carouselBitmaps.put(message.b, s);
                        CarouselNotifier.loadNextCarouselImage(message, callingIntent, context, 0, (JSONObject) null);
                    }

                    @Override
                    public void onPostExecute(Object result) {
                        onImageDownloaded((String) result);
                    }
                }).execute(new Void[0]);
            } else {
                CarouselNotifier.downloadCarouselImages(message, callingIntent, context, 0, (JSONObject) null);
            }
        } else {
            showNotification(context, message, callingIntent);
        }
    }

    public static void loadNextCarouselImage(Message message, Intent intent, Context context, int index, JSONObject jsonObject) {
        CarouselNotifier.downloadCarouselImages(message, intent, context, index, jsonObject);
    }

    /**
     * Downloads carouselImages entry number index, then moves to the next one through
     * loadNextCarouselImage, passing the growing carouselData along. jsonObject is null only on
     * the first step, when the file contents are read. With two images the file ends up as
     * {message.b: {"0": png0, "1": png1}}. The file is written once, after the last image, and
     * then the notification is shown; a JSON or IO error ends the chain with nothing shown.
     */
    public static void downloadCarouselImages(final Message message, final Intent callingIntent, final Context context, int index, JSONObject jsonObject) {
        try {
            final JSONObject carouselData = jsonObject != null ?
                    jsonObject :
                    readJsonFile(context.getFilesDir().getPath().toString() + "ie.imobile.extremepush.CAROUSEL_IMAGES.json");
            final int imageIndex = index;
            final File outputFile = new File(context.getFilesDir().getPath().toString() + "ie.imobile.extremepush.CAROUSEL_IMAGES.json");
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }
            final JSONArray images = new JSONArray((String) message.p.get("carouselImages"));
            // An index past the end, such as 0 for an empty array, shows the plain notification
            // instead.
            if (imageIndex < images.length()) {
                JSONObject obj = images.getJSONObject(imageIndex);
                final String url = obj.getString("image");
                (new ImageDownloadTask(url) {
                    public void onImageDownloaded(String s) {
                        super.onPostExecute(s);
                        // Every downloaded image resets the position to the first slide, so the
                        // deeplink applied at the end is that of image 0.
                        CarouselNotifier.carouselIndexes.put(message.b, 0);
                        JSONObject _carouselData = new JSONObject();
                        int index = imageIndex;

                        try {
                            // Existing entries for this message are kept and extended; only the
                            // slot for index is overwritten.
                            if (carouselData.has(message.b)) {
                                _carouselData = carouselData.getJSONObject(message.b);
                            }

                            _carouselData.put("" + index, s);
                            carouselData.put(message.b, _carouselData);
                            ++index;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (index < images.length()) {
                            loadNextCarouselImage(message, callingIntent, context, index, carouselData);
                        } else {
                            try {
                                // The whole accumulated object replaces the file, so entries for
                                // other messages that were read at the start are kept.
                                FileOutputStream out = new FileOutputStream(outputFile);
                                out.write(carouselData.toString().getBytes());
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            Message newMessage = CarouselNotifier.applyCarouselDeeplink(message);
                            showNotification(context, newMessage, callingIntent);
                        }
                    }

                    @Override
                    public void onPostExecute(Object result) {
                        onImageDownloaded((String) result);
                    }
                }).execute(new Void[0]);
            } else {
                showNotification(context, message, callingIntent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns an empty JSONObject when the file is missing, unreadable or not valid JSON, so
     * callers never get null. Lines are joined without separators, which the JSON parser does not
     * need.
     */
    public static JSONObject readJsonFile(String path) {
        JSONObject jsonObject = new JSONObject();
        String content = "";
        File file = new File(path);
        if (file.exists()) {
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                String line;
                while ((line = reader.readLine()) != null) {
                    content = content + line;
                }
            } catch (Exception e) {
                Logger.logInfo(TAG, "error reading json from file");
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
            }
            try {
                jsonObject = new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Sets message.k to the deeplink of the current carousel image and returns the same, changed
     * message. Nothing changes when no position is stored for message.b or the image has no
     * deeplink key. Positions wrap: with 3 images, -1 becomes 2 and 3 becomes 0.
     */
    public static Message applyCarouselDeeplink(Message message) {
        try {
            JSONArray images = new JSONArray((String) message.p.get("carouselImages"));
            if (carouselIndexes.containsKey(message.b)) {
                int index = (Integer) carouselIndexes.get(message.b);
                if (index < 0) {
                    index = images.length() - 1;
                }

                if (index >= images.length()) {
                    index = 0;
                }

                JSONObject image = images.getJSONObject(index);
                String deeplink = image.getString("deeplink");
                message.k = deeplink;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * If the bytes are not a decodable image the bitmap is null and is passed to the view as such.
     */
    public static void setImageFromBytes(RemoteViews remoteViews, int viewId, byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ALPHA_8;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        remoteViews.setImageViewBitmap(viewId, bitmap);
    }

    /**
     * Drops the stored images and the cached icon for message.b and rewrites the file; when the
     * file has no entry for it, nothing is written and carouselBitmaps is left as it is.
     */
    public static void removeCarouselData(Context context, Message message) {
        JSONObject carouselData = readJsonFile(context.getFilesDir().getPath().toString() + "ie.imobile.extremepush.CAROUSEL_IMAGES.json");
        if (carouselData.has(message.b)) {
            carouselData.remove(message.b);

            try {
                if (carouselBitmaps.containsKey(message.b)) {
                    carouselBitmaps.remove(message.b);
                }

                File outputFile = new File(context.getFilesDir().getPath().toString() + "ie.imobile.extremepush.CAROUSEL_IMAGES.json");
                FileOutputStream out = new FileOutputStream(outputFile);
                out.write(carouselData.toString().getBytes());
                out.close();
            } catch (FileNotFoundException e) {
                Logger.logInfo(TAG, e.toString());
            } catch (IOException e) {
                Logger.logInfo(TAG, e.toString());
            }
        }

    }

    /*
    * Builds the expanded carousel view for the current image of the message.
    */
    public static Notification setCarouselBigContentView(Message message, Notification _new, Context ctx) {
        // Any failure returns the notification unchanged, for example when no position is stored
        // for message.b (unboxing null) or the file has no entry for it.
        try {
            JSONObject jsonObject = readJsonFile(ctx.getFilesDir().getPath().toString() + "ie.imobile.extremepush.CAROUSEL_IMAGES.json");
            int carouselIndex = (Integer) carouselIndexes.get(message.b);
            JSONObject carouselData = jsonObject.getJSONObject(message.b);
            // The range comes from the number of stored images, not from carouselImages: with 4
            // stored, -1 wraps to 3 and 4 wraps to 0. The wrapped value is written back so later
            // calls start from it.
            if (carouselIndex < 0) {
                carouselIndex = carouselData.names().length() - 1;
            }

            if (carouselIndex >= carouselData.names().length()) {
                carouselIndex = 0;
            }

            carouselIndexes.put(message.b, carouselIndex);
            RemoteViews bigNotificationView = new RemoteViews(ctx.getApplicationContext().getPackageName(), ResourceIds.carouselLayout);
            CarouselNotifier.bindCarouselViews(ctx, bigNotificationView, message);
            // Stored values are Base64 PNG strings keyed "0", "1" and so on, as written by
            // downloadCarouselImages.
            byte[] data = carouselData.getString("" + carouselIndex).getBytes();
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            CarouselNotifier.setImageFromBytes(bigNotificationView, ViewIds.carouselImage, bytes);
            bigNotificationView.setTextViewText(ViewIds.carouselTitle, message.d);
            bigNotificationView.setTextViewText(ViewIds.carouselText, message.e);
            // Uses the image cached from message.n as the icon, and falls back to the app's
            // launcher icon.
            if (carouselBitmaps.containsKey(message.b)) {
                byte[] carouselMessageImageBytes = Base64.decode((String) carouselBitmaps.get(message.b), Base64.NO_WRAP);
                bigNotificationView.setImageViewBitmap(ViewIds.carouselIcon, BitmapFactory.decodeByteArray(carouselMessageImageBytes, 0, carouselMessageImageBytes.length));
            } else {
                bigNotificationView.setImageViewResource(ViewIds.carouselIcon, ctx.getApplicationContext().getApplicationInfo().icon);
            }

            _new.bigContentView = bigNotificationView;
            return _new;
        } catch (Exception e) {
            return _new;
        }
    }

    public static void bindCarouselViews(Context ctx, RemoteViews bigNotificationView, Message data) {
    }

    /*
    * Downloads an image and returns it as a Base64-encoded PNG.
    */
    public abstract static class ImageDownloadTask extends AsyncTask {
        public String imageUrl;

        public ImageDownloadTask(String url) {
            this.imageUrl = url;
        }

        /**
         * Returns null for an empty URL, an IOException, or data BitmapFactory cannot decode.
         * Otherwise it returns the image re-encoded as PNG, where the quality value 100 has no
         * effect, and Base64-encoded without line breaks.
         */
        public String downloadAsBase64(Void... params) {
            if (!TextUtils.isEmpty(this.imageUrl)) {
                try {
                    URL url = new URL(this.imageUrl);
                    // FirebasePerfUrlConnection.instrument wraps the connection so Firebase
                    // Performance Monitoring records the request.
                    HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    connection.setDoInput(true);
                    connection.connect();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inSampleSize = 8;
                    Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                    if (bitmap == null) {
                        return null;
                    }
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
                } catch (IOException e) {
                    Logger.logInfo(CarouselNotifier.getTag(), e.getMessage());
                    return null;
                }
            } else {
                return null;
            }
        }

        @Override
        public Object doInBackground(Object[] args) {
            return this.downloadAsBase64((Void[]) args);
        }
    }

    /*
    * Finishes preparing the notification and delivers it.
    */
    public static void finishNotification(k51.e notificationBuilder,
                                           Message message, final Context context, Intent callingIntent, boolean silent) {
        // Ensure compatibility with Oreo notification channelling system
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Parsed again because the channel choice depends on it; a non-numeric value leaves
            // priority at 0, which counts as normal.
            int priority = 0;
            if (message.p.containsKey("priority")) {
                try {
                    priority = Integer.parseInt((String) message.p.get("priority"));
                } catch (NumberFormatException nfe) {
                    Logger.logDebug(TAG, "Error parsing notification priority level");
                }
            }
            if (!LocationSettings.isBadgeEnabled(context)) {
                notificationBuilder.s(0);
            }
            // soundName is the channel key passed to NotificationChannelHelper.applyChannel and
            // stays empty unless a branch below sets it.
            String soundName = "";
            // Custom channels are configured, pick one by priority
            if (LocationSettings.useCustomChannels(context)) {
                String defaultChannelName = LocationSettings.getDefaultChannelName(context);
                String high_priority_channel = LocationSettings.getPriorityChannelName(context);
                // Any nonzero priority, negative ones included, selects the priority channel.
                if (priority != 0) {
                    soundName = high_priority_channel;
                } else {
                    soundName = defaultChannelName;
                }
            }
            // Sound was supplied in the message, check for a custom channel with the same name
            // as this sound and fall to the default channel if not found
            else {
                if (message.s != null
                        && !message.s.equals("")) {
                    try {
                        if (LocationSettings.getSoundChannelMappings(context) != null) {
                            JSONObject soundMappings = new JSONObject(LocationSettings.getSoundChannelMappings(context));
                            // "chime.mp3" gives "chime"; if the mappings contain that key and
                            // priority is 2, the channel becomes "chimepriority". A name without a
                            // dot makes substring throw StringIndexOutOfBoundsException, which is
                            // caught and leaves soundName empty.
                            String soundResource = message.s.substring(0, message.s.lastIndexOf('.'));
                            if (soundMappings.has(soundResource)) {
                                soundName = soundResource;
                                if (priority != 0) {
                                    soundName += "priority";
                                }
                            }
                        }
                    } catch (JSONException e) {
                    } catch (StringIndexOutOfBoundsException soe) {
                    }
                }
            }

            // The returned builder replaces the local one and is used from here on.
            notificationBuilder = NotificationChannelHelper.applyChannel(context, notificationBuilder, soundName, priority);
        }

        // Build notification
        notificationBuilder.t(true);
        Notification _new = notificationBuilder.b();

        // The carousel view is attached to the built Notification, so this step has to come after
        // building.
        if (message.p.containsKey("carouselImages")) {
            _new = setCarouselBigContentView(message, _new, context);
        }

        // Do we have a specific sound? No specific sound - use default
        if (!silent) {
            if (message.s == null
                    || message.s.equals("")
                    || message.s.equals("default")) {
                _new.defaults |= Notification.DEFAULT_SOUND;
            } else {
                // Explicitly silent?
                if (!message.s.equals("silent")) {
                    int dotIndex = message.s.lastIndexOf('.');
                    String soundResource = dotIndex >= 0 ? message.s.substring(0, dotIndex) : message.s;
                    _new.sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + soundResource);
                }
            }
        }

        // Report the notification being cleared through the delete intent
        Intent i = new Intent(context, CoreBroadcastReceiver.class);
        i.setAction("ie.imobile.extremepush.NOTIFICATION_CLEARED");
        i.putExtra("ie.imobile.extremepush.GCMIntenService.extras_push_message", message);
        // Same nine-digit reduction as in buildNotification; the result is both the delete
        // intent's request code and the id passed to PushManager.
        int notificationId = 0;
        if (message.b.length() >= 9) {
            notificationId = Integer.parseInt(message.b.substring(message.b.length() - 9));
        } else {
            notificationId = Integer.parseInt(message.b);
        }
        PendingIntent deleteIntent = PendingIntent.getBroadcast(context, notificationId, i, PendingIntent.FLAG_IMMUTABLE);
        _new.deleteIntent = deleteIntent;
        // Send notification
        PushManager.getInstance(context)
                .show(notificationId, _new);
    }

}
