/*
 * Detects whether the device's active network runs over a VPN. Before API 23 it checks the old
 * network type; from then on it checks the network's transport capabilities.
 */
package app.reflect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;

public final class EnvironmentCheck {

    /**
     * True when the active network is a VPN.
     */
    public static boolean isEnvironmentUnsafe(Context context) {
        // A missing ConnectivityManager makes both branches report false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetwork came in API 23; older systems report a VPN as the active network's type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.getType() == ConnectivityManager.TYPE_VPN;
        }
        // A null capabilities result also yields false.
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }
}
