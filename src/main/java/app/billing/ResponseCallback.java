package app.billing;

import android.app.Activity;

import app.splash.UiTaskRunnable;

import com.lansania.bot.ui.MainActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback shared by several requests. The mode picks which UiTaskRunnable tag is posted to
 * the UI thread. Failure and success tags per mode are 0→3/4, 1→6/5, 2→8/7 and 5→11/12, and any
 * other value outside 0–5 gives 13/14. Mode 3 succeeds with 9 and mode 4 with 10.
 */
public final class ResponseCallback implements Callback {
    public final int mode;
    public final MainActivity activity;

    public ResponseCallback(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    /**
     * This is called on an OkHttp worker thread, so each reaction is posted through runOnUiThread.
     */
    @Override
    public final void onFailure(Call call, IOException iOException) {
        switch (this.mode) {
            case 0:
                this.activity.runOnUiThread(new UiTaskRunnable(3, this, iOException));
                return;
            case 1:
                this.activity.runOnUiThread(new UiTaskRunnable(6, this, iOException));
                return;
            case 2:
                this.activity.runOnUiThread(new UiTaskRunnable(8, this, iOException));
                return;
            case 3:
                break;
            case 4:
                this.activity.runOnUiThread(new SwitchSaveErrorTask(9, this));
                break;
            case 5:
                this.activity.runOnUiThread(new UiTaskRunnable(11, this, iOException));
                return;
            default:
                this.activity.runOnUiThread(new UiTaskRunnable(13, this, iOException));
                return;
        }
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        String resStr;
        String resStr2;
        String resStr3;
        String resStr4;
        String resStr5;
        String resStr6;
        Response response2 = response;
        switch (this.mode) {
            case 0:
                Activity activity = this.activity;
                if (response2.body() != null) {
                    resStr5 = response.body().string();
                } else {
                    resStr5 = "{}";
                }
                activity.runOnUiThread(new UiTaskRunnable(4, this, resStr5));
                return;
            case 1:
                Activity activity2 = this.activity;
                if (response2.body() != null) {
                    resStr6 = response.body().string();
                } else {
                    resStr6 = "{}";
                }
                activity2.runOnUiThread(new UiTaskRunnable(5, this, resStr6));
                return;
            case 2:
                Activity activity3 = this.activity;
                if (response2.body() != null) {
                    resStr2 = response.body().string();
                } else {
                    resStr2 = "{}";
                }
                activity3.runOnUiThread(new UiTaskRunnable(7, this, resStr2));
                return;
            case 3:
                Activity activity4 = this.activity;
                if (response2.body() != null) {
                    resStr3 = response.body().string();
                } else {
                    resStr3 = "{}";
                }
                activity4.runOnUiThread(new UiTaskRunnable(9, this, resStr3));
                return;
            case 4:
                Activity activity5 = this.activity;
                if (response2.body() != null) {
                    resStr4 = response.body().string();
                } else {
                    resStr4 = "{}";
                }
                activity5.runOnUiThread(new UiTaskRunnable(10, this, resStr4));
                return;
            case 5:
                Activity activity6 = this.activity;
                if (response2.body() != null) {
                    resStr = response.body().string();
                } else {
                    resStr = "{}";
                }
                activity6.runOnUiThread(new UiTaskRunnable(12, this, resStr));
                return;
            // Any mode not listed above, including negative values, ends up here.
            default:
                Activity activity7 = this.activity;
                if (response2.body() != null) {
                    resStr2 = response.body().string();
                } else {
                    resStr2 = "{}";
                }
                activity7.runOnUiThread(new UiTaskRunnable(14, this, resStr2));
                return;
        }
    }
}
