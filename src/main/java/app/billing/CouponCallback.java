/*
 * Receives the OkHttp result of a coupon request and hands it to the UI thread. It keeps the
 * button, views, holder arrays and onApplied callback from the caller and passes them unchanged to
 * CouponApplyTask, which also reaches the activity through this object.
 */
package app.billing;

import android.widget.Button;
import android.widget.TextView;

import com.lansania.bot.ui.MainActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class CouponCallback implements Callback {
    public final MainActivity activity;
    public final Button applyButton;
    public final double[] discountHolder;
    public final String[] codeHolder;
    public final String couponCode;
    public final TextView resultView;
    public final Runnable onApplied;

    public CouponCallback(MainActivity activity, Button applyButton, double[] discountHolder, String[] codeHolder, String couponCode, TextView resultView, Runnable onApplied) {
        this.activity = activity;
        this.applyButton = applyButton;
        this.discountHolder = discountHolder;
        this.codeHolder = codeHolder;
        this.couponCode = couponCode;
        this.resultView = resultView;
        this.onApplied = onApplied;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // Failures go to NetworkErrorTask with mode 5 together with the button, instead of to
        // CouponApplyTask.
        this.activity.runOnUiThread(new NetworkErrorTask(this, this.applyButton, e, 5));
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // The body is read to a string here, because OkHttp calls back off the UI thread; a null
        // body becomes "{}".
        this.activity.runOnUiThread(new CouponApplyTask(this, this.applyButton, response.body() != null ? response.body().string() : "{}", this.discountHolder, this.codeHolder, this.couponCode, this.resultView, this.onApplied));
    }
}
