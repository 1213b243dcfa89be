/*
 * Drives MainActivity against the stub server from ServerTest. start stubs the dashboard and the
 * robot switches, builds the activity and waits until both robots have loaded. The tests then
 * press views and check what was shown, what was sent and how many requests each action made,
 * using answer, sent, count and waitFor from ServerTest. Toasts are read from Robolectric's
 * shadow, and dialogs are found as the latest shown dialog.
 */
package com.lansania.bot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lansania.bot.ui.LoginActivity;
import com.lansania.bot.ui.MainActivity;

import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends ServerTest {
    /**
     * Written with single quotes so it fits in Java source; q turns them into double quotes. Both
     * the user and the first robot use the AV marker, which start replaces with a URL.
     */
    static final String DASH = "{'code':0,'data':{'user':{'username':'bob','uid':7,'qq':'123','avatar':'AV'},'plan':'VIP',"
            + "'balance':12.5,'expires_at':'2030-01-01','stats':{'bots':2,'online':1,'tickets':3},'robots':["
            + "{'robot_qq':'11111','status':1,'protocol':'SL','avatar':'AV'},{'robot_qq':'22222','status':0,'avatar':''}]}}";

    static String q(String json) {
        return json.replace('\'', '"');
    }

    static String text(TextView v) {
        return v.getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    MainActivity start(String avatar) throws Exception {
        // The same avatar URL goes to the user and to the first robot, while the second robot's
        // avatar stays an empty string.
        answer("dashboard", q(DASH).replace("AV", avatar));
        answer("get_robot_switches", q("{'code':0,'data':{'allow-secure-key':true,'self-touch':false,'refresh-identity':true}}"));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity loads asynchronously, so every test first waits for both robots.
        waitFor(() -> a.robots.size() == 2);
        return a;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dashboardFillsViewsProfileAndAvatars() throws Exception {
        Buffer png = new Buffer();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        MockWebServer img = new MockWebServer();
        // Four answers cover the four image loads: the user's avatar, the profile avatar, and the
        // robot avatar on the dashboard and on the manager page. Each response gets its own copy
        // of the bytes.
        for (int i = 0; i < 4; i++) {
            img.enqueue(new MockResponse().setBody(png.clone()));
        }
        MainActivity a = start(img.url("/a.png").toString());
        assertEquals("bob", text(a.dashUser));
        assertEquals("bob", text(a.profileUsername));
        assertEquals("UID: 7", text(a.profileUid));
        assertEquals("QQ: 123", text(a.profileQq));
        // The balance 12.5 is shown with two decimals and a currency sign, and the stats come
        // straight from the stats object.
        assertEquals("VIP ￥12.50 2030-01-01 2 1 3", text(a.dashPlan) + " " + text(a.dashBalance) + " " + text(a.dashExpires)
                + " " + text(a.statBotCount) + " " + text(a.statOnlineCount) + " " + text(a.statTicketCount));
        assertEquals(12.5, a.cachedBalance, 0);
        assertEquals("QQ: 11111", text(a.dashRobotQq));
        // The first robot has status 1 and is selected by default.
        assertEquals("在线运行中", text(a.dashStatusText));
        // The selector holds one child per robot.
        assertEquals(2, a.mgrBotSelector.getChildCount());
        waitFor(() -> a.userAvatar.getDrawable() instanceof BitmapDrawable && a.profileAvatar.getDrawable() instanceof BitmapDrawable);
        waitFor(() -> a.dashBotAvatar.getDrawable() instanceof BitmapDrawable && a.mgrBotAvatar.getDrawable() instanceof BitmapDrawable);
        // The second robot's empty avatar URL fails and clears the first robot's picture.
        a.mgrBotSelector.getChildAt(1).performClick();
        waitFor(() -> a.dashBotAvatar.getDrawable() == null && a.mgrBotAvatar.getDrawable() == null);
        img.shutdown();
    }

    @Test
    public void toggleSendsOppositeStateAndReloads() throws Exception {
        MainActivity a = start("");
        answer("toggle_robot", q("{'code':0,'msg':'已下线'}"));
        a.dashToggleButton.performClick();
        // The first robot is online, so the dashboard toggle asks for online 0.
        assertEquals(0, sent("toggle_robot").getInt("online"));
        // A successful toggle reloads the dashboard and shows the server's msg.
        waitFor(() -> count("dashboard") == 2 && "已下线".equals(toast()));
        a.mgrOnlineButton.performClick();
        waitFor(() -> count("toggle_robot") == 2);
        // The manager page's button then asks for online 1.
        assertEquals(1, sent("toggle_robot").getInt("online"));
    }

    @Test
    public void choosingRobotRedrawsBothPagesAndSurvivesReload() throws Exception {
        MainActivity a = start("");
        a.dashSwitchButton.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ArrayList<View> rows = new ArrayList<>();
        // The sheet rows are found by their text, since the test has no ids for them.
        sheet.getWindow().getDecorView().findViewsWithText(rows, "QQ: 22222", View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        // Picking a row closes the sheet and redraws both pages with the second robot, which has
        // status 0.
        assertFalse(sheet.isShowing());
        assertEquals("QQ: 22222", text(a.dashRobotQq));
        assertEquals("QQ: 22222", text(a.mgrBotQq));
        assertEquals("已停止", text(a.dashStatusText));
        JSONObject old = a.selectedRobot;
        a.dashRefreshButton.performClick();
        // The reload builds new robot objects, so the identity check waits for them. The QQ check
        // then shows the choice was kept by robot_qq.
        waitFor(() -> a.selectedRobot != old);
        assertEquals("22222", a.selectedRobot.getString("robot_qq"));
        a.mgrBotSelector.getChildAt(0).performClick();
        assertEquals("QQ: 11111", text(a.dashRobotQq));
        assertEquals("QQ: 11111", text(a.mgrBotQq));
    }

    @Test
    public void switchesLoadWithoutEchoAndFlipSends() throws Exception {
        MainActivity a = start("");
        // The initial states come from the stubbed get_robot_switches answer.
        waitFor(() -> a.allowSecureKeySwitch.isChecked() && a.refreshIdentitySwitch.isChecked());
        assertFalse(a.selfTouchSwitch.isChecked());
        answer("set_robot_switch", q("{'code':0,'msg':'已保存'}"));
        a.selfTouchSwitch.performClick();
        JSONObject s = sent("set_robot_switch");
        assertEquals("11111 self-touch true", s.getString("robot_qq") + " " + s.getString("key") + " " + s.getBoolean("value"));
        waitFor(() -> "已保存".equals(toast()));
        // Only the user's flip sends a request; setting the loaded states sent none, so the count
        // is 1.
        assertEquals(1, count("set_robot_switch"));
    }

    @Test
    public void tabsFlipAndLoadBackReturnsToDashboard() throws Exception {
        MainActivity a = start("");
        a.bottomNav.setSelectedItemId(R.id.nav_bot);
        // The bot tab shows child 1 and reloads the dashboard, which raises the count to 2.
        assertEquals(1, a.viewFlipper.getDisplayedChild());
        waitFor(() -> count("dashboard") == 2);
        a.mgrRefreshButton.performClick();
        waitFor(() -> count("dashboard") == 3);
        a.bottomNav.setSelectedItemId(R.id.nav_vip);
        assertEquals(2, a.viewFlipper.getDisplayedChild());
        waitFor(() -> count("get_plans") == 1);
        a.bottomNav.setSelectedItemId(R.id.nav_orders);
        assertEquals(3, a.viewFlipper.getDisplayedChild());
        waitFor(() -> count("get_orders") == 1);
        a.bottomNav.setSelectedItemId(R.id.nav_profile);
        assertEquals(4, a.viewFlipper.getDisplayedChild());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().bottomNav.setSelectedItemId(R.id.nav_profile);
        // A fresh activity recreated while on the profile tab comes back on the dashboard tab with
        // child 0.
        MainActivity rotated = c.recreate().get();
        assertEquals(R.id.nav_dashboard + " 0", rotated.bottomNav.getSelectedItemId() + " " + rotated.viewFlipper.getDisplayedChild());
        // Back from any other tab first returns to the dashboard and does not finish the activity;
        // only a second Back finishes it.
        a.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(0, a.viewFlipper.getDisplayedChild());
        assertFalse(a.isFinishing());
        a.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void ordersLoadFilterAndShowEmptyTexts() throws Exception {
        // Stubbed before start, so the first orders load gets one subscription and no funds.
        answer("get_orders", q("{'code':0,'data':{'subscriptions':[{'id':1,'trade_no':'T1','can_renew':true}],'funds':[]}}"));
        MainActivity a = start("");
        a.ordersRefreshButton.performClick();
        waitFor(() -> a.ordersContainer.getChildCount() == 1);
        assertEquals(View.GONE, a.emptyOrders.getVisibility());
        a.orderFilterFundsButton.performClick();
        // Switching filters redraws from the loaded lists, so these checks need no wait and no new
        // request.
        assertEquals(0, a.ordersContainer.getChildCount());
        assertEquals("暂无资金流水记录", text(a.emptyOrders));
        a.orderFilterSubsButton.performClick();
        assertEquals(1, a.ordersContainer.getChildCount());
        answer("get_orders", q("{'code':0,'data':{'subscriptions':[],'funds':[]}}"));
        a.ordersRefreshButton.performClick();
        // An empty subscription list shows its own empty text.
        waitFor(() -> "暂无套餐订阅记录".equals(text(a.emptyOrders)));
    }

    @Test
    public void redeemNeedsCodeThenReloadsDashboard() throws Exception {
        MainActivity a = start("");
        // An empty code sends nothing and only shows a toast; the final count of 1 confirms that.
        a.redeemSubmitButton.performClick();
        assertEquals("请输入兑换码", toast());
        answer("redeem_code", q("{'code':0,'msg':'兑换成功'}"));
        a.redeemCodeInput.setText(" C1 ");
        a.redeemSubmitButton.performClick();
        // The code is trimmed before it is sent.
        assertEquals("C1", sent("redeem_code").getString("code"));
        waitFor(() -> count("dashboard") == 2 && "兑换成功".equals(toast()));
        // After success the input is cleared and the dashboard reloaded.
        assertEquals("", text(a.redeemCodeInput));
        assertEquals(1, count("redeem_code"));
    }

    @Test
    public void signOutClearsTokenAndOpensLogin() throws Exception {
        prefs().edit().putString("key_token", "t").commit();
        MainActivity a = start("");
        a.profileLogoutButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        // The token is left as an empty string rather than removed, so the default null is not
        // returned.
        assertEquals("", prefs().getString("key_token", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusalsBadBodiesAndNetworkErrorsAreShown() throws Exception {
        MainActivity a = start("");
        answer("dashboard", q("{'code':1,'msg':'登录已过期'}"));
        a.dashRefreshButton.performClick();
        waitFor(() -> "登录已过期".equals(toast()));
        // With no answer stubbed, the server replies with something the activity cannot parse.
        answers.remove("dashboard");
        a.dashRefreshButton.performClick();
        waitFor(() -> "解析响应异常".equals(toast()));
        // Once the server is down, every later request fails at the network level.
        server.shutdown();
        a.dashRefreshButton.performClick();
        waitFor(() -> toast().startsWith("网络错误: "));
        a.selfTouchSwitch.performClick();
        // A failed switch change has its own network error text.
        waitFor(() -> "网络错误: 开关设置未保存".equals(toast()));
        a.bottomNav.setSelectedItemId(R.id.nav_orders);
        // The orders page shows the network error in its empty text rather than in a toast.
        waitFor(() -> text(a.emptyOrders).startsWith("网络错误: "));
    }
}
