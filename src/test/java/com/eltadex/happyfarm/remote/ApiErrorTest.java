/*
 * Calls loader requests against a MockWebServer and checks what the request pipeline sends and how
 * each failure surfaces. Successful calls carry the common headers and reach the caller unwrapped.
 * A non-success envelope, an unreadable body, an HTTP 401 and a refused connection each become an
 * ApiException with its own code and toast. The 401 test swaps the dispatcher so that only
 * register succeeds, and records the events posted on the default EventBus.
 */
package com.eltadex.happyfarm.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.base.net.exception.ApiException;
import com.eltadex.happyfarm.AppTestBase;
import com.eltadex.happyfarm.application.App;
import com.eltadex.happyfarm.controller.homes.HomeTask;
import com.eltadex.happyfarm.controller.user.Login;
import com.eltadex.happyfarm.remote.loader.LoaderGold;
import com.eltadex.happyfarm.remote.loader.LoaderUser;
import com.eltadex.happyfarm.remote.loader.LoaderWheel;
import com.eltadex.happyfarm.remote.loader.LoaderZoo;
import com.eltadex.happyfarm.remote.model.VmResultInt;
import com.eltadex.happyfarm.remote.model.VmWheelData;

import io.reactivex.observers.TestObserver;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The request pipeline, from the common headers to the handling of each failure.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiErrorTest extends AppTestBase {

    @Test
    public void commonHeadersGoOutAndSuccessReachesOnSuccess() throws Exception {
        // call supplies the response body, and the result comes back unwrapped as a VmResultInt
        // holding 20.
        VmResultInt feed = call(LoaderZoo.getInstance().rewardFeed(), ok("20"));
        assertEquals(20, (int) feed.result);

        RecordedRequest r = take("GET", "/shua-zoo/fodder/outside");
        // The accessKey header carries the current user's key, key_42.
        assertEquals("key_42", r.getHeader("accessKey"));
        assertFalse(r.getHeader("deviceId").isEmpty());
        assertEquals("1.1.1", r.getHeader("appVersion"));
        assertEquals("android", r.getHeader("os"));
        assertEquals("com.eltadex.happyfarm", r.getHeader("pkg"));
        assertEquals("0.0,0.0", r.getHeader("gps"));

        // After logout the accessKey header is left out entirely rather than sent empty.
        App.logout();
        call(LoaderZoo.getInstance().rewardFeed(), ok("20"));
        assertNull(take("GET", "/shua-zoo/fodder/outside").getHeader("accessKey"));
    }

    /** DataFunction ends the stream after the unwrapped result, so flatMap's subscriber completes. */
    @Test
    public void unwrappedSuccessCompletesItsStream() {
        // An empty JSON object is enough for the wheel data.
        body = ok("{}");
        TestObserver<VmWheelData> wheel = LoaderWheel.getInstance().getWheelData().test();
        // The test waits for exactly one completion, not just for a value to arrive.
        waitUntil(() -> wheel.completions() == 1);
    }

    @Test
    public void nonSuccessEnvelopeToastsItsMessage() {
        // The envelope's code 5 passes through to the exception, and its message is shown as the
        // toast.
        ApiException e = call(LoaderGold.getInstance().income(), "{\"code\":5,\"message\":\"今日次数已用完\"}");
        assertEquals(5, e.getCode());
        assertEquals("今日次数已用完", toast());
    }

    @Test
    public void unparsableBodyToastsNetworkError() {
        ApiException e = call(LoaderGold.getInstance().income(), ok("\"not an income\""));
        // A body that cannot be read as income maps to code 1003 with the generic network-error
        // toast.
        assertEquals(1003, e.getCode());
        assertEquals("网络错误，请稍后重试", toast());
    }

    /** 401 → OTHER_DEVICE_LOGIN → MainActivity logs out and leaves one Login, which registers again. */
    @Test
    public void http401PostsOtherDeviceLoginAndLeavesOnlyLogin() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        start().closeAll();
        open(HomeTask.nevv());
        // Register returns the new access key new_7; every other request gets a 401.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                return r.getPath().contains("register") ? new MockResponse().setBody(ok("{\"accessKey\":\"new_7\"}"))
                        : new MockResponse().setResponseCode(401);
            }
        });
        ApiException e = (ApiException) await(LoaderUser.getInstance().getUserInfo());
        // A second failing call must not leave a second Login: the checks below close one fragment
        // and expect none left.
        await(LoaderUser.getInstance().getUserInfo());
        // The access key becomes new_7 only after Login's register request has gone through.
        waitUntil(() -> "new_7".equals(App.user().getAccessKey()));
        EventBus.getDefault().unregister(events);

        assertEquals(401, e.getCode());
        assertTrue(events.got.contains("OTHER_DEVICE_LOGIN"));
        assertTrue(activity.current() instanceof Login);
        activity.current().close();
        assertNull(activity.current());
    }

    @Test
    public void refusedConnectionToastsNoNetwork() throws Exception {
        server.shutdown();
        // With the server shut down the connection is refused, which maps to code 1002 and the
        // no-network toast.
        ApiException e = (ApiException) await(LoaderGold.getInstance().common());
        assertEquals(1002, e.getCode());
        assertEquals("当前网络不可用，请检查网络连接", toast());
    }
}
