package app.billing;

import android.view.View;

import com.lansania.bot.ui.MainActivity;

// SKELETON
public final class MainClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public MainClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {}
}
