package app.billing;

import android.widget.CompoundButton;

import com.lansania.bot.ui.MainActivity;

/**
 * One listener for the robot switches. Kinds 0 to 2 set one switch each; any other kind does
 * nothing.
 */
public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final MainActivity target;

    public SettingToggleListener(MainActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton b, boolean checked) {
        switch (kind) {
            case 0: {
                MainActivity a = target;
                // The switch is forwarded only when applyingSwitches is false and a robot is selected.
                // Otherwise the toggle changes nothing remotely.
                if (!a.applyingSwitches && a.selectedRobot != null) {
                    a.setRobotSwitch("allow-secure-key", checked);
                }
                return;
            }
            case 1: {
                MainActivity a = target;
                if (!a.applyingSwitches && a.selectedRobot != null) {
                    a.setRobotSwitch("self-touch", checked);
                }
                return;
            }
            case 2: {
                MainActivity a = target;
                if (!a.applyingSwitches && a.selectedRobot != null) {
                    a.setRobotSwitch("refresh-identity", checked);
                }
                return;
            }
        }
    }
}
