/*
 * Covers the splash screen's choice of the next screen and the login screen's submit path. boot()
 * runs a fresh splash until it starts another activity, checks its log text and returns the
 * started activity's class name. login() fills the inputs and presses the button. The stored
 * key_token, read and written through prefs(), decides where the splash goes and is what a
 * successful login leaves behind.
 */
package com.lansania.bot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lansania.bot.ui.LoginActivity;
import com.lansania.bot.ui.MainActivity;
import com.lansania.bot.ui.SplashTerminalActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SplashLoginTest extends ServerTest {
    String boot(String line) throws Exception {
        SplashTerminalActivity a = Robolectric.buildActivity(SplashTerminalActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Each pass moves the looper 100 ms of virtual time on top of waitFor's idle, so
            // delayed splash steps get to run. getNextStartedActivity takes the intent off the
            // queue, which is why the intent is kept in next.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (next[0] = shadowOf(a).getNextStartedActivity()) != null;
        });
        assertTrue(a.logView.getText().toString().contains(line));
        return next[0].getComponent().getClassName();
    }

    @Test
    public void splashLeavesForLoginOrMain() throws Exception {
        answer("check_update", "{\"code\":0,\"data\":{\"version\":\"1.0.4\"}}");
        assertEquals(LoginActivity.class.getName(), boot("[READY]"));
        assertEquals("check_update", sent("check_update").getString("action"));
        // With a saved token and the server shut down, the splash goes to MainActivity and its log
        // shows [SKIP].
        prefs().edit().putString("key_token", "t1").commit();
        server.shutdown();
        assertEquals(MainActivity.class.getName(), boot("[SKIP]"));
        // A splash destroyed (a rotation's old instance) or finishing (Back) before its last step opens nothing.
        ActivityController<SplashTerminalActivity> gone = Robolectric.buildActivity(SplashTerminalActivity.class).setup();
        gone.pause().stop().destroy();
        SplashTerminalActivity left = Robolectric.buildActivity(SplashTerminalActivity.class).setup().get();
        left.finish();
        // Runs the looper for 100 steps of 100 ms, so any delayed step of either splash gets its
        // chance to run before the check that neither started anything.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertNull(shadowOf(gone.get()).getNextStartedActivity());
        assertNull(shadowOf(left).getNextStartedActivity());
    }

    LoginActivity login(String user) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.usernameInput.setText(user);
        a.passwordInput.setText("pw");
        a.loginButton.performClick();
        return a;
    }

    @Test
    public void signInStoresTokenAndOpensMain() throws Exception {
        answer("login", "{\"code\":0,\"data\":{\"token\":\"tok\"}}");
        LoginActivity a = login("bob");
        assertEquals("bob", sent("login").getString("username"));
        waitFor(a::isFinishing);
        assertEquals("tok", prefs().getString("key_token", ""));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, i.getFlags());
    }

    @Test
    public void emptyOrRefusedLoginStoresNothing() throws Exception {
        answer("login", "{\"code\":1,\"msg\":\"密码错误\"}");
        // A blank username is refused before any request is sent. The single login counted below
        // is bob's, which the server refuses with code 1, leaving the button enabled and no token
        // saved.
        LoginActivity a = login(" ");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        a.usernameInput.setText("bob");
        a.loginButton.performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.loginButton.isEnabled());
        assertEquals(1, count("login"));
        assertEquals("", prefs().getString("key_token", ""));
    }
}
