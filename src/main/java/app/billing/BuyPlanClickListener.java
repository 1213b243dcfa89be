/*
 * Sends the purchase order for one plan when the buy button is tapped. The period comes from the
 * tag of the checked radio button. The coupon comes from a shared single-slot array that
 * PeriodSelectListener clears on every period change, so a coupon from an earlier period is not
 * sent. An ApiCallback of kind 2 receives the reply.
 */
package app.billing;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lansania.bot.ui.MainActivity;

import app.network.ApiClient;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public final class BuyPlanClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final RadioGroup periodGroup;
    public final Button buyButton;
    public final String plan;
    /**
     * A single-element array shared with other listeners, so each one sees the latest code in slot
     * 0.
     */
    public final String[] couponCodes;
    public final BottomSheetDialog sheet;

    public BuyPlanClickListener(MainActivity activity, RadioGroup periodGroup, Button buyButton, String plan, String[] couponCodes, BottomSheetDialog sheet) {
        this.activity = activity;
        this.periodGroup = periodGroup;
        this.buyButton = buyButton;
        this.plan = plan;
        this.couponCodes = couponCodes;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        RadioButton checked = periodGroup.findViewById(periodGroup.getCheckedRadioButtonId());
        // If no button is checked, findViewById finds no view and the period falls back to
        // "month". A checked button's tag must be a String because of the cast.
        String period = checked != null ? (String) checked.getTag() : "month";
        buyButton.setEnabled(false);
        ApiClient apiClient = activity.apiClient;
        String coupon = couponCodes[0];
        ApiCallback callback = new ApiCallback(activity, buyButton, sheet, 2);
        JSONObject json = new JSONObject();
        try {
            json.put("action", "buy_plan");
            json.put("plan", plan);
            json.put("period", period);
            // A null or blank coupon is left out of the JSON entirely. Otherwise it is sent
            // trimmed, so " SAVE10 " becomes "SAVE10".
            if (coupon != null && !coupon.trim().isEmpty()) {
                json.put("coupon_code", coupon.trim());
            }
        } catch (Exception e) {
        }
        RequestBody body = RequestBody.create(json.toString(), ApiClient.JSON);
        Request request = new Request.Builder().url("https://api.service.example/api/app_core.php?action=buy_plan").post(body)
                .build();
        apiClient.httpClient.newCall(request).enqueue(callback);
    }
}
