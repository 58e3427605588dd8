/*
 * Static helper returning a Notification.Action.Builder created from an Icon, label text and the
 * PendingIntent the action sends.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;

public abstract class NotificationActions {
    public static Notification.Action.Builder createAction(Icon icon, CharSequence text, PendingIntent intent) {
        return new Notification.Action.Builder(icon, text, intent);
    }
}
