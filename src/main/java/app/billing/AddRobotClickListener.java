/*
 * Handles the tap that asks the server to add a robot by its QQ number. It checks the typed
 * number, disables the button, and posts an add_robot JSON request through the activity's shared
 * OkHttp client. An ApiCallback of kind 1 receives the reply.
 */
package app.billing;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lansania.bot.ui.MainActivity;

import app.network.ApiClient;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public final class AddRobotClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText qqInput;
    public final Button addButton;
    public final BottomSheetDialog sheet;

    public AddRobotClickListener(MainActivity activity, EditText qqInput, Button addButton, BottomSheetDialog sheet) {
        this.activity = activity;
        this.qqInput = qqInput;
        this.addButton = addButton;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        String qq = qqInput.getText().toString().trim();
        // The input is trimmed first and must then be 5 to 12 ASCII digits. For example, "12345"
        // passes, while "1234" and "12a45" fail and only show a toast.
        if (qq.isEmpty() || !qq.matches("^\\d{5,12}$")) {
            Toast.makeText(activity, "请输入正确的 QQ 号 (5-12位数字)", Toast.LENGTH_SHORT).show();
            return;
        }
        // The button is disabled before the request goes out so a second tap cannot queue a
        // duplicate. The callback gets the button and the sheet.
        addButton.setEnabled(false);
        ApiClient apiClient = activity.apiClient;
        ApiCallback callback = new ApiCallback(activity, addButton, sheet, 1);
        JSONObject json = new JSONObject();
        try {
            json.put("action", "add_robot");
            json.put("robot_qq", qq);
        } catch (Exception e) {
        }
        RequestBody body = RequestBody.create(json.toString(), ApiClient.JSON);
        Request request = new Request.Builder().url("https://api.service.example/api/app_core.php?action=add_robot")
                .post(body).build();
        // enqueue runs the call off the main thread and returns at once.
        apiClient.httpClient.newCall(request).enqueue(callback);
    }
}
