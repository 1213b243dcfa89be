/*
 * Applies a ticket response on the UI thread. It either fills the ticket list sheet with one
 * inflated card per entry, or closes the create sheet after a new ticket is accepted. Both
 * branches parse the body as JSON and treat code 0 as success. Each list card carries a
 * TicketCardClickListener built from that ticket's fields. A successful creation reloads the
 * dashboard and, when the server returns a positive id, opens that ticket's chat.
 */
package app.billing;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lansania.bot.R;
import com.lansania.bot.ui.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs a ticket HTTP result on the UI thread. The mode set by the constructor decides how view and
 * extra are read: in mode 0 they are the list container and a status TextView; in mode 1 they are
 * the submit button and the ticket title.
 */
public final class TicketTask implements Runnable {
    // 0: render the ticket list, 1: handle the ticket creation result
    public final int mode;
    public final TicketCallback callback;
    public final String responseBody;
    public final BottomSheetDialog sheet;
    public final View view;
    public final Object extra;

    /**
     * Mode 0 stores the container in view and the loading text in extra, swapped from how
     * TicketCallback holds them.
     */
    public TicketTask(TicketCallback callback, String responseBody, LinearLayout listContainer, BottomSheetDialog sheet, TextView loadingText) {
        this.mode = 0;
        this.callback = callback;
        this.responseBody = responseBody;
        this.view = listContainer;
        this.sheet = sheet;
        this.extra = loadingText;
    }

    public TicketTask(TicketCallback callback, Button submitButton, String responseBody, BottomSheetDialog sheet, String title) {
        this.mode = 1;
        this.callback = callback;
        this.view = submitButton;
        this.responseBody = responseBody;
        this.sheet = sheet;
        this.extra = title;
    }

