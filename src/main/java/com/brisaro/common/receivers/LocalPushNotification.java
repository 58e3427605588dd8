/*
 * Broadcast receiver that turns a delivered intent into a local notification built from its title,
 * content, sound and id extras. onReceive shows the notification only when the boolean preference
 * named by the prefString extra is true and isAppInForeground returns true, which happens when
 * this process is not at foreground importance. The notification reopens DeepLinkHelperActivity.
 * Any exception during the work is logged and swallowed.
 */
package com.brisaro.common.receivers;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.DeepLinkHelperActivity;

import unnamed.AppLog;
import unnamed.DrawableIds;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import unnamed.RawIds;
import unnamed.StringIds;

public class LocalPushNotification extends BroadcastReceiver {
    // true when this process is not in the foreground
    public final boolean isAppInForeground() {
        boolean foreground = true;
        try {
            ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(myProcess);
            foreground = myProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        } catch (NullPointerException e) {
            CommonApplication.getInstance().logException(e);
            foreground = false;
        } catch (Exception e) {
            CommonApplication.getInstance().logException(e);
            foreground = false;
        }
        return foreground;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String title = intent.getStringExtra("title");
            String content = intent.getStringExtra("content");
            String prefKey = intent.getStringExtra("prefString");
            boolean sound = intent.getBooleanExtra("sound", false);
            // The id doubles as the PendingIntent request code and the notification id, so a
            // second broadcast with the same notifID replaces the first notification; a missing id
            // defaults to 0.
            int id = intent.getIntExtra("notifID", 0);

            AppLog.debug("LocalPushNotification", "onReceive: " + title);
            // A missing preference reads as false, so nothing is shown until the key named by
            // prefString has been stored as true.
            if(CommonApplication.getInstance().getPreferences().getBoolean(prefKey,false)==false) return;
            if (isAppInForeground()) {
                Intent i = new Intent(context, DeepLinkHelperActivity.class);
                i.putExtra("notification_parameter", true);
                PendingIntent contentIntent = PendingIntent.getActivity(context, id, i, PendingIntent.FLAG_IMMUTABLE);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(StringIds.gcm_channel))
                        .setContentTitle(title)
                        .setTicker(content)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent)
                        .setDefaults(4);
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DrawableIds.icon96));
                builder.setSmallIcon(DrawableIds.ic_notification);
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
                // With sound true, the bundled msg sound, a 1000 ms vibration and a blue 1000/1000
                // ms light are set; otherwise sound and vibration are cleared explicitly.
                if(sound) {
                    builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + RawIds.msg));
                    builder.setVibrate(new long[] { 0L, 1000L, 0L });
                    builder.setLights(Color.BLUE, 1000, 1000);
                } else {
                    builder.setSound(null);
                    builder.setVibrate(null);
                }
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                notificationManager.notify(id, builder.build());
            }
        } catch (Exception e) {
            // Any failure while reading extras or building the notification is only logged, so the
            // broadcast finishes without a notification.
            AppLog.error("LocalPushNotification", "ex: " + e);
        }
    }
}
