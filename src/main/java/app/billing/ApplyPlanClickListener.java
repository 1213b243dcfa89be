package app.billing;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lansania.bot.ui.MainActivity;

import org.json.JSONObject;

/**
 * Makes the given entry the selected robot and redraws the dashboard and the selector. The sheet
 * is dismissed only after both are redrawn.
 */
public final class ApplyPlanClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final JSONObject plan;
    public final BottomSheetDialog sheet;

    public ApplyPlanClickListener(MainActivity activity, JSONObject plan, BottomSheetDialog sheet) {
        this.activity = activity;
        this.plan = plan;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        activity.selectedRobot = plan;
        activity.renderDashboard();
        activity.renderRobotSelector();
        sheet.dismiss();
    }
}
