/*
 * Bridges the login call's worker-thread callbacks to the UI thread. Each outcome becomes one
 * LoginResultTask, posted through the activity, with exactly one of body or error set.
 */
package app.billing;

import com.lansania.bot.ui.LoginActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback for the login request. It hands the body, or the failure, to LoginResultTask on
 * the UI thread.
 */
public final class LoginCallback implements Callback {
    public final LoginActivity activity;

    public LoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The null body marks the failure path, and LoginResultTask checks error first.
        this.activity.runOnUiThread(new LoginResultTask(this.activity, null, e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read here on the worker thread, since string() blocks. A missing body
        // becomes "{}".
        this.activity.runOnUiThread(new LoginResultTask(this.activity, response.body() != null ? response.body().string() : "{}", null));
    }
}
