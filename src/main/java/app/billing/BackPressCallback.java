/*
 * Handles Back for MainActivity. With kind 1 it switches the bottom navigation to the dashboard,
 * or finishes the activity when the dashboard is already selected; any other kind does nothing.
 */
package app.billing;

import androidx.activity.OnBackPressedCallback;

import com.lansania.bot.R;
import com.lansania.bot.ui.MainActivity;

/**
 * Back handler. Kind 1 on MainActivity: Back on any tab but the dashboard returns to the dashboard,
 * on the dashboard it closes the screen.
 */
public final class BackPressCallback extends OnBackPressedCallback {
    public final MainActivity owner;
    public final int kind;

    public BackPressCallback(MainActivity owner, boolean enabled, int kind) {
        super(enabled);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
        // kind is fixed at construction, and only kind 1 has any behaviour.
        switch (kind) {
            case 1: {
                MainActivity a = owner;
                if (a.bottomNav.getSelectedItemId() != R.id.nav_dashboard) {
                    a.bottomNav.setSelectedItemId(R.id.nav_dashboard);
                } else {
                    a.finish();
                }
                return;
            }
            default:
        }
    }
}
