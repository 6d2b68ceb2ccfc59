package com.eltadex.happyfarm.controller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.base.net.Host;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Starts MainActivity against a MockWebServer on 127.0.0.1:80 (the `_test` hosts map there) that
 * answers by path: `answers` (path suffix → body), else an empty success envelope.
 */
public abstract class ScreenTestBase {
    protected final MockWebServer server = new MockWebServer();
    protected final Map<String, String> answers = new ConcurrentHashMap<>();
    protected final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        Host.setCurrentEnv(Host.ENV_TEST);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                requests.add(r);
                String path = r.getPath().replaceFirst("\\?.*", "");
                for (Map.Entry<String, String> e : answers.entrySet()) {
                    if (path.endsWith(e.getKey())) return new MockResponse().setBody(e.getValue());
                }
                return new MockResponse().setBody(ok("{}"));
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 80);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected static String ok(String result) {
        return "{\"code\":0,\"message\":\"ok\",\"result\":" + result + "}";
    }

    /** Idles the main looper until cond holds (network answers arrive on other threads). */
    protected void waitUntil(BooleanSupplier cond) throws InterruptedException {
        boolean done = cond.getAsBoolean();
        for (int i = 0; i < 500 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            done = cond.getAsBoolean();
        }
        assertTrue(done);
    }

    protected RecordedRequest request(String pathEnd) {
        for (RecordedRequest r : requests) {
            if (r.getPath().replaceFirst("\\?.*", "").endsWith(pathEnd)) return r;
        }
        return null;
    }

    /** A form field when the body is a form, else a query parameter. */
    protected static String param(RecordedRequest r, String key) {
        String type = r.getHeader("Content-Type");
        String q = type != null && type.contains("form")
                ? r.getBody().clone().readUtf8() : r.getPath().replaceFirst("^[^?]*\\??", "");
        return HttpUrl.parse("http://x/?" + q).queryParameter(key);
    }
}
