/*
 * Formats the buy sheet's payable price from two shared holders, which it only reads. Running it
 * again after either holder changes shows the new total.
 */
package app.billing;

import android.widget.TextView;

/**
 * Shows the selected price less the applied discount. The arrays are the buy sheet's shared
 * one-element holders, read each time it runs.
 */
public final class PriceRefreshTask implements Runnable {
    public final TextView priceView;
    public final double[] selectedPrice;
    public final double[] discountAmount;

    public PriceRefreshTask(TextView priceView, double[] selectedPrice, double[] discountAmount) {
        this.priceView = priceView;
        this.selectedPrice = selectedPrice;
        this.discountAmount = discountAmount;
    }

    @Override
    public void run() {
        // A discount larger than the price gives 0.00, never a negative price.
        double price = Math.max(0.0, selectedPrice[0] - discountAmount[0]);
        // The price is shown with two decimals, so 30 less 5.5 shows ￥24.50.
        priceView.setText(String.format("￥%.2f", price));
    }
}
