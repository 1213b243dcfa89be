package app.ui2;

import android.app.NotificationManager;

import androidx.activity.ComponentActivity;

import java.util.HashSet;

public final class NotificationHelper {
    public final NotificationManager notificationManager;

    static {
        new HashSet<>();
    }

    /**
     * Looks up the system notification manager once, from the given activity.
     */
    public NotificationHelper(ComponentActivity activity) {
        notificationManager = (NotificationManager) activity.getSystemService("notification");
    }
}
