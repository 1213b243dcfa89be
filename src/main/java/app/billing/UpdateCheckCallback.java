/*
 * Turns the splash screen's online check into a SplashStatusTask on the UI thread. It uses mode 1
 * for any HTTP answer, whatever its status, and mode 0 for a failed call.
 */
package app.billing;

import com.lansania.bot.ui.SplashTerminalActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback for the splash's online check. Any answer, even a refusal, counts as online
 * (SplashStatusTask mode 1); only a failed call logs the skip (mode 0).
 */
public final class UpdateCheckCallback implements Callback {
    public final SplashTerminalActivity activity;

    public UpdateCheckCallback(SplashTerminalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Mode 0 carries no error detail; the exception is dropped here.
        this.activity.runOnUiThread(new SplashStatusTask(this, 0));
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The body is not read; closing it frees the connection.
        response.close();
        this.activity.runOnUiThread(new SplashStatusTask(this, 1));
    }
}
