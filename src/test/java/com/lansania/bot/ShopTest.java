/*
 * Drives MainActivity's plan, purchase, renewal and add-robot flows against the mock server,
 * checking both the rendered views and the JSON bodies sent. start() answers dashboard with one
 * robot before building the activity. plans() registers get_plans first and then switches to the
 * VIP tab, so every load finds its reply.
 */
package com.lansania.bot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lansania.bot.ui.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopTest extends ServerTest {
    MainActivity start() {
        answer("dashboard", "{\"code\":0,\"data\":{\"user\":{\"username\":\"u\",\"uid\":1,\"qq\":\"1\",\"avatar\":\"\"},"
                + "\"plan\":\"VIP\",\"balance\":5,\"expires_at\":\"-\",\"stats\":{\"bots\":1,\"online\":0,\"tickets\":0},"
                + "\"robots\":[{\"robot_qq\":\"111\",\"status\":0,\"protocol\":\"SL\",\"avatar\":\"\"}]}}");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    MainActivity plans(String list) {
        answer("get_plans", "{\"code\":0,\"data\":" + list + "}");
        MainActivity a = start();
        a.bottomNav.setSelectedItemId(R.id.nav_vip);
        return a;
    }

    String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void plansRenderOrShowEmptyText() throws Exception {
        // Each plans() call builds a new activity, and the second call replaces the get_plans
        // answer, so e renders the empty list and a renders the single plan.
        MainActivity e = plans("[]");
        waitFor(() -> e.emptyPlans.getText().toString().equals("暂无可购买的套餐"));
        MainActivity a = plans("[{\"plan\":\"VIP\",\"description\":\"d\",\"price_month\":10}]");
        waitFor(() -> a.plansContainer.getChildCount() == 1);
        assertEquals(View.GONE, a.emptyPlans.getVisibility());
        assertEquals("VIP", ((TextView) a.plansContainer.findViewById(R.id.tv_plan_name)).getText().toString());
        // The tab selected again while its list loads still lists each plan once.
        int sent = count("get_plans");
        a.bottomNav.setSelectedItemId(R.id.nav_vip);
        a.bottomNav.setSelectedItemId(R.id.nav_vip);
        // The two reselections send two more loads. Waiting until the OkHttp dispatcher has no
        // running calls makes sure both replies have come back before the children are counted,
        // and exactly 1 child shows that the later reply does not add to the earlier one.
        waitFor(() -> count("get_plans") == sent + 2 && a.apiClient.httpClient.dispatcher().runningCallsCount() == 0);
        waitFor(() -> a.plansContainer.getChildCount() > 0);
        assertEquals(1, a.plansContainer.getChildCount());
    }

    @Test
    public void buySheetPricesCouponAndBuys() throws Exception {
        // With price_month 0 the sheet opens on the quarter price, so 30 shows as ￥30.00.
        MainActivity a = plans("[{\"plan\":\"VIP\",\"price_month\":0,\"price_quarter\":30,\"price_year\":100}]");
        waitFor(() -> a.plansContainer.getChildCount() == 1);
        a.plansContainer.findViewById(R.id.btn_plan_buy).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("￥30.00", text(d, R.id.tv_buy_price));
        answer("check_coupon", "{\"code\":0,\"data\":{\"discount_amount\":3}}");
        ((EditText) d.findViewById(R.id.et_buy_coupon)).setText("C1");
        d.findViewById(R.id.btn_buy_check_coupon).performClick();
        // A discount_amount of 3 takes the quarter price from 30 to ￥27.00.
        waitFor(() -> text(d, R.id.tv_buy_price).equals("￥27.00"));

        // A refused purchase (code 1) shows the server's msg as a toast and leaves the sheet open,
        // yet the body still carried the plan, the period and the checked coupon.
        answer("buy_plan", "{\"code\":1,\"msg\":\"余额不足\"}");
        d.findViewById(R.id.btn_buy_confirm).performClick();
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = sent("buy_plan");
        assertEquals("VIP quarter C1", sent.getString("plan") + " " + sent.getString("period") + " " + sent.getString("coupon_code"));
        assertTrue(d.isShowing());

        // Switching to the year period shows 100 at full price and hides the discount tip. The
        // next purchase sends no coupon_code, so a coupon checked for one period is not carried
        // over to another.
        d.findViewById(R.id.rg_buy_period).findViewWithTag("year").performClick();
        assertEquals("￥100.00", text(d, R.id.tv_buy_price));
        assertEquals(View.GONE, d.findViewById(R.id.tv_buy_discount_tip).getVisibility());
        answer("buy_plan", "{\"code\":0,\"msg\":\"ok\"}");
        d.findViewById(R.id.btn_buy_confirm).performClick();
        waitFor(() -> !d.isShowing());
        sent = sent("buy_plan");
        assertEquals("year", sent.getString("period"));
        assertFalse(sent.has("coupon_code"));
    }

    @Test
    public void renewSendsSubAndPeriod() throws Exception {
        MainActivity a = start();
        // The order is added to subscriptionOrders and rendered directly, with no server load; its
        // id 7 must come back as sub_id.
        a.subscriptionOrders.add(new JSONObject("{\"id\":7,\"can_renew\":true}"));
        a.renderOrders();
        a.ordersContainer.findViewById(R.id.btn_order_renew).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.rb_renew_year).performClick();
        answer("renew_order", "{\"code\":0}");
        d.findViewById(R.id.btn_confirm_renew).performClick();
        JSONObject sent = sent("renew_order");
        assertEquals(7, sent.getInt("sub_id"));
        assertEquals("year", sent.getString("period"));
        waitFor(() -> !d.isShowing());
    }

    @Test
    public void addRobotChecksQqNumber() throws Exception {
        MainActivity a = start();
        a.showAddBotSheet();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText qq = d.findViewById(R.id.et_sheet_bot_qq);
        // 1234 has only four digits and 12a45 contains a letter. Both are refused with the same
        // toast before any add_robot request, as the count below shows.
        for (String bad : new String[] {"1234", "12a45"}) {
            qq.setText(bad);
            d.findViewById(R.id.btn_sheet_bot_confirm).performClick();
            assertEquals("请输入正确的 QQ 号 (5-12位数字)", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, count("add_robot"));
        answer("add_robot", "{\"code\":0}");
        qq.setText("12345");
        d.findViewById(R.id.btn_sheet_bot_confirm).performClick();
        assertEquals("12345", sent("add_robot").getString("robot_qq"));
        waitFor(() -> !d.isShowing());
    }
}
