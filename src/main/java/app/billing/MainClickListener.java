/*
 * Dispatches every button tap on MainActivity by the kind fixed at construction. Most kinds call
 * straight into MainActivity to reload, re-render or open a sheet. The redeem, robot picker and
 * sign-out kinds build their own request or dialog here instead. Where two buttons do the same
 * thing they share a kind's branch, and an unknown kind does nothing.
 */
package app.billing;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lansania.bot.R;
import com.lansania.bot.ui.MainActivity;

import app.network.ApiClient;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Click handler for the main screen's buttons. The kind is the one MainActivity.onCreate gives each
 * button.
 */
public final class MainClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public MainClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        MainActivity a = activity;
        switch (kind) {
            case 0:
                // Sends the opposite of the selected robot's state; toggleRobot returns while none is
                // selected.
                a.toggleRobot(a.selectedRobot != null && a.selectedRobot.optInt("status", 0) == 1 ? 0 : 1);
                return;
            case 1: {
                // The code is trimmed, so input made only of spaces counts as empty and nothing is
                // sent.
                String code = a.redeemCodeInput.getText().toString().trim();
                if (code.isEmpty()) {
                    Toast.makeText(a, "请输入兑换码", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("action", "redeem_code");
                    json.put("code", code);
                } catch (Exception e) {
                }
                // The action is carried both in the JSON body and in the query string of the URL.
                RequestBody body = RequestBody.create(json.toString(), ApiClient.JSON);
                Request request = new Request.Builder().url("https://api.service.example/api/app_core.php?action=redeem_code")
                        .post(body).build();
                // The answer is handled asynchronously by a ResponseCallback in mode 0, which
                // holds the activity.
                a.apiClient.httpClient.newCall(request).enqueue(new ResponseCallback(a, 0));
                return;
            }
            case 2:
                a.loadOrders();
                return;
            case 3:
                // The order filters only change which already loaded list renderOrders shows;
                // unlike kind 2, they make no request.
                a.orderFilter = "subs";
                a.renderOrders();
                return;
            case 4:
                a.orderFilter = "funds";
                a.renderOrders();
                return;
            case 5:
            // Kinds 5 and 10 are two buttons that open the same ticket list sheet, and kinds 11
            // and 12 likewise share the add-robot sheet.
            case 10:
                a.showTicketListSheet();
                return;
            case 6:
                // Sign-out happens only after the user confirms.
                new AlertDialog.Builder(a)
                        .setMessage("确定要退出登录吗？")
                        .setPositiveButton("退出登录", new ConfirmClickListener(a, 0))
                        .setNegativeButton("取消", null)
                        .show();
                return;
            case 7: {
                // One button per robot; a tap selects that robot and closes the sheet.
                BottomSheetDialog sheet = new BottomSheetDialog(a);
                LinearLayout list = new LinearLayout(a);
                list.setOrientation(LinearLayout.VERTICAL);
                list.setBackgroundColor(Color.parseColor("#232E3C"));
                list.setPadding(32, 32, 32, 32);
                // With no robots loaded, the sheet opens empty.
                for (JSONObject r : a.robots) {
                    Button row = new Button(a);
                    row.setText("QQ: " + r.optString("robot_qq"));
                    row.setTextColor(Color.WHITE);
                    row.setBackgroundResource(R.drawable.bg_btn_outline);
                    // Each row's listener keeps its own robot together with the shared sheet, so a
                    // tap knows both which robot was picked and which sheet to close.
                    row.setOnClickListener(new RobotPickClickListener(a, r, sheet));
                    list.addView(row);
                }
                sheet.setContentView(list);
                sheet.show();
                return;
            }
            case 8:
                a.loadDashboard();
                return;
            case 9:
                a.showCreateTicketSheet();
                return;
            case 11:
            case 12:
                a.showAddBotSheet();
                return;
            case 13:
                // Kinds 13 and 14 send a fixed on or off state rather than toggling.
                a.toggleRobot(1);
                return;
            case 14:
                a.toggleRobot(0);
                return;
            case 15:
                a.loadBotPage();
                return;
            default:
        }
    }
}
