package app.billing;

import android.widget.Button;
import android.widget.TextView;

import com.lansania.bot.ui.MainActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback for a coupon check. It carries the caller's holder arrays and views through to
 * CouponApplyTask, which updates them on the UI thread.
 */
public final class CouponCallback implements Callback {
    public final MainActivity activity;
    public final Button applyButton;
    public final double[] discountHolder;
    public final String[] codeHolder;
    public final String couponCode;
    public final TextView resultView;
    public final Runnable onApplied;

    public CouponCallback(MainActivity mainActivity, Button button, double[] dArr, String[] strArr, String str, TextView textView, Runnable runnable) {
        this.activity = mainActivity;
        this.applyButton = button;
        this.discountHolder = dArr;
        this.codeHolder = strArr;
        this.couponCode = str;
        this.resultView = textView;
        this.onApplied = runnable;
    }

    @Override
    public final void onFailure(Call call, IOException iOException) {
        this.activity.runOnUiThread(new NetworkErrorTask(this, this.applyButton, iOException, 5));
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // The body is read here on the worker thread, since string() blocks and works only once. A
        // missing body becomes "{}".
        this.activity.runOnUiThread(new CouponApplyTask(this, this.applyButton, response.body() != null ? response.body().string() : "{}", this.discountHolder, this.codeHolder, this.couponCode, this.resultView, this.onApplied));
    }
}
