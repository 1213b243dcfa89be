/*
 * Tests the ticket list sheet, the create sheet and TicketChatActivity against the mock server.
 * main() answers dashboard and builds MainActivity. list() opens the list sheet and returns its
 * container once the first child is no longer the loading view that was there at opening. Each
 * test registers answers for the actions it triggers, then checks the views, the started intents
 * and the sent JSON.
 */
package com.lansania.bot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lansania.bot.ui.MainActivity;
import com.lansania.bot.ui.TicketChatActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TicketTest extends ServerTest {
    MainActivity main() {
        answer("dashboard", "{\"code\":0,\"data\":{\"user\":{\"username\":\"bob\",\"avatar\":\"\"},\"stats\":{},\"robots\":[{\"robot_qq\":\"10001\",\"avatar\":\"\"}]}}");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the ticket list and waits until the loading line is replaced. */
    LinearLayout list(MainActivity a) throws Exception {
        a.showTicketListSheet();
        LinearLayout c = ShadowDialog.getLatestDialog().findViewById(R.id.ll_sheet_ticket_list_container);
        View loading = c.getChildAt(0);
        // The comparison is by identity: the loading row is captured before the reply arrives, and
        // any replacement (cards, hint or error) ends the wait.
        waitFor(() -> c.getChildAt(0) != loading);
        return c;
    }

    String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsCardsOpensChatOrShowsHint() throws Exception {
        // The second ticket has only an id and a status, and it still renders as a card with its
        // status label.
        answer("get_tickets", "{\"code\":0,\"data\":[{\"id\":7,\"ticket_number\":\"TK7\",\"title\":\"掉线\",\"type\":\"账号\",\"status\":\"processing\"},{\"id\":8,\"status\":\"closed\"}]}");
        MainActivity a = main();
        LinearLayout c = list(a);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(2, c.getChildCount());
        assertEquals("处理中", text(c.getChildAt(0), R.id.tv_ticket_status));
        assertEquals("已结单", text(c.getChildAt(1), R.id.tv_ticket_status));
        // Clicking a card dismisses the sheet and starts the chat with the ticket's id, number,
        // title, type and raw status as extras.
        c.getChildAt(0).performClick();
        assertFalse(sheet.isShowing());
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(7, i.getIntExtra("extra_ticket_id", 0));
        assertEquals("TK7 掉线 账号 processing", i.getStringExtra("extra_ticket_number") + " " + i.getStringExtra("extra_ticket_title")
                + " " + i.getStringExtra("extra_ticket_type") + " " + i.getStringExtra("extra_ticket_status"));
        // An empty list replaces the loading row with a hint row, and a non-zero code such as 401
        // shows the server's msg as the first row.
        answer("get_tickets", "{\"code\":0,\"data\":[]}");
        assertTrue(((TextView) list(a).getChildAt(0)).getText().toString().startsWith("暂无工单记录"));
        answer("get_tickets", "{\"code\":401,\"msg\":\"登录已失效\"}");
        a.showTicketListSheet();
        LinearLayout refused = ShadowDialog.getLatestDialog().findViewById(R.id.ll_sheet_ticket_list_container);
        waitFor(() -> ((TextView) refused.getChildAt(0)).getText().toString().equals("登录已失效"));
    }

    @Test
    public void newTicketOpensCreateSheetAndCreatedTicketItsChat() throws Exception {
        answer("create_ticket", "{\"code\":0,\"data\":{\"ticket_id\":9,\"ticket_number\":\"TK9\"}}");
        MainActivity a = main();
        // No get_tickets answer is set, so the list's own load gets the 500 reply; the test only
        // uses the sheet's new-ticket button.
        a.showTicketListSheet();
        Dialog listSheet = ShadowDialog.getLatestDialog();
        listSheet.findViewById(R.id.btn_sheet_list_new_ticket).performClick();
        assertFalse(listSheet.isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_sheet_ticket_content)).setText("机器人掉线");
        // With the title still empty, the submit is refused by a toast and sends nothing, which
        // the create_ticket count of 1 at the end confirms.
        d.findViewById(R.id.btn_sheet_ticket_submit).performClick();
        assertEquals("请填写完整标题和描述内容", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.et_sheet_ticket_title)).setText("掉线");
        d.findViewById(R.id.btn_sheet_ticket_submit).performClick();
        assertEquals("掉线", sent("create_ticket").getString("title"));
        waitFor(() -> !d.isShowing());
        // The reply's ticket_id 9 and ticket_number TK9 become the chat's extras.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(9, i.getIntExtra("extra_ticket_id", 0));
        assertEquals("TK9", i.getStringExtra("extra_ticket_number"));
        assertEquals(1, count("create_ticket"));
    }

    @Test
    public void chatLoadsRepliesAndCloses() throws Exception {
        answer("get_ticket_messages", "{\"code\":0,\"data\":[{\"content\":\"在吗\",\"from_admin\":false},{\"content\":\"在\",\"from_admin\":true}]}");
        answer("reply_ticket", "{\"code\":0}");
        answer("close_ticket", "{\"code\":0}");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), TicketChatActivity.class).putExtra("extra_ticket_id", 5)
                .putExtra("extra_ticket_status", "pending");
        TicketChatActivity a = Robolectric.buildActivity(TicketChatActivity.class, in).setup().get();
        assertEquals(5, sent("get_ticket_messages").getInt("ticket_id"));
        waitFor(() -> a.messagesContainer.getChildCount() == 2);
        // Rows keep the server's order, and each row's prefix depends on its from_admin flag.
        assertTrue(((TextView) a.messagesContainer.getChildAt(0)).getText().toString().startsWith("我"));
        assertTrue(((TextView) a.messagesContainer.getChildAt(1)).getText().toString().startsWith("客服"));
        a.sendButton.performClick();
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        a.replyInput.setText("谢谢");
        a.sendButton.performClick();
        JSONObject reply = sent("reply_ticket");
        assertEquals("谢谢 5", reply.getString("content") + " " + reply.getInt("ticket_id"));
        // A sent reply triggers a second messages load and clears the input; waiting on both keeps
        // the single reply_ticket count from being checked too early.
        waitFor(() -> count("get_ticket_messages") == 2 && a.replyInput.length() == 0);
        assertEquals(1, count("reply_ticket"));
        a.closeButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(5, sent("close_ticket").getInt("ticket_id"));
        waitFor(() -> !a.closeButton.isEnabled());
        assertFalse(a.sendButton.isEnabled());
        assertEquals("已结单", a.statusText.getText().toString());
        // A new instance built from the activity's current intent has sending disabled right after
        // setup, before any reply is waited for.
        TicketChatActivity rotated = Robolectric.buildActivity(TicketChatActivity.class, a.getIntent()).setup().get();
        assertFalse(rotated.sendButton.isEnabled());
    }
}
