/*
 * Finishes a renew, add-robot or buy request on the UI thread and re-enables the button that sent
 * it. On code 0 it closes the sheet, shows the server's message and reloads. Otherwise it shows
 * the refusal and leaves the sheet open.
 */
package app.billing;

import android.widget.Button;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lansania.bot.ui.MainActivity;

import org.json.JSONObject;

/**
 * Handles an ApiCallback reply on the UI thread. Kind 1 is a renewal, 2 adding a robot, 3 a
 * purchase.
 */
public final class UiResultTask implements Runnable {
    public final int kind;
    public final ApiCallback callback;
    public final Button button;
    public final String responseBody;
    public final BottomSheetDialog sheet;

    public UiResultTask(ApiCallback callback, Button button, String body, BottomSheetDialog sheet, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.button = button;
        this.responseBody = body;
        this.sheet = sheet;
    }

    @Override
    public void run() {
        MainActivity activity = callback.activity;
        // Enabled again after any outcome, so a refused request can be retried.
        button.setEnabled(true);
        try {
            JSONObject res = new JSONObject(responseBody);
            // An absent code reads as 0, so a body of "{}" closes the sheet as a success.
            if (res.optInt("code") == 0) {
                sheet.dismiss();
                Toast.makeText(activity, res.optString("msg", "操作成功"), Toast.LENGTH_SHORT).show();
                // A renewal changes the order list too; every kind changes the dashboard.
                if (kind == 1) {
                    activity.loadOrders();
                }
                activity.loadDashboard();
            } else {
                // The sheet stays open, e.g. when the balance is too low.
                Toast.makeText(activity, res.optString("msg", "操作失败"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A body that is not JSON, an empty one included, leaves the sheet open and shows the
            // parse-error toast.
            Toast.makeText(activity, "解析响应异常", Toast.LENGTH_SHORT).show();
        }
    }
}
