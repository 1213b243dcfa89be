/*
 * Finishes a login on the UI thread. It re-enables the button and reports a failed call; otherwise
 * it parses the JSON answer. On success it stores the token and replaces the login screen with
 * MainActivity, and on refusal it shows the server's message.
 */
package app.billing;

import android.content.Intent;
import android.widget.Toast;

import app.network.SecurePreferences;

import com.lansania.bot.ui.LoginActivity;
import com.lansania.bot.ui.MainActivity;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Applies a login answer on the UI thread. error is set for a failed call, otherwise responseBody
 * holds the answer.
 */
public final class LoginResultTask implements Runnable {
    public final LoginActivity activity;
    public final String responseBody;
    public final IOException error;

    public LoginResultTask(LoginActivity activity, String responseBody, IOException error) {
        this.activity = activity;
        this.responseBody = responseBody;
        this.error = error;
    }

    @Override
    public void run() {
        // Usable again after any outcome.
        this.activity.loginButton.setEnabled(true);
        if (this.error != null) {
            Toast.makeText(this.activity, "网络错误: " + this.error.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject res = new JSONObject(this.responseBody);
            // optInt gives 0 when code is absent, so a body of "{}" counts as success, then fails
            // on the missing data object and ends in the parse-error toast.
            if (res.optInt("code") == 0) {
                // The token signs every later request (SignatureInterceptor reads key_token).
                String token = res.getJSONObject("data").getString("token");
                // apply writes to disk asynchronously, but the in-memory preferences already hold
                // the token when MainActivity starts.
                new SecurePreferences(this.activity).prefs.edit().putString("key_token", token).apply();
                Intent intent = new Intent(this.activity, MainActivity.class);
                // Clearing the task drops the login screen, so Back cannot return to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.activity.startActivity(intent);
                this.activity.finish();
            } else {
                Toast.makeText(this.activity, res.optString("msg", "登录失败"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A body that is not JSON also lands here.
            Toast.makeText(this.activity, "解析响应异常", Toast.LENGTH_SHORT).show();
        }
    }
}
