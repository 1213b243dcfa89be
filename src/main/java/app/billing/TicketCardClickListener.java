/*
 * Carries one ticket's id, number, title, type and status as they were when its card was built. On
 * a tap it hands them to MainActivity.openTicketChat, along with the activity held by the
 * TicketCallback that built the list.
 */
package app.billing;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lansania.bot.ui.MainActivity;

/**
 * A tap on a ticket card closes the list sheet and opens that ticket's chat.
 */
public final class TicketCardClickListener implements View.OnClickListener {
    public final TicketCallback callback;
    public final BottomSheetDialog sheet;
    public final int id;
    public final String number;
    public final String title;
    public final String type;
    public final String status;

    public TicketCardClickListener(TicketCallback callback, BottomSheetDialog sheet, int id, String number, String title, String type, String status) {
        this.callback = callback;
        this.sheet = sheet;
        this.id = id;
        this.number = number;
        this.title = title;
        this.type = type;
        this.status = status;
    }

    @Override
    public void onClick(View v) {
        // The list sheet is dismissed before the chat opens, so leaving the chat returns to the
        // main screen rather than to the old list.
        sheet.dismiss();
        MainActivity.openTicketChat(callback.activity, id, number, title, type, status);
    }
}
