package app.billing;

import com.lansania.bot.ui.SplashTerminalActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

// SKELETON
public final class PatchDownloadCallback implements Callback {
    public final SplashTerminalActivity activity;

    public PatchDownloadCallback(SplashTerminalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {}

    @Override
    public void onResponse(Call call, Response response) {}
}
