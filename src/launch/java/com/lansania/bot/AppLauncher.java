/*
 * Drives the app headlessly from its splash activity and prints a text dump of every distinct
 * screen it reaches. The launch loop advances the main looper, follows each activity the current
 * one starts by building a new controller from the started intent, and ends once the printed
 * screen has stayed the same for STILL_MS. screen and texts turn an activity's view tree into that
 * dump by walking it depth first in child order.
 */
package com.lansania.bot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lansania.bot.ui.SplashTerminalActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: runs the app in Robolectric (the host) from its launcher activity, against the panel at
 * the system property app.api.base (the stand-in stubs/panel_server.py), and prints each screen it
 * reaches. Not part of the test run: `mvn -Plaunch test` runs it alone (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    /** The run ends once the screen has not changed for this long. */
    static final long STILL_MS = 4000;

    @Test
    public void launch() throws Exception {
        // setup takes the activity through create, start, resume and visible, so its views exist
        // before the first dump.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(SplashTerminalActivity.class).setup();
        String shown = "";
        long changedAt = System.currentTimeMillis();
        // Each pass costs at least the 50 ms sleep of real time, so an unchanged screen ends the
        // run after at most about 80 passes, and any change restarts the count.
        while (System.currentTimeMillis() - changedAt < STILL_MS) {
            // The main looper's clock moves on about as fast as real time, and the sleep lets
            // OkHttp's callbacks arrive from their threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            Activity activity = controller.get();
            // The started intent is taken off Robolectric's queue, so each start is followed only
            // once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // The host hides the old activity (and ends it if it finished) and shows the new one.
                controller.pause().stop();
                if (activity.isFinishing()) controller.destroy();
                // The intent must name its target class; the new activity is built with that same
                // intent, so its extras reach the new screen.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                controller = Robolectric.buildActivity(cls, next).setup();
                // Clearing shown makes the new activity's first screen print and restarts the
                // stillness timer.
                shown = "";
            }
            String screen = screen(controller.get());
            if (!screen.equals(shown)) {
                System.out.println(screen);
                shown = screen;
                changedAt = System.currentTimeMillis();
            }
        }
    }

    /** The activity's name, then the text (or hint) of each visible text view, button and field. */
    static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==\n");
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    static void texts(View view, StringBuilder out) {
        // An invisible or gone view drops its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // EditText is tested first because a field is itself a TextView and may also be
            // clickable.
            String kind = view instanceof EditText ? "field" : view.isClickable() ? "button" : "text";
            // An empty field shows its hint in brackets.
            String text = tv.getText().length() == 0 && tv.getHint() != null ? "(" + tv.getHint() + ")" : tv.getText().toString().strip();
            // Continued lines are indented six spaces, so the text "a\nb" prints as "text: a"
            // followed by "      b"; text made only of whitespace strips to empty and is skipped.
            if (!text.isEmpty()) out.append(kind).append(": ").append(text.replace("\n", "\n      ")).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }
}
