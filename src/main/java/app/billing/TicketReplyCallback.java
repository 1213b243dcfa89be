/*
 * Serves as both the OkHttp callback and the UI-thread task for the ticket chat screen. The
 * worker-thread callback stores the body or the failure in its own fields and posts this same
 * object to runOnUiThread. There, run hides the progress bar, checks the reply code and applies
 * the result by kind. Because the result lives in fields, each request needs a fresh instance.
 */
package app.billing;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansania.bot.ui.TicketChatActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * OkHttp callback for the ticket chat: kind 0 messages loaded, 1 reply sent, 2 ticket closed. It
 * keeps the body or the failure and posts itself to the UI thread, where run applies it.
 */
public final class TicketReplyCallback implements Callback, Runnable {
    public final TicketChatActivity activity;
    public final int kind;
    /**
     * Set only on the worker thread before the post; exactly one of responseBody and error is set
     * for each call.
     */
    public String responseBody;
    public IOException error;

    public TicketReplyCallback(TicketChatActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        this.error = e;
        this.activity.runOnUiThread(this);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read here on the worker thread, since string() blocks. A missing body
        // becomes "{}".
        this.responseBody = response.body() != null ? response.body().string() : "{}";
        this.activity.runOnUiThread(this);
    }

    @Override
    public void run() {
        TicketChatActivity a = this.activity;
        // The spinner is hidden first, so every outcome, errors included, ends the loading state.
        a.pbLoading.setVisibility(View.GONE);
        if (this.error != null) {
            Toast.makeText(a, "网络错误: " + this.error.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject res = new JSONObject(this.responseBody);
            // A missing code reads as 0 and counts as success.
            if (res.optInt("code") != 0) {
                Toast.makeText(a, res.optString("msg", "操作失败"), Toast.LENGTH_SHORT).show();
                return;
            }
            switch (this.kind) {
                case 0:
                    // A missing data array throws before anything is removed, so it ends in the
                    // parse-error toast with the old messages still in place.
                    JSONArray list = res.getJSONArray("data");
                    // The whole list is rebuilt on each load, so reloading after a reply never
                    // duplicates messages.
                    a.messagesContainer.removeAllViews();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject m = list.getJSONObject(i);
                        boolean admin = m.optBoolean("from_admin");
                        TextView tv = new TextView(a);
                        // Each bubble shows the sender label, two spaces and created_at on its
                        // first line, with the content on the line below.
                        tv.setText((admin ? "客服" : "我") + "  " + m.optString("created_at") + "\n" + m.optString("content"));
                        tv.setTextColor(Color.WHITE);
                        tv.setPadding(24, 16, 24, 16);
                        // Staff messages sit on the left on the card colour, the user's on the
                        // right in blue.
                        tv.setBackgroundColor(Color.parseColor(admin ? "#232E3C" : "#2AABEE"));
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.gravity = admin ? Gravity.START : Gravity.END;
                        lp.topMargin = 12;
                        a.messagesContainer.addView(tv, lp);
                    }
                    return;
                case 1:
                    a.replyInput.setText("");
                    // After a reply is sent, the input is cleared and the activity is asked to
                    // load the messages again.
                    a.loadMessages();
                    return;
                default:
                    // Every kind other than 0 and 1 is treated as the close result.
                    Toast.makeText(a, "工单已结单", Toast.LENGTH_SHORT).show();
                    // The screen rebuilt after a rotation reads the status from its intent.
                    a.getIntent().putExtra("extra_ticket_status", "closed");
                    a.showStatus("closed");
            }
        } catch (Exception e) {
            Toast.makeText(a, "解析响应异常", Toast.LENGTH_SHORT).show();
        }
    }
}
