/*
 * Runs the positive button of a confirmation dialog, with the action chosen by kind. Kind 0 logs
 * out from the main screen: it overwrites the saved token and restarts at the login screen. Any
 * other kind closes the ticket shown in the chat screen by posting close_ticket with that screen's
 * ticket id. The activity field must match the kind, because each branch casts it to a specific
 * screen.
 */
package app.billing;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lansania.bot.ui.LoginActivity;
import com.lansania.bot.ui.MainActivity;
import com.lansania.bot.ui.TicketChatActivity;

import app.network.ApiClient;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AppCompatActivity activity;

    public ConfirmClickListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface d, int w) {
        switch (kind) {
            case 0: {
                MainActivity a = (MainActivity) activity;
                a.preferences.prefs.edit().putString("key_token", "").apply();
                Intent intent = new Intent(a, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every existing activity from the task,
                // so pressing Back on the login screen cannot return to the logged-out main
                // screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                a.startActivity(intent);
                a.finish();
                return;
            }
            default: {
                TicketChatActivity a = (TicketChatActivity) activity;
                // The loading indicator is shown before the request. TicketReplyCallback kind 2
                // receives the reply.
                a.pbLoading.setVisibility(View.VISIBLE);
                ApiClient ticketApi = a.ticketApi;
                int ticketId = a.ticketId;
                TicketReplyCallback callback = new TicketReplyCallback(a, 2);
                JSONObject json = new JSONObject();
                try {
                    json.put("action", "close_ticket");
                    json.put("ticket_id", ticketId);
                } catch (Exception e) {
                }
                RequestBody body = RequestBody.create(json.toString(), ApiClient.JSON);
                Request request = new Request.Builder()
                        .url("https://api.service.example/api/app_core.php?action=close_ticket").post(body).build();
                ticketApi.httpClient.newCall(request).enqueue(callback);
            }
        }
    }
}
