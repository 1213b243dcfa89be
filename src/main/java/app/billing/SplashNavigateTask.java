package app.billing;

import android.content.Intent;

import com.lansania.bot.ui.LoginActivity;
import com.lansania.bot.ui.MainActivity;
import com.lansania.bot.ui.SplashTerminalActivity;

/**
 * Posted to the UI thread. Any nonzero mode only reveals pbUpdate and never navigates.
 */
public final class SplashNavigateTask implements Runnable {
    // 0: leave the splash screen, otherwise: show the update progress bar
    public final int mode;
    public final SplashTerminalActivity activity;

    public SplashNavigateTask(SplashTerminalActivity splashTerminalActivity, int i) {
        this.activity = splashTerminalActivity;
        this.mode = i;
    }

    @Override
    public final void run() {
        if (this.mode != 0) {
            // 0 is View.VISIBLE.
            this.activity.pbUpdate.setVisibility(0);
        } else {
            SplashTerminalActivity splashTerminalActivity = this.activity;
            int i = SplashTerminalActivity.DEFAULT_VALUE;

            // A stored token means the user is already logged in
            splashTerminalActivity.startActivity(!splashTerminalActivity.getSharedPreferences("mcas_bot_secure_prefs", 0).getString("key_token", "").isEmpty()
                    ? new Intent(splashTerminalActivity, MainActivity.class)
                    : new Intent(splashTerminalActivity, LoginActivity.class));
            // The splash finishes right after starting the next screen, so Back never returns to
            // it. The fade replaces the default transition.
            splashTerminalActivity.finish();
            splashTerminalActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
