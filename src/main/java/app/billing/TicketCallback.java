package app.billing;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lansania.bot.ui.MainActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback for ticket requests. It runs on a worker thread and posts every result to the UI
 * thread. Mode 0 feeds the list, mode 1 feeds ticket creation.
 */
public final class TicketCallback implements Callback {
    // 0: ticket list request, 1: ticket creation request
    public final int mode;
    public final MainActivity activity;
    public final TextView view;
    public final BottomSheetDialog sheet;
    public final Object extra;

    /**
     * In list mode, view is the status TextView and extra is the list container.
     */
    public TicketCallback(MainActivity mainActivity, TextView textView, LinearLayout linearLayout, BottomSheetDialog bottomSheetDialog) {
        this.mode = 0;
        this.activity = mainActivity;
        this.view = textView;
        this.extra = linearLayout;
        this.sheet = bottomSheetDialog;
    }

    /**
     * In creation mode, view holds the submit button (a Button is a TextView) and extra holds the
     * subject.
     */
    public TicketCallback(MainActivity mainActivity, Button button, BottomSheetDialog bottomSheetDialog, String str) {
        this.mode = 1;
        this.activity = mainActivity;
        this.view = button;
        this.sheet = bottomSheetDialog;
        this.extra = str;
    }

    @Override
    public final void onFailure(Call call, IOException iOException) {
        int i = this.mode;
        Activity activity = this.activity;
        TextView view = this.view;
        switch (i) {
            case 0:
                activity.runOnUiThread(new NetworkErrorTask(this, view, iOException, 2));
                return;
            default:
                activity.runOnUiThread(new NetworkErrorTask(this, view, iOException, 3));
                return;
        }
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        Response response2 = response;
        switch (this.mode) {
            case 0:
                String resStr;
                Activity activity = this.activity;
                if (response2.body() != null) {
                    // The body is read here, off the UI thread, because string() blocks and can
                    // consume the body only once. A missing body becomes "{}" so TicketTask still
                    // gets JSON text.
                    resStr = response.body().string();
                } else {
                    resStr = "{}";
                }
                activity.runOnUiThread(new TicketTask(this, resStr, (LinearLayout) this.extra, this.sheet, this.view));
                return;
            default:
                String resStr2;
                Activity activity2 = this.activity;
                if (response2.body() != null) {
                    resStr2 = response.body().string();
                } else {
                    resStr2 = "{}";
                }
                activity2.runOnUiThread(new TicketTask(this, (Button) this.view, resStr2, this.sheet, (String) this.extra));
                return;
        }
    }
}
