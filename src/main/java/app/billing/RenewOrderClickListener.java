/*
 * Sends a renew_order request for one subscription when the confirm button in the renewal sheet is
 * tapped. The period is read from the shared holder at tap time, so it reflects the last button
 * the user checked.
 */
package app.billing;

import android.view.View;
import android.widget.Button;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lansania.bot.ui.MainActivity;

import app.network.ApiClient;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public final class RenewOrderClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Button renewButton;
    /**
     * The subscription id from the entry, sent as sub_id.
     */
    public final int subId;
    public final String[] periodHolder;
    public final BottomSheetDialog sheet;

    public RenewOrderClickListener(MainActivity activity, Button renewButton, int subId, String[] periodHolder, BottomSheetDialog sheet) {
        this.activity = activity;
        this.renewButton = renewButton;
        this.subId = subId;
        this.periodHolder = periodHolder;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        // The button is disabled first so repeated taps cannot send more than one order. The
        // button is passed on with the callback.
        renewButton.setEnabled(false);
        ApiClient apiClient = activity.apiClient;
        String period = periodHolder[0];
        // Kind 0 pairs with UiResultTask kind 1 and NetworkErrorTask kind 1.
        ApiCallback callback = new ApiCallback(activity, renewButton, sheet, 0);
        JSONObject json = new JSONObject();
        try {
            json.put("action", "renew_order");
            json.put("sub_id", subId);
            json.put("period", period);
        } catch (Exception e) {
        }
        RequestBody body = RequestBody.create(json.toString(), ApiClient.JSON);
        Request request = new Request.Builder().url("https://api.service.example/api/app_core.php?action=renew_order")
                .post(body).build();
        apiClient.httpClient.newCall(request).enqueue(callback);
    }
}
