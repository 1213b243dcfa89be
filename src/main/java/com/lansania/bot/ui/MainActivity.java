/*
 * Drives the app's main screen. onCreate binds every view to a public field, attaches listener
 * objects that each carry this activity and a small integer code, and then requests the dashboard.
 * Each load method posts a JSON body whose "action" matches the request's query string, and hands
 * the reply to a callback object built with this activity and its own code. The render methods
 * rebuild views from the shared state (robots, selectedRobot, orderFilter and the two order lists)
 * without a network call, except renderRobotSelector, which also requests the selected robot's
 * switches. The bottom sheets build their own views and wire listeners that share small arrays as
 * mutable state.
 */
package com.lansania.bot.ui;

import app.network.ApiClient;
import app.network.SecurePreferences;

import app.billing.AddRobotClickListener;
import app.billing.BackPressCallback;
import app.billing.BuyPlanClickListener;
import app.billing.CouponClickListener;
import app.billing.DismissClickListener;
import app.billing.MainClickListener;
import app.billing.OpenSheetClickListener;
import app.billing.PeriodSelectListener;
import app.billing.PlanRenewClickListener;
import app.billing.PriceRefreshTask;
import app.billing.ResponseCallback;
import app.billing.SettingToggleListener;
import app.billing.TicketCallback;
import app.billing.TicketSubmitListener;

import image.ImageLoader;
import app.ui2.MultiListener;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.lansania.bot.R;

import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * The view and state fields are public and mostly non-final, so listener and callback classes in
 * other packages that are handed this activity can read and write them directly.
 */
public class MainActivity extends AppCompatActivity {

    // The periods a plan may offer: the tags sent to the server and their labels.
    public static final String[] PERIOD_TAGS = {"month", "quarter", "year", "permanent"};
    public static final String[] PERIOD_LABELS = {"月付", "季付", "年付", "永久"};

    public ViewFlipper viewFlipper;
    public BottomNavigationView bottomNav;
    public ApiClient apiClient;

    // Dashboard Controls
    public ImageView userAvatar;
    public TextView dashUser;
    public TextView dashPlan;
    public TextView dashBalance;
    public TextView dashExpires;
    public TextView statBotCount;
    public TextView statOnlineCount;
    public TextView statTicketCount;
    
    public ImageView dashBotAvatar;
    public TextView dashRobotQq;
    public TextView dashRobotProto;
    public View dashStatusDot;
    public TextView dashStatusText;
    public Button dashToggleButton;
    public Button dashSwitchButton;
    public Button dashRefreshButton;
    public Button dashSubmitTicketButton;
    public Button dashToTicketsButton;
    public Button dashAddBotButton;
    
    // Bot Manager Controls
    public Button mgrAddBotButton;
    public LinearLayout mgrBotSelector;
    public ImageView mgrBotAvatar;
    public TextView mgrBotQq;
    public TextView mgrBotProto;
    public TextView mgrBotStatusBadgeView;
    public Button mgrOnlineButton;
    public Button mgrOfflineButton;
    public Button mgrRefreshButton;
    public SwitchCompat allowSecureKeySwitch;
    public SwitchCompat selfTouchSwitch;
    public SwitchCompat refreshIdentitySwitch;

    // Shop & Plans Controls
    public EditText redeemCodeInput;
    public Button redeemSubmitButton;
    public LinearLayout plansContainer;
    public TextView emptyPlans;

    // Order/Funds Filter Controls
    public Button ordersRefreshButton;
    public Button orderFilterSubsButton;
    public Button orderFilterFundsButton;
    public LinearLayout ordersContainer;
    public TextView emptyOrders;

    // Profile Controls
    public ImageView profileAvatar;
    public TextView profileUsername;
    public TextView profileUid;
    public TextView profileQq;
    public View profileTicketsRow;
    public Button profileLogoutButton;

