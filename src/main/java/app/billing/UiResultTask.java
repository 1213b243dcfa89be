package app.billing;

import android.widget.Button;

import com.google.android.material.bottomsheet.BottomSheetDialog;

// SKELETON
public final class UiResultTask implements Runnable {
    public UiResultTask(ApiCallback callback, Button button, String body, BottomSheetDialog sheet, int kind) {}

    @Override
    public void run() {}
}
