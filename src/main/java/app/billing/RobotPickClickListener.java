/*
 * Applies a pick from the robot sheet built by MainClickListener: the tapped robot's JSONObject,
 * the list entry itself, becomes MainActivity.selectedRobot.
 */
package app.billing;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lansania.bot.ui.MainActivity;

import org.json.JSONObject;

/**
 * Makes the given robot the selected one and redraws the dashboard and the selector. The sheet
 * is dismissed only after both are redrawn.
 */
public final class RobotPickClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final JSONObject robot;
    public final BottomSheetDialog sheet;

    public RobotPickClickListener(MainActivity activity, JSONObject robot, BottomSheetDialog sheet) {
        this.activity = activity;
        this.robot = robot;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        // The selection is set before either render runs, since both renders read selectedRobot.
        activity.selectedRobot = robot;
        activity.renderDashboard();
        activity.renderRobotSelector();
        sheet.dismiss();
    }
}
