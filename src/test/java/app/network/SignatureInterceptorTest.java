/*
 * Checks the headers ApiClient's interceptor adds and its refusal to send through a proxy. Each
 * call stubs the dashboard answer, sends one request through the shared client and returns the
 * request the server recorded. The helpers answer, last, prefs and requests come from ServerTest.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lansania.bot.ServerTest;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SignatureInterceptorTest extends ServerTest {

    /**
     * Runs the request synchronously and closes the response, so the recorded request is ready as
     * soon as the call returns.
     */
    private RecordedRequest call() throws Exception {
        answer("dashboard", "{\"code\":0}");
        Request request = new Request.Builder().url("https://panel.example/api/app_core.php?action=dashboard").build();
        ApiClient.getInstance(RuntimeEnvironment.getApplication()).httpClient.newCall(request).execute().close();
        return last("dashboard");
    }

    @Test
    public void signsEveryRequestAndAddsTheTokenOnlyWhenStored() throws Exception {
        RecordedRequest plain = call();
        // The signature is 32 lowercase hex characters, and the timestamp must parse as a positive
        // long.
        assertTrue(plain.getHeader("X-MCAS-SIGNATURE").matches("[0-9a-f]{32}"));
        assertTrue(Long.parseLong(plain.getHeader("X-MCAS-TIMESTAMP")) > 0);
        assertNull(plain.getHeader("Authorization"));
        assertNull(plain.getHeader("X-App-Token"));

        // Stored with commit rather than apply so the next call sees the token; both token headers
        // then carry the same value.
        prefs().edit().putString("key_token", "tok1").commit();
        RecordedRequest signed = call();
        assertEquals("Bearer tok1", signed.getHeader("Authorization"));
        assertEquals("tok1", signed.getHeader("X-App-Token"));
    }

    @Test
    public void refusesARequestUnderAProxy() throws Exception {
        // Only the system property is set; no proxy is actually running.
        System.setProperty("http.proxyHost", "10.0.0.1");
        try {
            call();
            throw new AssertionError("the request went out");
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("代理"));
        } finally {
            // Cleared in finally so the property cannot leak into other tests.
            System.clearProperty("http.proxyHost");
        }
        // Nothing reached the server, so the refusal happened before the request went out.
        assertEquals(0, requests.size());
    }
}
