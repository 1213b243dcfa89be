package app.billing;

import com.lansania.bot.ui.SplashTerminalActivity;

/**
 * One splash log step. The UpdateCheckCallback is only used to reach its activity. Mode 0
 * reports that the online check was skipped, and any other mode reports readiness.
 */
public final class SplashStatusTask implements Runnable {
    public final int mode;
    public final UpdateCheckCallback callback;

    public SplashStatusTask(UpdateCheckCallback callback, int mode) {
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Both branches append their line before calling scheduleNext(200L), so the message is on
        // screen before the next step runs.
        switch (this.mode) {
            case 0:
                SplashTerminalActivity splashTerminalActivity = this.callback.activity;
                splashTerminalActivity.appendLine("[SKIP] 已跳过在线检测，载入本地控制台 ...");
                splashTerminalActivity.scheduleNext(200L);
                return;

            default:
                SplashTerminalActivity readyActivity = this.callback.activity;
                readyActivity.appendLine("[READY] 系统加载完成，正在进入应用 ...");
                readyActivity.scheduleNext(200L);
                return;
        }
    }
}
