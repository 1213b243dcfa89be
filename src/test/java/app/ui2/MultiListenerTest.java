/*
 * Checks the two MultiListener roles built with 0. Wrapping a view, it passes committed input
 * content on to the view's receive-content listener. Wrapping an OkHttp EventListener, it acts as
 * a factory that hands that listener back for any call.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import app.compat.inputmethod.InputContentHolder;
import app.compat.inputmethod.InputContentInfoImpl;

import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiListenerTest {

    @Test
    public void commitContentHandsTheUriToTheView() {
        View view = new View(RuntimeEnvironment.getApplication());
        ContentInfoCompat[] received = new ContentInfoCompat[1];
        // Returning null from the listener tells ViewCompat that all of the content was consumed.
        ViewCompat.setOnReceiveContentListener(view, new String[] {"image/*"}, (v, payload) -> {
            received[0] = payload;
            return null;
        });
        Uri uri = Uri.parse("content://pics/1");
        InputContentInfo info = new InputContentInfo(uri, new ClipDescription("pic", new String[] {"image/png"}));
        // The platform InputContentInfo is wrapped twice before it reaches commitContent.
        InputContentHolder holder = new InputContentHolder(new InputContentInfoImpl(info));

        // The call must both report success and deliver the same Uri as the first clip item.
        assertTrue(new MultiListener(0, view).commitContent(holder, 1, null));
        assertEquals(uri, received[0].getClip().getItemAt(0).getUri());
    }

    @Test
    public void createGivesBackTheWrappedListener() {
        EventListener listener = new EventListener() {
        };
        // The call is only created, never executed, since create only needs one to be passed in.
        assertSame(listener, new MultiListener(0, listener).create(new OkHttpClient().newCall(new Request.Builder().url("http://x/").build())));
    }
}
