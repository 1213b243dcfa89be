/*
 * One class serves three roles, and each role casts target to the type it needs: a View for
 * committing IME content, MainActivity for bottom-navigation selection, and an EventListener for
 * the OkHttp listener factory. Calling a role on an instance built with another target type throws
 * ClassCastException. commitContent wraps the committed content in a ContentInfoCompat and passes
 * it to the view's receive-content pipeline. onNavigationItemSelected switches the activity's
 * ViewFlipper page and starts loading data for some pages.
 */
package app.ui2;

import app.compat.ContentListener;
import app.compat.inputmethod.InputContentHolder;
import app.compat.inputmethod.InputContentInfoImpl;

import app.billing.ResponseCallback;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;

import com.google.android.material.navigation.NavigationBarView;
import com.lansania.bot.R;
import com.lansania.bot.ui.MainActivity;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Request;
import okhttp3.internal.Util;

public final class MultiListener implements ContentListener, NavigationBarView.OnItemSelectedListener,
        EventListener.Factory {

    /**
     * Read by no role: the target alone decides what each instance serves.
     */
    public final int kind;
    public final Object target;

    public MultiListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean commitContent(InputContentHolder inputContentHolder, int flags, Bundle opts) {
        View view = (View) target;
        InputContentInfoImpl info = (InputContentInfoImpl) inputContentHolder.impl;
        // This flag asks for read access to the content URI before it is handed on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                info.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            InputContentInfo inputContentInfo = (InputContentInfo) info.getInputContentInfo();
            if (opts == null) {
                opts = new Bundle();
            } else {
                // Copying keeps the caller's Bundle unchanged when the extra is added.
                opts = new Bundle(opts);
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        // The clip carries only the content URI; the link URI travels separately through
        // setLinkUri.
        ClipData clip = new ClipData(info.getDescription(), new ClipData.Item(info.getContentUri()));
        ContentInfoCompat payload = new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD)
                .setLinkUri(info.getLinkUri())
                .setExtras(opts)
                .build();
        // A null remainder means the view consumed everything.
        return ViewCompat.performReceiveContent(view, payload) == null;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        MainActivity activity = (MainActivity) target;
        int itemId = item.getItemId();
        // Child indexes 0 to 4 must follow the order of the ViewFlipper's children for these five
        // items.
        if (itemId == R.id.nav_dashboard) {
            activity.viewFlipper.setDisplayedChild(0);
        } else if (itemId == R.id.nav_bot) {
            activity.viewFlipper.setDisplayedChild(1);
            activity.loadBotPage();
        } else if (itemId == R.id.nav_vip) {
            activity.viewFlipper.setDisplayedChild(2);
            // Old plans are cleared and the placeholder text is shown; enqueue runs the request
            // asynchronously, so the method returns before the callback fills the list.
            activity.plansContainer.removeAllViews();
            activity.emptyPlans.setVisibility(View.VISIBLE);
            activity.emptyPlans.setText("\u6b63\u5728\u52a0\u8f7d\u5957\u9910\u65b9\u6848...");
            ResponseCallback callback = new ResponseCallback(activity, 5);
            Request request = new Request.Builder().url("https://api.service.example/api/app_core.php?action=get_plans")
                    .get()
                    .build();
            activity.apiClient.httpClient.newCall(request).enqueue(callback);
        } else if (itemId == R.id.nav_orders) {
            activity.viewFlipper.setDisplayedChild(3);
            activity.loadOrders();
        } else if (itemId == R.id.nav_profile) {
            activity.viewFlipper.setDisplayedChild(4);
        } else {
            // Returning false leaves an unknown item unselected in the navigation bar.
            return false;
        }
        return true;
    }

    @Override
    public final EventListener create(Call call) {
        // A new factory wrapping the same listener is built on every call, so each Call gets the
        // one shared target listener.
        return Util.asFactory((EventListener) target).create(call);
    }
}
