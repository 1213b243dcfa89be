/*
 * Applies a coupon response on the UI thread. The body is parsed as JSON. A success code with a
 * data object stores the discount and the code into the caller's one-element holder arrays, shows
 * the server message in the result view and then calls onApplied. Any other code, or a parse
 * failure, only shows a toast.
 */
package app.billing;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lansania.bot.ui.MainActivity;

import org.json.JSONObject;

public final class CouponApplyTask implements Runnable {
    public final CouponCallback callback;
    public final Button applyButton;
    public final String responseBody;
    public final double[] discountHolder;
    public final String[] codeHolder;
    public final String couponCode;
    public final TextView resultView;
    public final Runnable onApplied;

    public CouponApplyTask(CouponCallback callback, Button applyButton, String responseBody, double[] discountHolder, String[] codeHolder, String couponCode, TextView resultView, Runnable onApplied) {
        this.callback = callback;
        this.applyButton = applyButton;
        this.responseBody = responseBody;
        this.discountHolder = discountHolder;
        this.codeHolder = codeHolder;
        this.couponCode = couponCode;
        this.resultView = resultView;
        this.onApplied = onApplied;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.callback.activity;
        // Re-enabled before parsing, so the button comes back on every path, including a thrown
        // exception.
        this.applyButton.setEnabled(true);
        try {
            JSONObject res = new JSONObject(this.responseBody);
            // optInt gives 0 when code is absent, so the "{}" body that CouponCallback sends for a
            // missing body passes this check, but it has no data and changes nothing else.
            if (res.optInt("code") == 0) {
                JSONObject data = res.optJSONObject("data");
                if (data != null) {
                    // Both holders are written before onApplied runs, so anything it reads from
                    // them sees the new values; a missing discount_amount stores 0.0.
                    this.discountHolder[0] = data.optDouble("discount_amount", 0.0);
                    this.codeHolder[0] = this.couponCode;
                    this.resultView.setVisibility(View.VISIBLE);
                    this.resultView.setText("✓ " + res.optString("msg", "优惠码抵扣成功"));
                    this.onApplied.run();
                }
            } else {
                Toast.makeText(mainActivity, res.optString("msg", "优惠码无效"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(mainActivity, "解析响应异常", Toast.LENGTH_SHORT).show();
        }
    }
}
