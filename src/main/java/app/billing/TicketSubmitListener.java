/*
 * Creates a support ticket from the sheet's title and description fields. Both are trimmed and
 * must be non-empty. The submit button is then disabled and a create_ticket request is posted with
 * a fixed type value. TicketCallback receives the reply along with the button, the sheet and the
 * title.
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

public final class TicketSubmitListener implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText titleInput;
    public final EditText contentInput;
    public final Button submitButton;
    public final BottomSheetDialog sheet;

    public TicketSubmitListener(MainActivity activity, EditText titleInput, EditText contentInput, Button submitButton, BottomSheetDialog sheet) {
        this.activity = activity;
        this.titleInput = titleInput;
        this.contentInput = contentInput;
        this.submitButton = submitButton;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        String title = titleInput.getText().toString().trim();
        String content = contentInput.getText().toString().trim();
        // Whitespace-only input counts as empty after trimming, so "   " in either field stops
        // here with a toast and sends no request.
        if (title.isEmpty() || content.isEmpty()) {
            Toast.makeText(activity, "请填写完整标题和描述内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabling the button before enqueue keeps a second tap from creating a duplicate ticket.
        submitButton.setEnabled(false);
        ApiClient apiClient = activity.apiClient;
        TicketCallback callback = new TicketCallback(activity, submitButton, sheet, title);
        JSONObject json = new JSONObject();
        try {
            json.put("action", "create_ticket");
            // Every ticket from this form carries the same fixed type text.
            json.put("type", "技术支持");
            json.put("title", title);
            json.put("content", content);
        } catch (Exception e) {
        }
        RequestBody body = RequestBody.create(json.toString(), ApiClient.JSON);
        Request request = new Request.Builder().url("https://api.service.example/api/app_core.php?action=create_ticket")
                .post(body).build();
        apiClient.httpClient.newCall(request).enqueue(callback);
    }
}
