/*
 * Shows one ticket's conversation and lets the user reply to it or close it. onCreate reads the
 * ticket id and its labels from the intent and sets the status before the first load, so a closed
 * ticket starts with its inputs disabled. Every request goes through send, which posts a JSON
 * action carrying this ticket's id and shows the spinner. Loading and replying both use
 * TicketReplyCallback, with kind 0 and kind 1 respectively. Closing goes through a confirm dialog
 * whose positive button is a ConfirmClickListener.
 */
package com.lansania.bot.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.billing.ConfirmClickListener;
import app.billing.TicketReplyCallback;
import app.network.ApiClient;

import com.lansania.bot.R;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * The chat of one ticket, opened by MainActivity.openTicketChat. The activity is the click listener
 * of the send and close buttons; TicketReplyCallback handles the answers.
 */
public class TicketChatActivity extends AppCompatActivity implements View.OnClickListener {
    public ProgressBar pbLoading;
    public ApiClient ticketApi;
    /**
     * getIntExtra gives 0 when the extra is missing, and every request then carries ticket_id 0.
     */
    public int ticketId;
    public TextView statusText;
    public LinearLayout messagesContainer;
    public EditText replyInput;
    public Button sendButton;
    public Button closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_chat);
        ticketApi = ApiClient.getInstance(this);
        // openTicketChat puts the id as an int and the other four values as strings.
        ticketId = getIntent().getIntExtra("extra_ticket_id", 0);
        pbLoading = findViewById(R.id.pb_chat_loading);
        statusText = findViewById(R.id.tv_chat_status);
        messagesContainer = findViewById(R.id.ll_chat_messages);
        replyInput = findViewById(R.id.et_chat_reply);
        sendButton = findViewById(R.id.btn_chat_send);
        closeButton = findViewById(R.id.btn_chat_close);
        ((TextView) findViewById(R.id.tv_chat_number)).setText(getIntent().getStringExtra("extra_ticket_number"));
        ((TextView) findViewById(R.id.tv_chat_title)).setText(getIntent().getStringExtra("extra_ticket_title"));
        ((TextView) findViewById(R.id.tv_chat_type)).setText(getIntent().getStringExtra("extra_ticket_type"));
        // Runs before loadMessages, so the inputs already match the status when the first answer
        // arrives.
        showStatus(getIntent().getStringExtra("extra_ticket_status"));
        sendButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        loadMessages();
    }

    /**
     * Labels the status as the ticket list does. A closed ticket can no longer be replied to or
     * closed.
     */
    public void showStatus(String status) {
        // equalsIgnoreCase returns false for null, so a missing status gets the third label and
        // leaves every input enabled.
        boolean closed = "closed".equalsIgnoreCase(status);
        if (closed) {
            statusText.setText("已结单");
        } else if ("in_progress".equalsIgnoreCase(status) || "processing".equalsIgnoreCase(status)) {
            statusText.setText("处理中");
        } else {
            statusText.setText("待回复");
        }
        replyInput.setEnabled(!closed);
        sendButton.setEnabled(!closed);
        closeButton.setEnabled(!closed);
    }

    public void loadMessages() {
        // The load sends no content, so its body has only action and ticket_id.
        send("get_ticket_messages", null, new TicketReplyCallback(this, 0));
    }

    /** Posts the action for this ticket, with content when it is not null, and shows the spinner. */
    public void send(String action, String content, TicketReplyCallback callback) {
        // The spinner is shown before the request goes out, and nothing in this class hides it
        // again.
        pbLoading.setVisibility(View.VISIBLE);
        JSONObject json = new JSONObject();
        try {
            json.put("action", action);
            json.put("ticket_id", ticketId);
            // With org.json, putting a null value removes the key, so a load omits content rather
            // than sending null.
            json.put("content", content);
        } catch (Exception e) {
        }
        RequestBody body = RequestBody.create(json.toString(), ApiClient.JSON);
        Request request = new Request.Builder()
                .url("https://api.service.example/api/app_core.php?action=" + action).post(body).build();
        ticketApi.httpClient.newCall(request).enqueue(callback);
    }

    @Override
    public void onClick(View v) {
        // Close does not send directly. Only the dialog's positive button acts, and the negative
        // button has no listener, so it just dismisses the dialog.
        if (v == closeButton) {
            // ConfirmClickListener kind 1 sends close_ticket.
            new AlertDialog.Builder(this).setTitle("结束工单").setMessage("确定结束这个工单吗？结束后不能再回复。")
                    .setPositiveButton("确定", new ConfirmClickListener(this, 1)).setNegativeButton("取消", null).show();
            return;
        }
        // Trimmed like the login fields, so a reply of only spaces is refused.
        String content = replyInput.getText().toString().trim();
        // An empty reply sends nothing.
        if (content.isEmpty()) {
            Toast.makeText(this, "请输入回复内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // The input is not cleared here, so the text stays in place while the reply is in flight.
        send("reply_ticket", content, new TicketReplyCallback(this, 1));
    }
}
