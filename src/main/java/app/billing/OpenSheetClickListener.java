/*
 * Opens a bottom sheet on MainActivity for one of two kinds, with arg typed by kind: a
 * BottomSheetDialog for kind 1 and a plan JSONObject for kind 2. Any other kind does nothing.
 */
package app.billing;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lansania.bot.ui.MainActivity;

import org.json.JSONObject;

/**
 * Click handler on the main screen. Kind 1 swaps the ticket-list sheet (arg) for the create sheet;
 * kind 2 opens the buy sheet for the plan in arg.
 */
public final class OpenSheetClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;
    public final Object arg;

    public OpenSheetClickListener(int kind, MainActivity activity, Object arg) {
        this.kind = kind;
        this.activity = activity;
        this.arg = arg;
    }

    @Override
    public void onClick(View v) {
        MainActivity a = activity;
        switch (kind) {
            case 1:
                ((BottomSheetDialog) arg).dismiss();
                a.showCreateTicketSheet();
                return;
            case 2:
                a.showBuyPlanSheet((JSONObject) arg);
                return;
            default:
        }
    }
}
