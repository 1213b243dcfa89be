package app.reflect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Trace;

public final class Intrinsics {

    /**
     * True when the active network is a VPN.
     */
    public static boolean isEnvironmentUnsafe(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    public static boolean isTracingEnabled() {
        return Trace.isEnabled();
    }
}
