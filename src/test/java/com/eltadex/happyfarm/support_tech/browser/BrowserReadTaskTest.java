package com.eltadex.happyfarm.support_tech.browser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.net.Host;
import com.eltadex.happyfarm.R;
import com.eltadex.happyfarm.application.App;
import com.eltadex.happyfarm.controller.MainActivity;
import com.eltadex.happyfarm.controller.task.BrowserReadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class BrowserReadTaskTest {
    private static final String ARTICLE = "http://www.test.example:8009/article.html";

    private final List<String> paths = new CopyOnWriteArrayList<>();
    private MockWebServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        App.user().setAccessKeyAndUserId("ak_42").remember();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                boolean lucky = request.getPath().startsWith("/shua-zoo/task/lucky/finish");
                boolean business = request.getPath().startsWith("/shua-zoo/task/business/finish");
                return new MockResponse().setBody(lucky ? "{\"code\":0,\"message\":\"ok\",\"result\":30}"
                        : business ? "{\"code\":0,\"message\":\"ok\",\"result\":\"ok\"}"
                        : "{\"code\":1,\"message\":\"stub\"}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 80);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.setCurrentEnv(Host.ENV_TEST);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3)); // the splash moves on
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void idleSeconds(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** waits for the answer of a call to reach the main thread */
    private void awaitCall(String path) throws InterruptedException {
        for (int i = 0; i < 250 && paths.stream().noneMatch(p -> p.startsWith(path)); i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.startsWith(path)));
    }

    private static String countdown(BaseFragment f) {
        return ((TextView) f.getView().findViewById(R.id.tv_countdown_time)).getText().toString();
    }

    // job 25, from a page's ne://totask link: countdown, back guard, report, listener on close
    @Test
    public void readTaskCountsDownReportsAndTellsListener() throws Exception {
        BrowserManor page = (BrowserManor) open(BrowserManor.nevv(ARTICLE));
        WebView pageWeb = (WebView) page.vWeb.getView();
        assertTrue(shadowOf(pageWeb).getWebViewClient().shouldOverrideUrlLoading(pageWeb,
                "ne://totask?url=" + URLEncoder.encode(ARTICLE + "?id=3", "UTF-8") + "&time=5&taskId=9&rewardMin=20"));
        shadowOf(getMainLooper()).idle();
        BrowserReadTask task = (BrowserReadTask) activity.current();
        int[] finished = {0};
        task.setFinishTaskListener(id -> finished[0] = id);
        assertEquals("认真阅读5秒即可领取饲料!", ShadowToast.getTextOfLatestToast());
        assertEquals(ARTICLE + "?id=3", shadowOf((WebView) task.vWeb.getView()).getLastLoadedUrl());

        idleSeconds(2);
        assertEquals("还需阅读 3秒即可完成任务", countdown(task));
        activity.onBackPressed();
        assertEquals("继续阅读可获得20-20饲料", ShadowToast.getTextOfLatestToast());
        assertSame(task, activity.current());

        idleSeconds(3);
        awaitCall("/shua-zoo/task/business/finish?taskId=9");
        assertEquals("恭喜已完成任务!", countdown(task));
        activity.onBackPressed();
        assertNotSame(task, activity.current());
        assertEquals(9, finished[0]);
    }

    // lucky type: luckyTaskFinish's result becomes the page result
    @Test
    public void luckyReadTaskPassesResultOnClose() throws Exception {
        BaseFragment.Result[] result = {null};
        BrowserReadTask task = BrowserReadTask.nevv(null, ARTICLE, 1, 7, 5, 8, BrowserReadTask.TYPE_LUCKY)
                .onCloseCall(r -> result[0] = r);
        open(task);
        idleSeconds(1);
        awaitCall("/shua-zoo/task/lucky/finish");
        task.close();
        assertTrue(result[0].isOk());
        // TODO value() (contract) not in BaseFragment.Result yet: assertEquals(30, result[0].value());
    }

    // leaving before the time: the second back press closes, nothing is reported, a hint shows
    @Test
    public void readTaskLeftEarlyOnlyHints() {
        BrowserReadTask task = open(BrowserReadTask.nevv(null, ARTICLE, 30, 7, 5, 8));
        activity.onBackPressed();
        assertSame(task, activity.current());
        activity.onBackPressed();
        assertNotSame(task, activity.current());
        assertEquals("未达到任务要求哦~", ShadowToast.getTextOfLatestToast());
        idleSeconds(31);
        assertTrue(paths.stream().noneMatch(p -> p.startsWith("/shua-zoo/task/business/finish")));
    }

    private <F extends BaseFragment> F open(F fragment) {
        MainActivity.open(fragment);
        shadowOf(getMainLooper()).idle();
        return fragment;
    }
}
