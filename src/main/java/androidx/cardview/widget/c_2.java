package androidx.cardview.widget;

import android.content.Context;

/**
 * Holds the app's private preferences file, "mcas_bot_secure_prefs". The app creates it with kind
 * 20 only.
 */
public final class c_2 {
    public final int kind;
    public final Object prefs;

    public c_2(Context context, int kind) {
        this.kind = kind;
        this.prefs = context.getSharedPreferences("mcas_bot_secure_prefs", Context.MODE_PRIVATE);
    }
}
