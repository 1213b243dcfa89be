/*
 * Looks up the system NotificationManager from the given activity once, at construction, and keeps
 * it in a final field.
 */
package app.ui2;

import android.app.NotificationManager;
import android.content.Context;

import androidx.activity.ComponentActivity;

public final class NotificationHelper {
    public final NotificationManager notificationManager;

    public NotificationHelper(ComponentActivity activity) {
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
