/*
 * Routes an OkHttp reply back to the UI thread for three request kinds: kind 0 from renewal
 * orders, kind 1 from adding a robot, and any other value from plan purchases. Each outcome is
 * wrapped in a UiResultTask or NetworkErrorTask whose own kind number is chosen here. It is posted
 * with runOnUiThread because OkHttp calls back on a background thread.
 */
package app.billing;

import android.widget.Button;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lansania.bot.ui.MainActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class ApiCallback implements Callback {
    public final int kind;
    public final MainActivity activity;
    public final Button button;
    public final BottomSheetDialog sheet;

    public ApiCallback(MainActivity activity, Button button, BottomSheetDialog sheet, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.button = button;
        this.sheet = sheet;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Failure mapping: kind 0 becomes 1, kind 1 becomes 4, and anything else becomes 6.
        switch (kind) {
            case 0: {
                activity.runOnUiThread(new NetworkErrorTask(this, button, e, 1));
                return;
            }
            case 1: {
                activity.runOnUiThread(new NetworkErrorTask(this, button, e, 4));
                return;
            }
            default: {
                activity.runOnUiThread(new NetworkErrorTask(this, button, e, 6));
            }
        }
    }

    @Override
    public void onResponse(Call call, Response resp) throws IOException {
        // Success mapping: kind 0 becomes 1, kind 1 becomes 2, and anything else becomes 3. The
        // body is read here, before the thread switch, and a missing body becomes the text "{}".
        switch (kind) {
            case 0: {
                String body = resp.body() != null ? resp.body().string() : "{}";
                activity.runOnUiThread(new UiResultTask(this, button, body, sheet, 1));
                return;
            }
            case 1: {
                String body = resp.body() != null ? resp.body().string() : "{}";
                activity.runOnUiThread(new UiResultTask(this, button, body, sheet, 2));
                return;
            }
            default: {
                String body = resp.body() != null ? resp.body().string() : "{}";
                activity.runOnUiThread(new UiResultTask(this, button, body, sheet, 3));
            }
        }
    }
}