    // State Data
    public SecurePreferences preferences;
    public boolean applyingSwitches = false;
    public String orderFilter = "subs"; // "subs" shows subscriptions, anything else shows fund records
    /**
     * These lists are final, so whatever loads them must clear and refill them in place. The
     * render methods only iterate over them.
     */
    public final ArrayList<JSONObject> subscriptionOrders = new ArrayList<>();
    public final ArrayList<JSONObject> fundRecords = new ArrayList<>();
    public final ArrayList<JSONObject> robots = new ArrayList<>();
    /**
     * While this is null, renderDashboard, toggleRobot and setRobotSwitch return without doing
     * anything. The selector matches list entries to it by their robot_qq value, not by object
     * identity.
     */
    public JSONObject selectedRobot = null;
    public double cachedBalance = 0.0;
    public long lastSyncTime = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The client and preferences exist before any listener or request can reach them through
        // this activity.
        apiClient = ApiClient.getInstance(this);
        preferences = new SecurePreferences(this);

        // Find views
        viewFlipper = findViewById(R.id.view_flipper);
        bottomNav = findViewById(R.id.bottom_nav);
        
        userAvatar = findViewById(R.id.iv_dash_user_avatar);
        dashUser = findViewById(R.id.tv_dash_user);
        dashPlan = findViewById(R.id.tv_dash_plan);
        dashBalance = findViewById(R.id.tv_dash_balance);
        dashExpires = findViewById(R.id.tv_dash_expires);
        statBotCount = findViewById(R.id.tv_stat_bot_count);
        statOnlineCount = findViewById(R.id.tv_stat_online_count);
        statTicketCount = findViewById(R.id.tv_stat_ticket_count);

        dashBotAvatar = findViewById(R.id.iv_dash_bot_avatar);
        dashRobotQq = findViewById(R.id.dash_robot_qq);
        dashRobotProto = findViewById(R.id.dash_robot_proto);
        dashStatusDot = findViewById(R.id.dash_status_dot);
        dashStatusText = findViewById(R.id.dash_status_text);

        dashToggleButton = findViewById(R.id.btn_dash_toggle);
        dashSwitchButton = findViewById(R.id.btn_dash_switch);
        dashRefreshButton = findViewById(R.id.btn_dash_refresh);
        dashSubmitTicketButton = findViewById(R.id.btn_dash_submit_ticket);
        dashToTicketsButton = findViewById(R.id.btn_dash_to_tickets);
        dashAddBotButton = findViewById(R.id.btn_dash_add_bot);

        mgrAddBotButton = findViewById(R.id.btn_mgr_add_bot);
        mgrBotSelector = findViewById(R.id.ll_mgr_bot_selector);
        mgrBotAvatar = findViewById(R.id.iv_mgr_bot_avatar);
        mgrBotQq = findViewById(R.id.tv_mgr_bot_qq);
        mgrBotProto = findViewById(R.id.tv_mgr_bot_proto);
        mgrBotStatusBadgeView = findViewById(R.id.tv_mgr_bot_status_badge);
        mgrOnlineButton = findViewById(R.id.btn_mgr_online);
        mgrOfflineButton = findViewById(R.id.btn_mgr_offline);
        mgrRefreshButton = findViewById(R.id.btn_mgr_refresh);
        allowSecureKeySwitch = findViewById(R.id.switch_allow_secure_key);
        selfTouchSwitch = findViewById(R.id.switch_self_touch);
        refreshIdentitySwitch = findViewById(R.id.switch_refresh_identity);

        redeemCodeInput = findViewById(R.id.et_redeem_code);
        redeemSubmitButton = findViewById(R.id.btn_redeem_submit);
        plansContainer = findViewById(R.id.ll_plans_container);
        emptyPlans = findViewById(R.id.tv_empty_plans);

        ordersRefreshButton = findViewById(R.id.btn_orders_refresh);
        orderFilterSubsButton = findViewById(R.id.btn_order_filter_subs);
        orderFilterFundsButton = findViewById(R.id.btn_order_filter_funds);
        ordersContainer = findViewById(R.id.ll_orders_container);
        emptyOrders = findViewById(R.id.tv_empty_orders);

        profileAvatar = findViewById(R.id.iv_profile_avatar);
        profileUsername = findViewById(R.id.tv_profile_username);
        profileUid = findViewById(R.id.tv_profile_uid);
        profileQq = findViewById(R.id.tv_profile_qq);
        TextView profileVersion = findViewById(R.id.tv_profile_version);
        profileTicketsRow = findViewById(R.id.row_profile_tickets);
        profileLogoutButton = findViewById(R.id.btn_profile_logout);

