/*
 * Base for the Robolectric tests. Before each test it installs a dispatcher, starts MockWebServer,
 * sets the app.api.base property to the server's root URL and nulls ApiClient.instance; after each
 * test it shuts the server down and undoes both. Tests register replies with answer() before the
 * app sends the action. They then read what went out through count(), last() and sent(), which all
 * scan the shared requests list in arrival order. waitFor() drives the main looper so that
 * callbacks posted from network threads run on the test thread.
 */
package com.lansania.bot;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import app.network.SecurePreferences;

import app.network.ApiClient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the tests: a MockWebServer that answers each action with the JSON set by answer(), a
 * record of what was sent, and a bounded wait that idles the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    public final MockWebServer server = new MockWebServer();
    /**
     * Keyed by the action query parameter. The test thread writes it and the server's dispatch
     * threads read it, hence the concurrent collections here and below.
     */
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // String.valueOf turns a missing action into the key "null", because
                // ConcurrentHashMap.get throws on a null key; with no answer under that key, such
                // a request gets the 500 reply.
                String body = answers.get(String.valueOf(request.getRequestUrl().queryParameter("action")));
                // An action without an answer fails like a dropped connection.
                return body == null ? new MockResponse().setResponseCode(500).setBody("down") : new MockResponse().setBody(body);
            }
        });
        server.start();
        System.setProperty("app.api.base", server.url("/").toString());
        ApiClient.instance = null;
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        System.clearProperty("app.api.base");
        ApiClient.instance = null;
    }

    public void answer(String action, String json) {
        answers.put(action, json);
    }

    public SharedPreferences prefs() {
        return new SecurePreferences(RuntimeEnvironment.getApplication()).prefs;
    }

    public int count(String action) {
        int n = 0;
        for (RecordedRequest r : requests) {
            if (action.equals(r.getRequestUrl().queryParameter("action"))) n++;
        }
        return n;
    }

    /** The last request sent for the action, or null. */
    public RecordedRequest last(String action) {
        RecordedRequest found = null;
        for (RecordedRequest r : requests) {
            if (action.equals(r.getRequestUrl().queryParameter("action"))) found = r;
        }
        return found;
    }

    /** Waits for the action's request and gives its JSON body. */
    public JSONObject sent(String action) throws Exception {
        waitFor(() -> last(action) != null);
        // The body is an okio Buffer that readUtf8 consumes, so reading a clone keeps it whole for
        // a later sent() or last() on the same request.
        return new JSONObject(last(action).getBody().clone().readUtf8());
    }

    /** Idles the main looper until the condition holds, failing after five seconds. */
    public void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 passes with a 10 ms sleep each give the five-second limit; the condition is checked
        // right after each idle, so one that already holds returns without sleeping.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }
}
