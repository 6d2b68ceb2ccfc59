package com.eltadex.happyfarm.remote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.base.net.Host;
import com.android.base.net.exception.ApiException;
import com.eltadex.happyfarm.application.App;
import com.eltadex.happyfarm.remote.base.ResponseObserver;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;

/**
 * The `_test` hosts point at 127.0.0.1 (stubs/hosts), where a MockWebServer listens on port 80.
 */
public abstract class ApiTestBase {
    protected MockWebServer server = new MockWebServer();

    @Before
    public void setUpServer() throws Exception {
        Host.setCurrentEnv(Host.ENV_TEST);
        App.user().setAccessKeyAndUserId("key_42").remember();
        server.start(InetAddress.getByName("127.0.0.1"), 80);
    }

    @After
    public void tearDownServer() throws Exception {
        server.shutdown();
    }

    protected static String ok(String result) {
        return "{\"code\":0,\"message\":\"ok\",\"result\":" + result + "}";
    }

    /** Answers the next request with body, subscribes as the app does and returns what onSuccess/onFailure got. */
    @SuppressWarnings("unchecked")
    protected <T> T call(Observable<?> call, String body) {
        server.enqueue(new MockResponse().setBody(body));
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
        for (int i = 0; i < 1000 && got.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return got.get();
    }

    /** The next request, checked for method and path (query left off). */
    protected RecordedRequest take(String method, String path) throws InterruptedException {
        RecordedRequest r = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(method + " " + path, r.getMethod() + " " + r.getPath().replaceFirst("\\?.*", ""));
        return r;
    }

    /** A form field when the body is a form, else a query parameter. */
    protected static String param(RecordedRequest r, String key) {
        String type = r.getHeader("Content-Type");
        String q = type != null && type.contains("form")
                ? r.getBody().clone().readUtf8() : r.getPath().replaceFirst("^[^?]*\\??", "");
        return HttpUrl.parse("http://x/?" + q).queryParameter(key);
    }
}
