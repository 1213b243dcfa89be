/*
 * Acts on one subscription or robot entry, depending on kind. Kind 0 builds and shows a renewal
 * sheet. It fills the plan name, expiry and cached balance from the entry, tags four period
 * buttons, and connects a PeriodTagListener and a RenewOrderClickListener to one shared period
 * holder. Any other kind makes the entry the selected robot and redraws the selector and the
 * dashboard.
 */
package app.billing;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lansania.bot.R;
import com.lansania.bot.ui.MainActivity;

import org.json.JSONObject;

public final class PlanRenewClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;
    public final JSONObject entry;

    public PlanRenewClickListener(MainActivity activity, JSONObject entry, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                MainActivity a = activity;
                BottomSheetDialog sheet = new BottomSheetDialog(a);
                View view = LayoutInflater.from(a).inflate(R.layout.sheet_renew_sub, null);
                sheet.setContentView(view);

                TextView tvInfo = view.findViewById(R.id.tv_renew_plan_name);
                RadioGroup rgPeriod = view.findViewById(R.id.rg_renew_period);
                RadioButton rbM = view.findViewById(R.id.rb_renew_month);
                RadioButton rbQ = view.findViewById(R.id.rb_renew_quarter);
                RadioButton rbY = view.findViewById(R.id.rb_renew_year);
                RadioButton rbP = view.findViewById(R.id.rb_renew_perm);
                TextView tvCost = view.findViewById(R.id.tv_renew_cost);
                TextView tvBalance = view.findViewById(R.id.tv_renew_balance_tip);
                Button btnConfirm = view.findViewById(R.id.btn_confirm_renew);

                // Missing fields fall back to defaults: the id becomes 0 through optInt, the plan
                // name becomes "VIP", and the expiry is left blank.
                int subId = entry.optInt("id");
                String planName = entry.optString("plan", "VIP");
                String currentExp = entry.optString("expires_at", "");
                tvInfo.setText("套餐: " + planName + " · 当前到期: " + currentExp);

                double userBalance = a.cachedBalance;
                // Formats to two decimals, so a balance of 12.5 shows as 12.50.
                tvBalance.setText("可用余额: ￥" + String.format("%.2f", userBalance));

                // These tags are the period values that PeriodTagListener copies into the holder,
                // and so they are what the renew request carries.
                rbM.setTag("month");
                rbQ.setTag("quarter");
                rbY.setTag("year");
                rbP.setTag("permanent");

                // The holder starts at "month" and changes only through the listener. The request
                // therefore sends "month" until the user checks another button.
                final String[] periodHolder = {"month"};
                rgPeriod.setOnCheckedChangeListener(new PeriodTagListener(periodHolder));

                tvCost.setText("按套餐标准计费扣除");

                // The confirm listener receives the same holder array, not a copy of its value, so
                // it reads whatever the listener wrote last.
                btnConfirm.setOnClickListener(new RenewOrderClickListener(a, btnConfirm, subId, periodHolder, sheet));

                sheet.show();
                return;
            }
            default:
                activity.selectedRobot = entry;
                activity.renderRobotSelector();
                activity.renderDashboard();
        }
    }
}
