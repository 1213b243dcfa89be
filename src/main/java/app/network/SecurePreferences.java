/*
 * Opens the app's private SharedPreferences file by a fixed name. Every instance reaches the same
 * file, so a token written through one instance is read through any other.
 */
package app.network;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the app's private preferences file, "mcas_bot_secure_prefs": the sign-in token and the
 * current robot key.
 */
public final class SecurePreferences {
    public final SharedPreferences prefs;

    public SecurePreferences(Context context) {
        this.prefs = context.getSharedPreferences("mcas_bot_secure_prefs", Context.MODE_PRIVATE);
    }
}
