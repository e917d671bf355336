/*
 * Reports whether the app may post notifications by asking NotificationManagerCompat on every
 * isEnabled call, with nothing cached.
 */
package notification;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/** Whether the user lets the app post notifications. */
public final class NotificationStatus {
    public final Context context;

    public NotificationStatus(Context context) {
        this.context = context;
    }

    public boolean isEnabled() {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
