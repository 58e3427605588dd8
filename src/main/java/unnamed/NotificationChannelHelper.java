/*
 * Picks a notification channel id for a builder and returns the same builder.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

public abstract class NotificationChannelHelper {
    /**
     * An existing channel named channelId always wins. Otherwise one of four fixed ids is chosen.
     * The choice depends on whether notification dots are enabled and whether priority is at least
     * 1. For example, with dots off and priority 0, the id is xp_nd_channel.
     */
    public static Notifications.Builder applyChannel(Context context, Notifications.Builder builder, String channelId, int priority) {
        if (channelExists(context, channelId)) {
            builder.setChannelId(channelId);
        } else if (DeviceSettings.isNotificationDotsEnabled(context) && priority >= 1) {
            builder.setChannelId("xp_priority_channel");
        } else if (DeviceSettings.isNotificationDotsEnabled(context) && priority < 1) {
            builder.setChannelId("xp_default_channel");
        } else if (priority >= 1) {
            builder.setChannelId("xp_nd_priority_channel");
        } else {
            builder.setChannelId("xp_nd_channel");
        }
        return builder;
    }

    public static boolean channelExists(Context context, String channelId) {
        // A null context counts as no channel, which sends the choice to the fallbacks.
        return context != null
                && ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channelId) != null;
    }
}
