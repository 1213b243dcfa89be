package app.billing;

import com.lansania.bot.ui.TicketChatActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

// SKELETON
public final class TicketReplyCallback implements Callback {
    public TicketReplyCallback(TicketChatActivity activity, int kind) {}

    @Override
    public void onFailure(Call call, IOException e) {}

    @Override
    public void onResponse(Call call, Response response) {}
}
