/*
 * Runs one splash step on the UI thread. A nonzero mode only reveals the update progress bar,
 * while mode 0 picks the next screen from the stored login token and closes the splash.
 */
package app.billing;

import android.content.Intent;
import android.view.View;

import app.network.SecurePreferences;

import com.lansania.bot.ui.LoginActivity;
import com.lansania.bot.ui.MainActivity;
import com.lansania.bot.ui.SplashTerminalActivity;

public final class SplashNavigateTask implements Runnable {
    // 0: leave the splash screen, otherwise: show the update progress bar
    public final int mode;
    public final SplashTerminalActivity activity;

    public SplashNavigateTask(SplashTerminalActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (this.mode != 0) {
            this.activity.pbUpdate.setVisibility(View.VISIBLE);
        } else {
            // A missing key_token reads as the empty default, which routes to LoginActivity.
            SplashTerminalActivity splashTerminalActivity = this.activity;
            // A stored token means the user is already logged in
            splashTerminalActivity.startActivity(!new SecurePreferences(splashTerminalActivity).prefs.getString("key_token", "").isEmpty()
                    ? new Intent(splashTerminalActivity, MainActivity.class)
                    : new Intent(splashTerminalActivity, LoginActivity.class));
            // Finishing removes the splash from the back stack, and the fade set right after
            // applies to this close-and-start transition.
            splashTerminalActivity.finish();
            splashTerminalActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
