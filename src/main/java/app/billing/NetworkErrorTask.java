/*
 * Reports a failed network call on the UI thread. The kind decides where the message goes and
 * which callback class callback is cast to, so every kind must be paired with the matching
 * callback type.
 */
package app.billing;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lansania.bot.ui.MainActivity;

import java.io.IOException;

/**
 * Shows a network failure on the UI thread. Kinds 1 (renew), 4 (add robot) and 6 (buy) come from
 * ApiCallback, 3 (ticket create) and 2 (ticket list) from TicketCallback, 5 (coupon) from
 * CouponCallback.
 */
public final class NetworkErrorTask implements Runnable {
    public final int kind;
    public final Object callback;
    public final View view;
    public final IOException error;

    public NetworkErrorTask(Object callback, View view, IOException e, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.view = view;
        this.error = e;
    }

    @Override
    public void run() {
        String msg = "网络错误: " + error.getMessage();
        MainActivity activity;
        switch (kind) {
            case 2:
                // The ticket list's status text takes the error in place of the loading text.
                ((TextView) view).setText(msg);
                return;
            case 3:
                activity = ((TicketCallback) callback).activity;
                break;
            case 5:
                activity = ((CouponCallback) callback).activity;
                break;
            default:
                // Every kind other than 2, 3 and 5 reads its activity from an ApiCallback.
                activity = ((ApiCallback) callback).activity;
        }
        // The button was disabled for the request, so it is enabled again for a retry.
        view.setEnabled(true);
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
