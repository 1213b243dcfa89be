/*
 * Plays a short boot log and then starts the update check. run is one step of a small state
 * machine driven by the step counter: each call posts itself again on the main-thread handler
 * until the check goes out. The check posts a check_update action and passes the answer to
 * UpdateCheckCallback. Any step after the check runs SplashNavigateTask with 0, while the check
 * step runs it with 1.
 */
package com.lansania.bot.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.SplashNavigateTask;
import app.billing.UpdateCheckCallback;
import app.network.ApiClient;

import com.lansania.bot.R;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * The launcher. Each boot step logs a line and schedules the next one; after the boot lines comes
 * the online check, whose SplashStatusTask schedules the last step, which leaves the splash.
 */
public class SplashTerminalActivity extends AppCompatActivity implements Runnable {
    // One line is logged per boot step before the online check.
    public static final String[] BOOT_LINES = {
            "[BOOT] 初始化终端环境 ...",
            "[BOOT] 加载安全模块 ...",
            "[BOOT] 连接控制台服务 ..."
    };
    /**
     * Only bound in onCreate; nothing in this class shows or hides it.
     */
    public ProgressBar pbUpdate;
    public TextView logView;
    /**
     * Bound to the main looper, so every step runs on the UI thread and may touch logView
     * directly.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    // The next step to run
    public int step = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_terminal);
        pbUpdate = findViewById(R.id.pb_update);
        logView = findViewById(R.id.tv_terminal_log);
        // The first step runs after 300 ms and the boot lines follow at 200 ms intervals. With
        // three lines they appear at 300, 500 and 700 ms, and the check starts at 900 ms.
        scheduleNext(300L);
    }

    public void appendLine(String line) {
        logView.append(line + "\n");
    }

    public void scheduleNext(long delayMs) {
        // The activity is itself the Runnable, so each post queues another call to run.
        handler.postDelayed(this, delayMs);
    }

    @Override
    public void run() {
        // A finishing splash (Back) or a destroyed one (the old instance after a rotation) runs no
        // more steps, so it opens no screen.
        if (isFinishing() || isDestroyed()) return;
        // The post-increment gives each run its own step index: 0 to 2 log the boot lines, 3 is
        // the check, and any later run reaches the last branch.
        int current = step++;
        if (current < BOOT_LINES.length) {
            appendLine(BOOT_LINES[current]);
            scheduleNext(200L);
        } else if (current == BOOT_LINES.length) {
            // The check's callback logs READY or SKIP and schedules the last step.
            appendLine("[CHECK] 正在检查更新 ...");
            new SplashNavigateTask(this, 1).run();
            JSONObject json = new JSONObject();
            try {
                json.put("action", "check_update");
            } catch (Exception e) {
            }
            RequestBody body = RequestBody.create(json.toString(), ApiClient.JSON);
            Request request = new Request.Builder()
                    .url("https://api.service.example/api/app_core.php?action=check_update").post(body).build();
            ApiClient.getInstance(this).httpClient.newCall(request).enqueue(new UpdateCheckCallback(this));
        } else {
            // Reached only from step index 4 onward, that is, when something schedules a run after
            // the check.
            new SplashNavigateTask(this, 0).run();
        }
    }
}
