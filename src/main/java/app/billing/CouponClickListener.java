/*
 * Checks a typed coupon against the server for the current plan and period. An empty code is
 * rejected with a toast. Otherwise the check button is disabled and check_coupon is posted. The
 * shared discount and coupon holders, the typed code, the tip view and the refresh task all go to
 * a CouponCallback, which receives the reply.
 */
package app.billing;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lansania.bot.ui.MainActivity;

import app.network.ApiClient;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public final class CouponClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText couponInput;
    public final RadioGroup periodGroup;
    public final Button checkButton;
    public final String plan;
    /**
     * discountAmount and couponCodes are single-element arrays shared with PeriodSelectListener,
     * which resets both whenever the period changes.
     */
    public final double[] discountAmount;
    public final String[] couponCodes;
    public final TextView discountTip;
    /**
     * The field is declared as a Runnable, but the constructor only accepts a PriceRefreshTask.
     */
    public final Runnable onChanged;

    public CouponClickListener(MainActivity activity, EditText couponInput, RadioGroup periodGroup, Button checkButton, String plan, double[] discountAmount, String[] couponCodes, TextView discountTip, PriceRefreshTask onChanged) {
        this.activity = activity;
        this.couponInput = couponInput;
        this.periodGroup = periodGroup;
        this.checkButton = checkButton;
        this.plan = plan;
        this.discountAmount = discountAmount;
        this.couponCodes = couponCodes;
        this.discountTip = discountTip;
        this.onChanged = onChanged;
    }

    @Override
    public void onClick(View v) {
        String code = couponInput.getText().toString().trim();
        if (code.isEmpty()) {
            Toast.makeText(activity, "请输入优惠码", Toast.LENGTH_SHORT).show();
            return;
        }
        RadioButton checked = periodGroup.findViewById(periodGroup.getCheckedRadioButtonId());
        // This uses the same fallback as the buy flow: with no checked button the period is
        // "month", so the coupon is checked against the period a purchase would send.
        String period = checked != null ? (String) checked.getTag() : "month";
        checkButton.setEnabled(false);
        ApiClient apiClient = activity.apiClient;
        // The trimmed code is passed to the callback as well as placed in the JSON body.
        CouponCallback callback = new CouponCallback(activity, checkButton, discountAmount, couponCodes, code, discountTip, onChanged);
        JSONObject json = new JSONObject();
        try {
            json.put("action", "check_coupon");
            json.put("coupon_code", code);
            json.put("plan", plan);
            json.put("period", period);
        } catch (Exception e) {
        }
        RequestBody body = RequestBody.create(json.toString(), ApiClient.JSON);
        Request request = new Request.Builder().url("https://api.service.example/api/app_core.php?action=check_coupon")
                .post(body).build();
        apiClient.httpClient.newCall(request).enqueue(callback);
    }
}
