/*
 * Routes the outcome of an OkHttp request to a task on the activity's UI thread, and the mode
 * fixed at construction chooses the task. Most branches build a UiTaskRunnable with its own
 * numeric code and pass this callback along. The runnable gets the exception on failure or the
 * body text on success.
 */
package app.billing;

import app.splash.UiTaskRunnable;

import com.lansania.bot.ui.MainActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class ResponseCallback implements Callback {
    public final int mode;
    public final MainActivity activity;

    public ResponseCallback(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // Failure codes per mode are 0 to 3, 1 to 6, 2 to 8, 5 to 11, and any other mode to 13;
        // mode 4 posts a SwitchSaveErrorTask instead and does not pass the exception.
        switch (this.mode) {
            case 0:
                this.activity.runOnUiThread(new UiTaskRunnable(3, this, e));
                return;
            case 1:
                this.activity.runOnUiThread(new UiTaskRunnable(6, this, e));
                return;
            case 2:
                this.activity.runOnUiThread(new UiTaskRunnable(8, this, e));
                return;
            // Mode 3 posts nothing on failure, so no UI task runs for it.
            case 3:
                break;
            case 4:
                this.activity.runOnUiThread(new SwitchSaveErrorTask(9, this));
                break;
            case 5:
                this.activity.runOnUiThread(new UiTaskRunnable(11, this, e));
                return;
            default:
                this.activity.runOnUiThread(new UiTaskRunnable(13, this, e));
                return;
        }
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // Success codes per mode are 0 to 4, 1 to 5, 2 to 7, 3 to 9, 4 to 10, 5 to 12, and any
        // other mode to 14. Each body is read here on the callback thread, and "{}" is used when
        // the body is null.
        switch (this.mode) {
            case 0:
                this.activity.runOnUiThread(new UiTaskRunnable(4, this, response.body() != null ? response.body().string() : "{}"));
                return;
            case 1:
                this.activity.runOnUiThread(new UiTaskRunnable(5, this, response.body() != null ? response.body().string() : "{}"));
                return;
            case 2:
                this.activity.runOnUiThread(new UiTaskRunnable(7, this, response.body() != null ? response.body().string() : "{}"));
                return;
            case 3:
                this.activity.runOnUiThread(new UiTaskRunnable(9, this, response.body() != null ? response.body().string() : "{}"));
                return;
            case 4:
                this.activity.runOnUiThread(new UiTaskRunnable(10, this, response.body() != null ? response.body().string() : "{}"));
                return;
            case 5:
                this.activity.runOnUiThread(new UiTaskRunnable(12, this, response.body() != null ? response.body().string() : "{}"));
                return;
            default:
                this.activity.runOnUiThread(new UiTaskRunnable(14, this, response.body() != null ? response.body().string() : "{}"));
                return;
        }
    }
}
