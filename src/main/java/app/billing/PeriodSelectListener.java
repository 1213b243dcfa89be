/*
 * Updates the shared price when the billing period changes. The checked button's tag selects one
 * of four prices fixed at construction and writes it to slot 0 of selectedPrice. Any applied
 * coupon is then dropped and the refresh task runs.
 */
package app.billing;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public final class PeriodSelectListener implements RadioGroup.OnCheckedChangeListener {
    public final double[] selectedPrice;
    public final double monthPrice;
    public final double quarterPrice;
    public final double yearPrice;
    public final double permanentPrice;
    public final double[] discountAmount;
    public final String[] couponCodes;
    public final TextView discountTip;
    public final Runnable onPeriodChanged;

    public PeriodSelectListener(double[] selectedPrice, double monthPrice, double quarterPrice, double yearPrice, double permanentPrice, double[] discountAmount, String[] couponCodes, TextView discountTip, PriceRefreshTask onPeriodChanged) {
        this.selectedPrice = selectedPrice;
        this.monthPrice = monthPrice;
        this.quarterPrice = quarterPrice;
        this.yearPrice = yearPrice;
        this.permanentPrice = permanentPrice;
        this.discountAmount = discountAmount;
        this.couponCodes = couponCodes;
        this.discountTip = discountTip;
        this.onPeriodChanged = onPeriodChanged;
    }

    @Override
    public void onCheckedChanged(RadioGroup g, int id) {
        RadioButton rb = g.findViewById(id);
        // A null view means nothing is checked, for example after clearCheck, which reports id -1.
        // In that case nothing changes.
        if (rb == null) {
            return;
        }
        // For example, the tag "year" sets slot 0 to yearPrice. An unknown tag leaves
        // selectedPrice unchanged but still falls through to clearing the coupon.
        String period = (String) rb.getTag();
        if ("month".equals(period)) {
            selectedPrice[0] = monthPrice;
        } else if ("quarter".equals(period)) {
            selectedPrice[0] = quarterPrice;
        } else if ("year".equals(period)) {
            selectedPrice[0] = yearPrice;
        } else if ("permanent".equals(period)) {
            selectedPrice[0] = permanentPrice;
        }
        // A new period invalidates any applied coupon
        discountAmount[0] = 0.0;
        couponCodes[0] = "";
        discountTip.setVisibility(View.GONE);
        // The refresh runs last so it sees the zeroed discount and the emptied code.
        onPeriodChanged.run();
    }
}
