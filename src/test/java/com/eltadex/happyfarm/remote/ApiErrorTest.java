package com.eltadex.happyfarm.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.android.base.net.exception.ApiException;
import com.eltadex.happyfarm.AppTestBase;
import com.eltadex.happyfarm.remote.loader.LoaderGold;
import com.eltadex.happyfarm.remote.loader.LoaderUser;
import com.eltadex.happyfarm.remote.loader.LoaderZoo;
import com.eltadex.happyfarm.remote.model.VmResultInt;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 2: the request pipeline, from the common headers to the handling of each failure.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiErrorTest extends AppTestBase {

    public static class Events {
        String last;

        @Subscribe
        public void onEvent(String event) {
            last = event;
        }
    }

    @Test
    public void commonHeadersGoOutAndSuccessReachesOnSuccess() throws Exception {
        VmResultInt feed = call(LoaderZoo.getInstance().rewardFeed(), ok("20"));
        assertEquals(20, (int) feed.result);

        RecordedRequest r = take("GET", "/shua-zoo/fodder/outside");
        assertEquals("key_42", r.getHeader("accessKey"));
        assertFalse(r.getHeader("deviceId").isEmpty());
        assertEquals("1.1.1", r.getHeader("appVersion"));
        assertEquals("android", r.getHeader("os"));
        assertEquals("com.eltadex.happyfarm", r.getHeader("pkg"));
        assertEquals("0.0,0.0", r.getHeader("gps"));
    }

    @Test
    public void nonSuccessEnvelopeToastsItsMessage() {
        ApiException e = call(LoaderGold.getInstance().income(), "{\"code\":5,\"message\":\"今日次数已用完\"}");
        assertEquals(5, e.getCode());
        assertEquals("今日次数已用完", toast());
    }

    @Test
    public void unparsableBodyToastsNetworkError() {
        ApiException e = call(LoaderGold.getInstance().income(), ok("\"not an income\""));
        assertEquals(1003, e.getCode());
        assertEquals("网络错误，请稍后重试", toast());
    }

    @Test
    public void http401PostsOtherDeviceLogin() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        server.setDispatcher(new QueueDispatcher());
        server.enqueue(new MockResponse().setResponseCode(401));
        ApiException e = (ApiException) await(LoaderUser.getInstance().getUserInfo());
        EventBus.getDefault().unregister(events);

        assertEquals(401, e.getCode());
        assertEquals("OTHER_DEVICE_LOGIN", events.last);
    }

    @Test
    public void refusedConnectionToastsNoNetwork() throws Exception {
        server.shutdown();
        ApiException e = (ApiException) await(LoaderGold.getInstance().common());
        assertEquals(1002, e.getCode());
        assertEquals("当前网络不可用，请检查网络连接", toast());
    }
}
