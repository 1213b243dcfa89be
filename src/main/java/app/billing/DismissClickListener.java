/*
 * Closes the bottom sheet on any tap. Every kind value, including values other than 0 and 1, takes
 * the same dismiss path.
 */
package app.billing;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DismissClickListener implements View.OnClickListener {
    public final int kind;
    public final BottomSheetDialog sheet;

    public DismissClickListener(BottomSheetDialog sheet, int kind) {
        this.kind = kind;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
            case 1:
            default:
                sheet.dismiss();
        }
    }
}