    @Override
    public final void run() {
        TextView tvStatus;
        switch (this.mode) {
            case 0:
                TicketCallback ticketCallback = this.callback;
                LinearLayout ticketListContainer = (LinearLayout) this.view;
                BottomSheetDialog listSheet = this.sheet;
                TextView loadingText = (TextView) this.extra;
                MainActivity mainActivity = ticketCallback.activity;
                try {
                    JSONObject res = new JSONObject(this.responseBody);
                    // A nonzero code shows the server's msg in place of the loading text. The
                    // container is only cleared after a success code.
                    if (res.optInt("code") == 0) {
                        JSONArray list = res.optJSONArray("data");
                        // Old children are removed before cards or the placeholder are added, so a
                        // reload does not stack entries.
                        ticketListContainer.removeAllViews();
                        // A missing or empty data array shows a single placeholder line and
                        // returns without any cards.
                        if (list == null || list.length() <= 0) {
                            TextView emptyTv = new TextView(mainActivity);
                            emptyTv.setText("暂无工单记录，可点击上方「+ 发起工单」联系客服");
                            emptyTv.setTextColor(Color.parseColor("#708499"));
                            emptyTv.setPadding(20, 40, 20, 40);
                            ticketListContainer.addView(emptyTv);
                            return;
                        }
                        for (int i = 0; i < list.length(); i++) {
                            String statusColor;
                            String status;
                            // getJSONObject throws for an entry that is not an object. The catch
                            // then sets the parse-error text, but cards already added stay in the
                            // container.
                            JSONObject t = list.getJSONObject(i);
                            // Inflated with the container as parent so its layout params apply,
                            // but not attached; addView below attaches it.
                            View card = LayoutInflater.from(mainActivity).inflate(R.layout.item_ticket_card, ticketListContainer, false);
                            TextView tvTicketNo = (TextView) card.findViewById(R.id.tv_ticket_number);
                            TextView tvSubject = (TextView) card.findViewById(R.id.tv_ticket_title);
                            tvStatus = (TextView) card.findViewById(R.id.tv_ticket_status);
                            TextView tvCategoryBadge = (TextView) card.findViewById(R.id.tv_ticket_type);
                            TextView tvTime = (TextView) card.findViewById(R.id.tv_ticket_time);
                            int tid = t.optInt("id");
                            // Without ticket_number the label is built from the id: id 42 gives
                            // TK42, and a missing id gives TK0.
                            String ticketNo = t.optString("ticket_number", "TK" + tid);
                            String subject = t.optString("title", "技术支持");
                            status = t.optString("status", "pending");
                            String category = t.optString("type", "技术支持");
                            String createdAt = t.optString("created_at", "");
                            tvTicketNo.setText(ticketNo);
                            tvSubject.setText(subject);
                            tvCategoryBadge.setText(category);
                            tvTime.setText(createdAt);
                            // Status matches ignore case. Closed gets the blue pill, in_progress
                            // or processing gets the green one, and every other value, including
                            // the pending default, gets the gold one.
                            if ("closed".equalsIgnoreCase(status)) {
                                tvStatus.setText("已结单");
                                tvStatus.setBackgroundResource(R.drawable.bg_pill_blue);
                                statusColor = "#94A3B8";
                            } else if ("in_progress".equalsIgnoreCase(status) || "processing".equalsIgnoreCase(status)) {
                                tvStatus.setText("处理中");
                                tvStatus.setBackgroundResource(R.drawable.bg_pill_green);
                                statusColor = "#4ADE80";
                            } else {
                                tvStatus.setText("待回复");
                                tvStatus.setBackgroundResource(R.drawable.bg_pill_gold);
                                statusColor = "#FBBF24";
                            }
                            tvStatus.setTextColor(Color.parseColor(statusColor));
                            // The listener receives the raw status string, not the label shown on
                            // the pill.
                            card.setOnClickListener(new TicketCardClickListener(ticketCallback, listSheet, tid, ticketNo, subject, category, status));
                            ticketListContainer.addView(card);
                        }
                        // Returning here skips the failure text below, so the loading text is only
                        // rewritten on a nonzero code or a parse error.
                        return;
                    }
                    loadingText.setText(res.optString("msg", "加载工单失败"));
                } catch (Exception e) {
                    loadingText.setText("解析工单记录异常");
                    return;
                }
                break;
            default:
                Button submitButton = (Button) this.view;
                BottomSheetDialog createSheet = this.sheet;
                String title = (String) this.extra;
                MainActivity activity = this.callback.activity;
                // Re-enabled before parsing, so the button is usable again on success, server
                // error and parse failure alike.
                submitButton.setEnabled(true);
                try {
                    JSONObject res = new JSONObject(this.responseBody);
                    if (res.optInt("code") == 0) {
                        // The sheet is closed and the dashboard reloaded before the id is checked,
                        // so both happen even when no chat opens.
                        createSheet.dismiss();
                        Toast.makeText(activity, "工单创建成功", Toast.LENGTH_SHORT).show();
                        activity.loadDashboard();
                        JSONObject dataObj = res.optJSONObject("data");
                        // Without a data object the id is 0 and the number falls back to TK0.
                        int ticketId = dataObj != null ? dataObj.optInt("ticket_id") : 0;
                        String ticketNo;
                        if (dataObj != null) {
                            ticketNo = dataObj.optString("ticket_number", "TK" + ticketId);
                        } else {
                            ticketNo = "TK" + ticketId;
                        }
                        // Only a positive id opens the chat; a zero id ends after the toast and
                        // the reload.
                        if (ticketId > 0) {
                            // The new ticket's chat opens with the title from the form and a
                            // fixed category and "pending" status.
                            MainActivity.openTicketChat(activity, ticketId, ticketNo, title, "技术支持", "pending");
                            return;
                        }
                        return;
                    }
                    // On a nonzero code the sheet is not dismissed, and the server msg, or a
                    // default, is shown as a toast.
                    Toast.makeText(activity, res.optString("msg", "提交失败"), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(activity, "解析响应异常", Toast.LENGTH_SHORT).show();
                }
        }
    }
}
