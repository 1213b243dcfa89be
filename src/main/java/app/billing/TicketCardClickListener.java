package app.billing;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

// SKELETON
public final class TicketCardClickListener implements View.OnClickListener {
    public TicketCardClickListener(TicketCallback callback, BottomSheetDialog sheet, int id, String number, String title, String type, String status) {}

    @Override
    public void onClick(View v) {}
}
