/*
 * Receives Firebase Cloud Messaging callbacks. Each message with a non-empty data map becomes a
 * system notification, and each refreshed token is saved to preferences. showNotification reads
 * the title, content, payload, promo and timer fields from the map and stores the promo and timer
 * values in CommonApplication preferences. It then builds one notification whose tap opens
 * DeepLinkHelperActivity with a notification flag. The sound it plays depends on the local hour
 * when the message arrives.
 */
package com.brisaro.common.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.DeepLinkHelperActivity;
import com.brisaro.common.platform.Constants;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import unnamed.AppLog;
import unnamed.DrawableIds;
import androidx.core.app.NotificationCompat;
import unnamed.RawIds;
import unnamed.StringIds;

public class C2DMReceiver extends FirebaseMessagingService {
    public static final String TAG = C2DMReceiver.class.getSimpleName();

    /**
     * Messages whose data map is empty are only logged, so notification-only messages never reach
     * showNotification from here.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppLog.info(TAG, "onMessageReceived() from: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            AppLog.info(TAG, "onMessageReceived() payload: " + remoteMessage.getData());
            showNotification(remoteMessage.getData());

        }
    }

    /**
     * The stored registered flag is reset to false with every new token, which marks the saved id
     * as not yet registered under the new value.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        CommonApplication.getInstance().putBooleanPreference(getString(StringIds.KEY_GCM_REGISTERED), false);
        CommonApplication.getInstance().putStringPreference(getString(StringIds.KEY_GCM_ID), token);
        AppLog.info(TAG, "onNewToken(): " + token);
    }

    /**
     * Every value read from the map is cast to String, so the sender must supply each of these
     * keys as text.
     */
    public final void showNotification(Map payloadMap) {
        String sPayload = (String)payloadMap.get( "payload" );
        String sTitle = (String)payloadMap.get( "title" );
        String sMessage = (String)payloadMap.get( "content" );
        String sPromoId = (String)payloadMap.get( "promo" );
        String sPromoExtraInfo = (String)payloadMap.get( "promoExtra" );
        String omActionStr = (String)payloadMap.get( "omAction" );
        // omAction is optional; when present, its decimal text is stored as a long under the
        // OMTimer preference, e.g. "3600" becomes 3600L.
        if(omActionStr!=null) {
            Long res = Long.valueOf(omActionStr);
            CommonApplication.getInstance().putLongPreference(getString(StringIds.OMTimer),res);
        }
        AppLog.warn(TAG, "Received message,  payload: " + sPayload + " promo: " + sPromoId + " promoExtra: " + sPromoExtraInfo +  " - " + payloadMap.toString());
        // Integer.parseInt throws NumberFormatException for null or non-numeric text, so a missing
        // or bad promo stores 0 and leaves the promo-extra preference untouched; e.g. "7" stores 7
        // and also saves promoExtra.
        try {
            CommonApplication.getInstance().putIntPreference(getString(StringIds.KEY_PROMO), Integer.parseInt(sPromoId));
            CommonApplication.getInstance().putStringPreference(getString(StringIds.KEY_PROMO_EXTRA), sPromoExtraInfo);
        } catch (NumberFormatException e) {
            CommonApplication.getInstance().putIntPreference(getString(StringIds.KEY_PROMO), 0);
        }

        // The id built from the game id, the sub id and a trailing 9 serves as both the
        // PendingIntent request code and the notification id, so each new push from this method
        // replaces the previous one instead of adding another.
        int notification_header = Integer.parseInt(Constants.GAME_ID.getId() + Constants.GAME_SUB_ID.getId() + "9");


        String appName = getString(StringIds.app_name);
        String gcmChannel = getString(StringIds.gcm_channel);

        // The title falls back to the app name and the body falls back to the payload field when
        // title or content is absent; if both content and payload are missing, the body text is
        // null.
        String titleText = appName;
        if (sTitle != null)
            titleText = sTitle;
        String contentText = sPayload;
        if (sMessage != null)
            contentText = sMessage;

        Intent intent = new Intent(this, DeepLinkHelperActivity.class);
        intent.putExtra("notification_parameter",true);
        // FLAG_IMMUTABLE stops the wrapped intent from being altered by whoever fires it; the
        // boolean extra marks the launch as coming from a notification.
        PendingIntent contentIntent = PendingIntent.getActivity(this, notification_header, intent, PendingIntent.FLAG_IMMUTABLE);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder;

            mBuilder = new NotificationCompat.Builder(this, gcmChannel)
                    .setSmallIcon(DrawableIds.ic_notification)
                    .setContentTitle(titleText)
                    .setTicker(appName)
                    .setContentText(contentText)
                    .setAutoCancel(true)
                    .setSound(notificationSound)
                    .setContentIntent(contentIntent);


        // The expanded text comes from the separate alert key, not from the content or payload
        // used for the collapsed text.
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText((CharSequence) payloadMap.get("alert")));
        // Set large icon Notification bar
        mBuilder.setLargeIcon(
                BitmapFactory.decodeResource(getResources(),
                        DrawableIds.icon96)
        );
        mBuilder.setSmallIcon(DrawableIds.ic_notification);

        // custom sound only between 9:00 and 22:59
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // Outside these hours, the default notification ringtone set on the builder above is kept.
        if(cal.get(Calendar.HOUR_OF_DAY) >= 9 &&  cal.get(Calendar.HOUR_OF_DAY)<= 22) {
            notificationSound = Uri.parse("android.resource://" + this.getPackageName() + "/" + RawIds.msg);
            mBuilder.setSound(notificationSound);
        }

        // The vibration pattern is wait 0 ms, vibrate 1000 ms, pause 0 ms; the LED blinks blue,
        // 1000 ms on and 1000 ms off.
        mBuilder.setVibrate(new long[] { 0L, 1000L, 0L } );
        mBuilder.setLights(Color.BLUE, 1000, 1000);

        // Gets an instance of the NotificationManager service
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Builds the notification and issues it.
        notificationManager.notify(notification_header, mBuilder.build());

    }
}