        // Listeners
        dashToggleButton.setOnClickListener(new MainClickListener(this, 0));
        dashSwitchButton.setOnClickListener(new MainClickListener(this, 7));
        dashRefreshButton.setOnClickListener(new MainClickListener(this, 8));
        dashSubmitTicketButton.setOnClickListener(new MainClickListener(this, 9));
        dashToTicketsButton.setOnClickListener(new MainClickListener(this, 10));
        dashAddBotButton.setOnClickListener(new MainClickListener(this, 11));
        mgrAddBotButton.setOnClickListener(new MainClickListener(this, 12));
        
        mgrOnlineButton.setOnClickListener(new MainClickListener(this, 13));
        mgrOfflineButton.setOnClickListener(new MainClickListener(this, 14));
        mgrRefreshButton.setOnClickListener(new MainClickListener(this, 15));
        
        // The switches use codes 0 to 2 of a separate listener class, so they don't overlap with
        // the button codes.
        allowSecureKeySwitch.setOnCheckedChangeListener(new SettingToggleListener(this, 0));
        selfTouchSwitch.setOnCheckedChangeListener(new SettingToggleListener(this, 1));
        refreshIdentitySwitch.setOnCheckedChangeListener(new SettingToggleListener(this, 2));
        
        redeemSubmitButton.setOnClickListener(new MainClickListener(this, 1));
        ordersRefreshButton.setOnClickListener(new MainClickListener(this, 2));
        orderFilterSubsButton.setOnClickListener(new MainClickListener(this, 3));
        orderFilterFundsButton.setOnClickListener(new MainClickListener(this, 4));
        profileTicketsRow.setOnClickListener(new MainClickListener(this, 5));
        profileLogoutButton.setOnClickListener(new MainClickListener(this, 6));

        // Because this activity is registered as the lifecycle owner, the dispatcher drops the
        // callback when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, true, 1)); 
        // Bottom nav routing
        bottomNav.setOnItemSelectedListener(new MultiListener(5, this));

