package com.eltadex.happyfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.net.Host;
import com.android.base.net.exception.ApiException;
import com.eltadex.happyfarm.application.App;
import com.eltadex.happyfarm.controller.MainActivity;
import com.eltadex.happyfarm.remote.base.ResponseObserver;
import com.eltadex.happyfarm.support_tech.browser.js.JsBridgeData;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The `_test` hosts point at 127.0.0.1 (stubs/hosts), where a MockWebServer listens on port 80. It keeps
 * each request and answers by path end from `answers`, else with `body`. start() opens MainActivity.
 */
public abstract class AppTestBase {
    protected final MockWebServer server = new MockWebServer();
    protected final Map<String, String> answers = new ConcurrentHashMap<>();
    protected final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    protected volatile String body = ok("{}");
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        Host.setCurrentEnv(Host.ENV_TEST);
        App.user().setAccessKeyAndUserId("key_42").remember();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                requests.add(r);
                for (Map.Entry<String, String> e : answers.entrySet()) {
                    if (path(r).endsWith(e.getKey())) return new MockResponse().setBody(e.getValue());
                }
                return new MockResponse().setBody(body);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 80);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return activity = controller.get();
    }

    /** Records every String posted on the event bus while registered. */
    public static class Events {
        public final List<String> got = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(String event) {
            got.add(event);
        }
    }

    protected static String ok(String result) {
        return "{\"code\":0,\"message\":\"ok\",\"result\":" + result + "}";
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until cond holds (network answers arrive on other threads). */
    protected static void waitUntil(BooleanSupplier cond) {
        boolean done = cond.getAsBoolean();
        for (int i = 0; i < 500 && !done; i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            done = cond.getAsBoolean();
        }
        assertTrue(done);
    }

    protected static <F extends BaseFragment> F open(F fragment) {
        MainActivity.open(fragment);
        idle();
        return fragment;
    }

    /** Answers the next request with body, subscribes as the app does and returns what onSuccess/onFailure got. */
    @SuppressWarnings("unchecked")
    protected <T> T call(Observable<?> call, String body) {
        this.body = body;
        return (T) await(call);
    }

    protected Object await(Observable<?> call) {
        AtomicReference<Object> got = new AtomicReference<>();
        call.subscribe(new ResponseObserver<Object>(null) {
            @Override
            public void onSuccess(Object vm) {
                got.set(vm);
            }

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                got.set(e);
            }
        });
        waitUntil(() -> got.get() != null);
        return got.get();
    }

    /** The next request the server got, checked for method and path (query left off). */
    protected RecordedRequest take(String method, String path) throws InterruptedException {
        RecordedRequest r = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(method + " " + path, r.getMethod() + " " + path(r));
        return r;
    }

    /** The first request whose path (query left off) ends with pathEnd, null when none came. */
    protected RecordedRequest request(String pathEnd) {
        for (RecordedRequest r : requests) {
            if (path(r).endsWith(pathEnd)) return r;
        }
        return null;
    }

    /** Waits for a request whose "METHOD path?query" holds every part. */
    protected void waitForRequest(String... parts) {
        waitUntil(() -> requests.stream().map(r -> r.getMethod() + " " + r.getPath())
                .anyMatch(r -> Arrays.stream(parts).allMatch(r::contains)));
    }

    private static String path(RecordedRequest r) {
        return r.getPath().replaceFirst("\\?.*", "");
    }

    /** A form field when the body is a form, else a query parameter. */
    protected static String param(RecordedRequest r, String key) {
        String type = r.getHeader("Content-Type");
        String q = type != null && type.contains("form")
                ? r.getBody().clone().readUtf8() : r.getPath().replaceFirst("^[^?]*\\??", "");
        return HttpUrl.parse("http://x/?" + q).queryParameter(key);
    }

    /** A bridge message as BrowserManor's handler gets it; returns the page's answers. */
    protected static List<String> js(BaseFragment fragment, String json) {
        List<String> got = new CopyOnWriteArrayList<>();
        JsBridgeData.toModel(json).action(fragment, got::add, null);
        idle();
        return got;
    }

    protected static String text(BaseFragment f, int id) {
        return ((TextView) f.findView(id)).getText().toString();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Text of view id in the latest dialog, null when it has none. */
    protected static String text(int id) {
        TextView view = dialog().findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    protected static void click(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
