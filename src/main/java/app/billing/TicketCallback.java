/*
 * Receives OkHttp results for the ticket sheets and posts the matching TicketTask or
 * NetworkErrorTask to the UI thread. The two constructors set the mode and store views in loosely
 * typed fields, which are cast back according to the mode. In mode 0, view is the loading TextView
 * and extra is the list container. In mode 1, view is the submit button and extra is the ticket
 * title.
 */
package app.billing;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lansania.bot.ui.MainActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class TicketCallback implements Callback {
    // 0: ticket list request, 1: ticket creation request
    public final int mode;
    public final MainActivity activity;
    public final TextView view;
    public final BottomSheetDialog sheet;
    public final Object extra;

    public TicketCallback(MainActivity activity, TextView loadingText, LinearLayout listContainer, BottomSheetDialog sheet) {
        this.mode = 0;
        this.activity = activity;
        this.view = loadingText;
        this.extra = listContainer;
        this.sheet = sheet;
    }

    /**
     * A Button is a TextView, so the submit button fits the view field.
     */
    public TicketCallback(MainActivity activity, Button submitButton, BottomSheetDialog sheet, String title) {
        this.mode = 1;
        this.activity = activity;
        this.view = submitButton;
        this.sheet = sheet;
        this.extra = title;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        switch (this.mode) {
            case 0:
                this.activity.runOnUiThread(new NetworkErrorTask(this, this.view, e, 2));
                return;
            default:
                this.activity.runOnUiThread(new NetworkErrorTask(this, this.view, e, 3));
                return;
        }
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        switch (this.mode) {
            case 0:
                // TicketTask's list constructor takes the container before the sheet and the
                // loading text last, the reverse of how they are stored here.
                this.activity.runOnUiThread(new TicketTask(this, response.body() != null ? response.body().string() : "{}", (LinearLayout) this.extra, this.sheet, this.view));
                return;
            default:
                this.activity.runOnUiThread(new TicketTask(this, (Button) this.view, response.body() != null ? response.body().string() : "{}", this.sheet, (String) this.extra));
                return;
        }
    }
}