        // Load dashboard API on fresh create
        loadDashboard();
    }

    // Dashboard Methods
    public final void loadDashboard() {
        // Every request method in this class follows these same steps: build a JSON payload, wrap
        // it as a body, POST it to the endpoint whose action query matches the payload, and
        // enqueue it with a callback.
        ApiClient client = this.apiClient;
        ResponseCallback callback = new ResponseCallback(this, 1);
        JSONObject payload = new JSONObject();
        try {
            // put can declare a checked JSONException, which is why each payload build is wrapped
            // in a try block.
            payload.put("action", "dashboard");
        } catch (Exception e) {}
        // RequestBody.create encodes the text with the charset named by ApiClient.JSON, or with
        // UTF-8 if that media type names none.
        RequestBody body = RequestBody.create(payload.toString(), ApiClient.JSON);
        Request request = new Request.Builder().url("https://api.service.example/api/app_core.php?action=dashboard")
                .post(body).build();
        // enqueue returns at once. OkHttp later runs the callback on its own worker thread, not on
        // the UI thread.
        client.httpClient.newCall(request).enqueue(callback);
    }
    
    public final void renderDashboard() {
        // With no robot selected, the method leaves every dashboard view showing whatever it last
        // showed.
        if (selectedRobot == null) return;
        String robotQq = selectedRobot.optString("robot_qq", "");
        int status = selectedRobot.optInt("status", 0);
        String protocol = selectedRobot.optString("protocol", "SL");
        // The URL built from robot_qq is used only when the robot object has no avatar key.
        String avatar = selectedRobot.optString("avatar", "https://q4.qlogo.cn/g?b=qq&nk=" + robotQq + "&s=100");

        dashRobotQq.setText("QQ: " + robotQq);
        dashRobotProto.setText("通信协议: " + protocol + " 独立通道");
        ImageLoader.load(dashBotAvatar, avatar);

        // Only status 1 counts as online. A status of 0, a missing key or any other number falls
        // into the stopped branch, and the toggle button's label and background follow the same
        // rule.
        if (status == 1) {
            dashStatusDot.setBackgroundResource(R.drawable.status_online_dot);
            dashStatusText.setText("在线运行中");
            dashStatusText.setTextColor(Color.parseColor("#4ADE80"));
            dashToggleButton.setText("停止下线");
            dashToggleButton.setBackgroundResource(R.drawable.bg_btn_danger);
        } else {
            dashStatusDot.setBackgroundResource(R.drawable.status_offline_dot);
            dashStatusText.setText("已停止");
            dashStatusText.setTextColor(Color.parseColor("#708499"));
            dashToggleButton.setText("启动上线");
            dashToggleButton.setBackgroundResource(R.drawable.bg_btn_primary);
        }
    }
    
    /**
     * online is sent exactly as given, with no range check, so the caller chooses the target
     * state. With no selected robot, no request is made.
     */
    public final void toggleRobot(int online) {
        if (selectedRobot == null) return;
        // optString with no fallback returns an empty string when robot_qq is missing, and that
        // empty value is still sent.
        String qq = selectedRobot.optString("robot_qq");
        ApiClient client = this.apiClient;
        ResponseCallback callback = new ResponseCallback(this, 2);
        JSONObject payload = new JSONObject();
        try {
            payload.put("action", "toggle_robot");
            payload.put("robot_qq", qq);
            payload.put("online", online);
        } catch (Exception e) {}
        RequestBody body = RequestBody.create(payload.toString(), ApiClient.JSON);
        Request request = new Request.Builder().url("https://api.service.example/api/app_core.php?action=toggle_robot")
                .post(body).build();
        client.httpClient.newCall(request).enqueue(callback);
    }

    /**
     * The method is static and takes the activity as a parameter, so any code holding a
     * MainActivity can call it. The extra key names here are the only link to what the chat
     * activity receives.
     */
    public static void openTicketChat(MainActivity act, int id, String no, String title, String type, String st) {
        Intent intent = new Intent(act, TicketChatActivity.class);
        intent.putExtra("extra_ticket_id", id);
        intent.putExtra("extra_ticket_number", no);
        intent.putExtra("extra_ticket_title", title);
        intent.putExtra("extra_ticket_type", type);
        intent.putExtra("extra_ticket_status", st);
        act.startActivity(intent);
    }

    public final void loadBotPage() {
        // The dashboard answer refills the robots and redraws the selector.
        loadDashboard();
    }

    // API Bot Methods
    public final void renderRobotSelector() {
        // Falls back to the first robot only when nothing is selected yet. An existing selection
        // is kept; a reloaded list has already moved it to the new entry with the same robot_qq.
        if (selectedRobot == null && !robots.isEmpty()) {
            // Example: with nothing selected and robots holding A then B, A is picked. If robots
            // is empty, the selection stays null, the details block below is skipped, and only an
            // empty selector row remains.
            selectedRobot = robots.get(0);
        }
        
        // The row is cleared and fully rebuilt on every call, so repeated calls never stack
        // duplicate buttons.
        mgrBotSelector.removeAllViews();
        for (JSONObject r : robots) {
            String qq = r.optString("robot_qq");
            // A selected object left over from an older list still highlights its matching entry,
            // because the match compares robot_qq strings.
            boolean isSelected = selectedRobot != null && qq.equals(selectedRobot.optString("robot_qq"));
            
            Button btn = new Button(this);
            btn.setText("QQ: " + qq);
            btn.setTextSize(12f);
            btn.setMinHeight(0);
            btn.setMinimumHeight(0);
            // Padding and margins are raw pixels, not dp, so their on-screen size changes with
            // screen density.
            btn.setPadding(32, 16, 32, 16);
            
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 16, 0);
            btn.setLayoutParams(lp);
            
            if (isSelected) {
                btn.setBackgroundResource(R.drawable.bg_btn_primary);
                btn.setTextColor(Color.WHITE);
            } else {
                btn.setBackgroundResource(R.drawable.bg_btn_outline);
                btn.setTextColor(Color.parseColor("#708499"));
            }
            
            // This is the same listener class as the order renew button, but here it gets code 1
            // and the robot object, while renderOrders passes code 0 and an order.
            btn.setOnClickListener(new PlanRenewClickListener(this, r, 1));
            mgrBotSelector.addView(btn);
        }
        
        if (selectedRobot != null) {
            String qq = selectedRobot.optString("robot_qq");
            int status = selectedRobot.optInt("status", 0);
            String protocol = selectedRobot.optString("protocol", "SL");
            String avatar = selectedRobot.optString("avatar", "https://q4.qlogo.cn/g?b=qq&nk=" + qq + "&s=100");

            mgrBotQq.setText("QQ: " + qq);
            mgrBotProto.setText("协议: " + protocol + " 独立通道");
            ImageLoader.load(mgrBotAvatar, avatar);
            
            // This uses the same status rule as renderDashboard: only 1 shows the running badge.
            if (status == 1) {
                mgrBotStatusBadgeView.setText("在线运行中");
                mgrBotStatusBadgeView.setBackgroundResource(R.drawable.bg_pill_green);
                mgrBotStatusBadgeView.setTextColor(Color.parseColor("#4ADE80"));
            } else {
                mgrBotStatusBadgeView.setText("已停止");
                mgrBotStatusBadgeView.setBackgroundResource(R.drawable.bg_pill_blue);
                mgrBotStatusBadgeView.setTextColor(Color.parseColor("#94A3B8"));
            }
            
            // Every render sends a fresh switch request for the selected robot, so redrawing the
            // selector also costs a network call. The reply comes back through callback code 3.
            loadRobotSwitches(qq);
        }
    }
    
    /**
     * The robot is taken as a parameter rather than read from selectedRobot, and whatever string
     * is given is sent, including an empty one.
     */
    public final void loadRobotSwitches(String qq) {
        ApiClient client = this.apiClient;
        ResponseCallback callback = new ResponseCallback(this, 3);
        JSONObject payload = new JSONObject();
        try {
            payload.put("action", "get_robot_switches");
            payload.put("robot_qq", qq);
        } catch (Exception e) {}
        RequestBody body = RequestBody.create(payload.toString(), ApiClient.JSON);
        Request request = new Request.Builder().url("https://api.service.example/api/app_core.php?action=get_robot_switches")
                .post(body).build();
        client.httpClient.newCall(request).enqueue(callback);
    }
    
    /**
     * key is passed through unchecked, and value goes into the payload as a JSON boolean. With no
     * selected robot, nothing is sent.
     */
    public final void setRobotSwitch(String key, boolean value) {
        if (selectedRobot == null) return;
        String qq = selectedRobot.optString("robot_qq");
        ApiClient client = this.apiClient;
        ResponseCallback callback = new ResponseCallback(this, 4);
        JSONObject payload = new JSONObject();
        try {
            payload.put("action", "set_robot_switch");
            payload.put("robot_qq", qq);
            payload.put("key", key);
            payload.put("value", value);
        } catch (Exception e) {}
        RequestBody body = RequestBody.create(payload.toString(), ApiClient.JSON);
        Request request = new Request.Builder().url("https://api.service.example/api/app_core.php?action=set_robot_switch")
                .post(body).build();
        client.httpClient.newCall(request).enqueue(callback);
    }

    public final void loadOrders() {
        // The old cards are cleared and the loading message is shown before the request goes out,
        // so stale entries disappear at once. The message stays until something redraws the list.
        ordersContainer.removeAllViews();
        emptyOrders.setVisibility(View.VISIBLE);
        emptyOrders.setText("正在加载订单与订阅记录...");
        ApiClient client = this.apiClient;
        ResponseCallback callback = new ResponseCallback(this, 6);
        JSONObject payload = new JSONObject();
        try {
            payload.put("action", "get_orders");
        } catch (Exception e) {}
        RequestBody body = RequestBody.create(payload.toString(), ApiClient.JSON);
        Request request = new Request.Builder().url("https://api.service.example/api/app_core.php?action=get_orders")
                .post(body).build();
        client.httpClient.newCall(request).enqueue(callback);
    }

    /**
     * This rebuilds the list from memory alone. Only the exact string "subs" selects subscription
     * cards. Any other value, null included, shows fund records, because equals is called on the
     * literal.
     */
    public final void renderOrders() {
        ordersContainer.removeAllViews();
        if ("subs".equals(orderFilter)) {
            // An empty list shows its own message and returns before any card is inflated, so the
            // message and the cards are never visible together.
            if (subscriptionOrders.isEmpty()) {
                emptyOrders.setVisibility(View.VISIBLE);
                emptyOrders.setText("暂无套餐订阅记录");
                return;
            } else {
                emptyOrders.setVisibility(View.GONE);
            }
            
            for (JSONObject o : subscriptionOrders) {
                // Passing the container with attachToRoot false gives the card layout params
                // suited to the container, while the addView call below does the actual attaching.
                View view = LayoutInflater.from(this).inflate(R.layout.item_order_card, ordersContainer, false);
                TextView tvTradeNo = view.findViewById(R.id.tv_order_trade_no);
                TextView tvStatus = view.findViewById(R.id.tv_order_status_badge);
                TextView tvTitle = view.findViewById(R.id.tv_order_title);
                TextView tvPrice = view.findViewById(R.id.tv_order_price);
                TextView tvPeriod = view.findViewById(R.id.tv_order_period);
                TextView tvExpiry = view.findViewById(R.id.tv_order_expiry);
                Button btnRenew = view.findViewById(R.id.btn_order_renew);
                
                int id = o.optInt("id");
                String plan = o.optString("plan", "VIP");
                double price = o.optDouble("price", 0.0);
                // The fallback trade number is SUB- plus the id. For example, id 42 with no
                // trade_no gives SUB-42, and a record missing both gives SUB-0.
                String trade = o.optString("trade_no", "SUB-" + id);
                String sText = o.optString("status_text", "生效中");
                String pLabel = o.optString("period_label", "月付");
                String expires = o.optString("expires_at", "--");
                boolean canRenew = o.optBoolean("can_renew", false);
                
                tvTradeNo.setText(trade);
                tvTitle.setText(plan + " 套餐服务");
                // %.2f rounds to two decimals, so 9.5 shows as 9.50. Because it uses the default
                // locale, the decimal separator follows the device.
                tvPrice.setText("￥" + String.format("%.2f", price));
                tvPeriod.setText(pLabel);
                tvExpiry.setText("到期: " + expires);
                
                // A missing status_text falls back to the active text and so shows as active. Any
                // other value, whatever it says, gets the expired badge.
                if ("生效中".equals(sText)) {
                    tvStatus.setText("生效中");
                    tvStatus.setBackgroundResource(R.drawable.bg_pill_green);
                    tvStatus.setTextColor(Color.parseColor("#4ADE80"));
                } else {
                    tvStatus.setText("已过期");
                    tvStatus.setBackgroundResource(R.drawable.bg_pill_blue);
                    tvStatus.setTextColor(Color.parseColor("#94A3B8"));
                }
                
                // can_renew defaults to false, so the renew button appears only when the server
                // explicitly sends true.
                if (canRenew) {
                    btnRenew.setVisibility(View.VISIBLE);
                    btnRenew.setOnClickListener(new PlanRenewClickListener(this, o, 0));
                } else {
                    btnRenew.setVisibility(View.GONE);
                }
                
                ordersContainer.addView(view);
            }
        } else {
            if (fundRecords.isEmpty()) {
                emptyOrders.setVisibility(View.VISIBLE);
                emptyOrders.setText("暂无资金流水记录");
                return;
            } else {
                emptyOrders.setVisibility(View.GONE);
            }

            for (JSONObject o : fundRecords) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_order_card, ordersContainer, false);
                TextView tvTradeNo = view.findViewById(R.id.tv_order_trade_no);
                TextView tvStatus = view.findViewById(R.id.tv_order_status_badge);
                TextView tvTitle = view.findViewById(R.id.tv_order_title);
                TextView tvPrice = view.findViewById(R.id.tv_order_price);
                TextView tvPeriod = view.findViewById(R.id.tv_order_period);
                TextView tvExpiry = view.findViewById(R.id.tv_order_expiry);
                // Fund records reuse the order card layout with the renew button hidden.
                view.findViewById(R.id.btn_order_renew).setVisibility(View.GONE);
                
                int id = o.optInt("id");
                String type = o.optString("type", "purchase");
                double amount = o.optDouble("amount", 0.0);
                String details = o.optString("details", "消费记录");
                String time = o.optString("created_at", "--");
                String status = o.optString("status", "completed");
                
                // Fund cards are labelled ORD- plus the id; the record's own fields are not used
                // for this label.
                tvTradeNo.setText("ORD-" + id);
                tvTitle.setText(details);
                tvPrice.setText("￥" + String.format("%.2f", amount));
                // Only type "recharge" gets the top-up label; anything else, including a missing
                // type, reads as spending. Likewise, only "completed" shows as finished, and any
                // other status shows as in progress.
                tvPeriod.setText(type.equals("recharge") ? "充值" : "消费");
                tvExpiry.setText("时间: " + time);
                tvStatus.setText(status.equals("completed") ? "已完成" : "处理中");
                tvStatus.setBackgroundResource(R.drawable.bg_pill_blue);
                tvStatus.setTextColor(Color.parseColor("#2AABEE"));
                
                ordersContainer.addView(view);
            }
        }
    }

    // Adds a radio option to the group only when it is included
    public final void addRadioOption(RadioGroup group, String tag, String label, boolean include, boolean checked) {
        // An option with include false is never added, so the group holds only the offered periods
        // and its child positions stop matching PERIOD_TAGS indexes. The tag set below is what
        // identifies each button's period.
        if (!include) {
            return;
        }
        RadioButton button = new RadioButton(this);
        // RadioGroup records a child checked at addView by its id, so it needs one before that.
        button.setId(View.generateViewId());
        button.setTag(tag);
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setTextSize(13f);
        button.setChecked(checked);
        group.addView(button);
    }

    // Bottom Sheets
    public final void showBuyPlanSheet(JSONObject plan) {
        // Each call builds a new dialog, new views and new listeners, so no state carries over
        // between openings of the sheet.
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View sheet = LayoutInflater.from(this).inflate(R.layout.sheet_buy_plan, null);
        dialog.setContentView(sheet);
        TextView nameText = sheet.findViewById(R.id.tv_buy_plan_name);
        RadioGroup periodGroup = sheet.findViewById(R.id.rg_buy_period);
        EditText couponInput = sheet.findViewById(R.id.et_buy_coupon);
        Button checkButton = sheet.findViewById(R.id.btn_buy_check_coupon);
        TextView discountTip = sheet.findViewById(R.id.tv_buy_discount_tip);
        TextView priceText = sheet.findViewById(R.id.tv_buy_price);
        Button buyButton = sheet.findViewById(R.id.btn_buy_confirm);

        String name = plan.optString("plan");
        nameText.setText(name);
        double[] prices = new double[4];
        // Shared by the sheet's listeners: the checked period's price, the coupon's discount and
        // the coupon code that passed the check.
        double[] selectedPrice = {0.0};
        // One-element arrays give every listener the same mutable slot. Plain local variables
        // would not work, because a captured local must be effectively final and could never be
        // updated.
        double[] discountAmount = {0.0};
        String[] couponCodes = {""};
        // A price of 0 or less means the period is not offered. The first offered one starts
        // checked and priced.
        for (int i = 0; i < 4; i++) {
            prices[i] = plan.optDouble("price_" + PERIOD_TAGS[i], 0.0);
            // first can be true at most once, since no later period qualifies after selectedPrice
            // holds a positive price. Example: prices 0, 30, 100, 0 add quarter checked at 30 and
            // year unchecked, with no button for month or permanent. If every price is 0, the
            // group stays empty and selectedPrice stays 0.
            boolean first = prices[i] > 0 && selectedPrice[0] <= 0;
            if (first) {
                selectedPrice[0] = prices[i];
            }
            addRadioOption(periodGroup, PERIOD_TAGS[i], PERIOD_LABELS[i] + " ￥" + String.format("%.2f", prices[i]), prices[i] > 0, first);
        }
        // The task receives the same price and discount arrays the listeners update, so rerunning
        // it redraws priceText from their current values.
        PriceRefreshTask refresh = new PriceRefreshTask(priceText, selectedPrice, discountAmount);
        // Set after the options are added, so building the group doesn't clear anything.
        periodGroup.setOnCheckedChangeListener(new PeriodSelectListener(selectedPrice, prices[0], prices[1], prices[2], prices[3], discountAmount, couponCodes, discountTip, refresh));
        checkButton.setOnClickListener(new CouponClickListener(this, couponInput, periodGroup, checkButton, name, discountAmount, couponCodes, discountTip, refresh));
        buyButton.setOnClickListener(new BuyPlanClickListener(this, periodGroup, buyButton, name, couponCodes, dialog));
        // Running the task once before showing the dialog makes priceText show the preselected
        // period with a zero discount.
        refresh.run();
        dialog.show();
    }

    public final void showAddBotSheet() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View sheet = LayoutInflater.from(this).inflate(R.layout.sheet_add_bot, null);
        dialog.setContentView(sheet);
        EditText qqInput = sheet.findViewById(R.id.et_sheet_bot_qq);
        Button confirmButton = sheet.findViewById(R.id.btn_sheet_bot_confirm);
        Button cancelButton = sheet.findViewById(R.id.btn_sheet_bot_cancel);
        // The confirm button and the dialog are handed to the listener along with the input. The
        // two cancel buttons differ only in their DismissClickListener code: 1 here and 0 in the
        // ticket sheet.
        confirmButton.setOnClickListener(new AddRobotClickListener(this, qqInput, confirmButton, dialog));
        cancelButton.setOnClickListener(new DismissClickListener(dialog, 1));
        dialog.show();
    }

    public final void showCreateTicketSheet() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View sheet = LayoutInflater.from(this).inflate(R.layout.sheet_create_ticket, null);
        dialog.setContentView(sheet);
        EditText titleInput = sheet.findViewById(R.id.et_sheet_ticket_title);
        EditText contentInput = sheet.findViewById(R.id.et_sheet_ticket_content);
        Button submitButton = sheet.findViewById(R.id.btn_sheet_ticket_submit);
        Button cancelButton = sheet.findViewById(R.id.btn_sheet_ticket_cancel);
        // The title input, the content input, the submit button and the dialog all go to one
        // listener, which receives everything it needs to act on the sheet.
        submitButton.setOnClickListener(new TicketSubmitListener(this, titleInput, contentInput, submitButton, dialog));
        cancelButton.setOnClickListener(new DismissClickListener(dialog, 0));
        dialog.show();
    }

    /**
     * Unlike the other sheets, this one loads data: it shows a placeholder line, posts
     * get_tickets, and hands the placeholder, the list container and the dialog to TicketCallback.
     */
    public final void showTicketListSheet() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View sheet = LayoutInflater.from(this).inflate(R.layout.sheet_ticket_list, null);
        dialog.setContentView(sheet);
        LinearLayout listContainer = sheet.findViewById(R.id.ll_sheet_ticket_list_container);
        Button newTicketButton = sheet.findViewById(R.id.btn_sheet_list_new_ticket);
        // findViewById returns null when the inflated layout has no view with that id, so the
        // listener is attached only if the button exists.
        if (newTicketButton != null) {
            newTicketButton.setOnClickListener(new OpenSheetClickListener(1, this, dialog));
        }
        // Any children the layout places in the container are cleared, so the placeholder is the
        // only entry until the reply arrives.
        listContainer.removeAllViews();
        TextView loadingText = new TextView(this);
        loadingText.setText("正在加载工单记录...");
        loadingText.setTextColor(Color.parseColor("#708499"));
        loadingText.setPadding(20, 40, 20, 40);
        listContainer.addView(loadingText);
        ApiClient client = this.apiClient;
        TicketCallback callback = new TicketCallback(this, loadingText, listContainer, dialog);
        JSONObject payload = new JSONObject();
        try {
            payload.put("action", "get_tickets");
        } catch (Exception e) {}
        RequestBody body = RequestBody.create(payload.toString(), ApiClient.JSON);
        Request request = new Request.Builder().url("https://api.service.example/api/app_core.php?action=get_tickets")
                .post(body).build();
        client.httpClient.newCall(request).enqueue(callback);
        // The dialog is shown after the request is queued, and the request does not wait for the
        // dialog to appear.
        dialog.show();
    }
}
