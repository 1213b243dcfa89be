/*
 * Applies one MainActivity network result on the UI thread, chosen by tag. A first switch handles
 * the tags that need no shared parsing: network failures, shown as toasts or as text in place of
 * the shop or orders list, and the plan list, which renders its own cards. Every other tag falls
 * through to shared parsing, which requires code 0 and reads the data object. It then updates the
 * dashboard, the switches, a message or the order lists, depending on the tag. callback supplies
 * the activity, and arg is cast to IOException or String according to the tag.
 */
package app.splash;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.billing.OpenSheetClickListener;
import app.billing.ResponseCallback;

import com.lansania.bot.R;
import com.lansania.bot.ui.MainActivity;

import image.ImageLoader;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Applies a ResponseCallback result on the UI thread. The failure tags 3, 6, 8, 11 and 13 carry
 * the IOException in arg; the other tags carry the answer's body.
 */
public final class UiTaskRunnable implements Runnable {
    public final int tag;
    public final ResponseCallback callback;
    public final Object arg;

    public UiTaskRunnable(int tag, ResponseCallback callback, Object arg) {
        this.tag = tag;
        this.callback = callback;
        this.arg = arg;
    }

    @Override
    public void run() {
        MainActivity activity = this.callback.activity;
        // Tags 3, 6, 8, 11, 12 and 13 return inside this switch; the default case falls through to
        // the shared parsing below.
        switch (tag) {
            case 3:
            case 6:
            case 8:
                Toast.makeText(activity, "网络错误: " + ((IOException) arg).getMessage(), Toast.LENGTH_SHORT).show();
                return;
            case 11:
                // The shop page shows the error in place of its loading text.
                activity.emptyPlans.setText("网络错误: " + ((IOException) arg).getMessage());
                return;
            case 12:
                try {
                    JSONObject res = new JSONObject((String) arg);
                    // Refusals and empty lists leave emptyPlans visible, showing the reason.
                    if (res.optInt("code") != 0) {
                        activity.emptyPlans.setText(res.optString("msg", "加载套餐失败"));
                        return;
                    }
                    // optJSONArray gives null when data is absent or is not an array.
                    JSONArray list = res.optJSONArray("data");
                    if (list == null || list.length() == 0) {
                        activity.emptyPlans.setText("暂无可购买的套餐");
                        return;
                    }
                    // The placeholder is hidden only once there are plans to show.
                    activity.emptyPlans.setVisibility(View.GONE);
                    // A list still loading when the tab was selected again is replaced, not added to.
                    activity.plansContainer.removeAllViews();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject plan = list.getJSONObject(i);
                        View card = LayoutInflater.from(activity).inflate(R.layout.item_plan_card, activity.plansContainer, false);
                        ((TextView) card.findViewById(R.id.tv_plan_name)).setText(plan.optString("plan"));
                        ((TextView) card.findViewById(R.id.tv_plan_desc)).setText(plan.optString("description"));
                        // Only the offered periods (price above 0) are listed.
                        StringBuilder prices = new StringBuilder();
                        // Four periods are checked, so PERIOD_TAGS and PERIOD_LABELS need at least
                        // four entries. A price of 19.9 adds its label, " ￥19.90" and two spaces.
                        // The trailing spaces are trimmed after the loop, and a plan with no
                        // priced period shows an empty prices line.
                        for (int j = 0; j < 4; j++) {
                            double price = plan.optDouble("price_" + MainActivity.PERIOD_TAGS[j], 0.0);
                            if (price > 0) {
                                prices.append(MainActivity.PERIOD_LABELS[j]).append(" ￥").append(String.format("%.2f", price)).append("  ");
                            }
                        }
                        ((TextView) card.findViewById(R.id.tv_plan_prices)).setText(prices.toString().trim());
                        // Each buy button keeps its own plan object to pass to the buy sheet.
                        card.findViewById(R.id.btn_plan_buy).setOnClickListener(new OpenSheetClickListener(2, activity, plan));
                        activity.plansContainer.addView(card);
                    }
                } catch (Exception e) {
                    // A parse failure partway through the list keeps the cards already added.
                    activity.emptyPlans.setText("解析响应异常");
                }
                return;
            case 13:
                // The orders page shows the error in place of its loading text.
                activity.emptyOrders.setText("网络错误: " + ((IOException) arg).getMessage());
                return;
            default:
        }
        try {
            JSONObject res = new JSONObject((String) arg);
            // An absent code reads as 0 and counts as success.
            if (res.optInt("code") != 0) {
                Toast.makeText(activity, res.optString("msg", "请求失败"), Toast.LENGTH_SHORT).show();
                return;
            }
            // data is null when absent. Tags 4, 7 and 10 never read it, while the other tags then
            // throw and end in the parse-error toast.
            JSONObject data = res.optJSONObject("data");
            switch (tag) {
                case 4:
                    // Redeemed: the field is cleared and the dashboard reloads the new balance.
                    Toast.makeText(activity, res.optString("msg", "兑换成功"), Toast.LENGTH_SHORT).show();
                    activity.redeemCodeInput.setText("");
                    activity.loadDashboard();
                    return;
                case 5: {
                    // getJSONObject throws on a missing user, so all dashboard fields are left as
                    // they were.
                    JSONObject user = data.getJSONObject("user");
                    String username = user.optString("username");
                    String qq = user.optString("qq");
                    // Without an avatar key, the picture falls back to one built from the qq
                    // value.
                    String avatar = user.optString("avatar", "https://q4.qlogo.cn/g?b=qq&nk=" + qq + "&s=100");
                    activity.dashUser.setText(username);
                    activity.profileUsername.setText(username);
                    activity.profileUid.setText("UID: " + user.optString("uid"));
                    activity.profileQq.setText("QQ: " + qq);
                    ImageLoader.load(activity.userAvatar, avatar);
                    ImageLoader.load(activity.profileAvatar, avatar);
                    activity.dashPlan.setText(data.optString("plan"));
                    // The balance is stored in cachedBalance and then shown with two decimals, so
                    // 12.5 shows as ￥12.50.
                    activity.cachedBalance = data.optDouble("balance", 0.0);
                    activity.dashBalance.setText("￥" + String.format("%.2f", activity.cachedBalance));
                    activity.dashExpires.setText(data.optString("expires_at"));
                    JSONObject stats = data.getJSONObject("stats");
                    activity.statBotCount.setText(String.valueOf(stats.optInt("bots")));
                    activity.statOnlineCount.setText(String.valueOf(stats.optInt("online")));
                    activity.statTicketCount.setText(String.valueOf(stats.optInt("tickets")));
                    // The list keeps its reference; the selection moves to the new entry with the
                    // same robot_qq, or to null so that renderRobotSelector picks the first.
                    String selectedQq = activity.selectedRobot != null ? activity.selectedRobot.optString("robot_qq") : null;
                    activity.selectedRobot = null;
                    activity.robots.clear();
                    // If robots is missing, this throws after the list was cleared, leaving robots
                    // empty and no selection while the fields above are already updated.
                    JSONArray list = data.getJSONArray("robots");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject r = list.getJSONObject(i);
                        activity.robots.add(r);
                        // A previously selected robot that is missing from the new list leaves the
                        // selection null.
                        if (r.optString("robot_qq").equals(selectedQq)) {
                            activity.selectedRobot = r;
                        }
                    }
                    // lastSyncTime is stamped only after the robot list has parsed in full.
                    activity.lastSyncTime = System.currentTimeMillis();
                    // The selector runs first so that a first load has a robot for the dashboard.
                    activity.renderRobotSelector();
                    activity.renderDashboard();
                    return;
                }
                case 7:
                    Toast.makeText(activity, res.optString("msg", "操作成功"), Toast.LENGTH_SHORT).show();
                    activity.loadDashboard();
                    return;
                case 9:
                    // While applyingSwitches is true SettingToggleListener sends nothing back.
                    activity.applyingSwitches = true;
                    // A missing key turns its switch off.
                    activity.allowSecureKeySwitch.setChecked(data.optBoolean("allow-secure-key"));
                    activity.selfTouchSwitch.setChecked(data.optBoolean("self-touch"));
                    activity.refreshIdentitySwitch.setChecked(data.optBoolean("refresh-identity"));
                    activity.applyingSwitches = false;
                    return;
                case 10:
                    Toast.makeText(activity, res.optString("msg", "设置已保存"), Toast.LENGTH_SHORT).show();
                    return;
                // Any tag not handled above is read as the orders answer.
                default: {
                    // Both lists are cleared first, so each load replaces the previous orders. A
                    // missing funds array throws after subscriptions were already refilled, and
                    // renderOrders is then skipped.
                    activity.subscriptionOrders.clear();
                    activity.fundRecords.clear();
                    JSONArray subs = data.getJSONArray("subscriptions");
                    for (int i = 0; i < subs.length(); i++) {
                        activity.subscriptionOrders.add(subs.getJSONObject(i));
                    }
                    JSONArray funds = data.getJSONArray("funds");
                    for (int i = 0; i < funds.length(); i++) {
                        activity.fundRecords.add(funds.getJSONObject(i));
                    }
                    activity.renderOrders();
                }
            }
        } catch (Exception e) {
            Toast.makeText(activity, "解析响应异常", Toast.LENGTH_SHORT).show();
        }
    }
}
