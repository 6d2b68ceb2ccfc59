package com.eltadex.happyfarm.support_tech.browser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.android.base.controller.BaseFragment;
import com.eltadex.happyfarm.AppTestBase;
import com.eltadex.happyfarm.R;
import com.eltadex.happyfarm.application.App;
import com.eltadex.happyfarm.controller.task.BrowserReadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BrowserReadTaskTest extends AppTestBase {
    private static final String ARTICLE = "http://www.test.example:8009/article.html";

    @Before
    public void setUp() {
        App.user().setAccessKeyAndUserId("ak_42").remember();
        body = "{\"code\":1,\"message\":\"stub\"}";
        answers.put("/shua-zoo/task/lucky/finish", ok("30"));
        answers.put("/shua-zoo/task/business/finish", ok("\"ok\""));
        start();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3)); // the splash moves on
    }

    private void idleSeconds(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** waits for the answer of a call to reach the main thread */
    private void awaitCall(String path) throws InterruptedException {
        waitForRequest(path);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    // From a page's ne://totask link: countdown, back guard, report, listener on close
    @Test
    public void readTaskCountsDownReportsAndTellsListener() throws Exception {
        // The link carries the encoded article URL, time=5 seconds, taskId 9 and rewardMin 20. The
        // override returns true, and the task page opens on top after idle.
        BrowserManor page = (BrowserManor) open(BrowserManor.nevv(ARTICLE));
        WebView pageWeb = (WebView) page.vWeb.getView();
        assertTrue(shadowOf(pageWeb).getWebViewClient().shouldOverrideUrlLoading(pageWeb,
                "ne://totask?url=" + URLEncoder.encode(ARTICLE + "?id=3", "UTF-8") + "&time=5&taskId=9&rewardMin=20"));
        idle();
        BrowserReadTask task = (BrowserReadTask) activity.current();
        int[] finished = {0};
        task.setFinishTaskListener(id -> finished[0] = id);
        assertEquals("认真阅读5秒即可领取饲料!", toast());
        assertEquals(ARTICLE + "?id=3", shadowOf((WebView) task.vWeb.getView()).getLastLoadedUrl());

        // With two of the five seconds gone, the label shows 3. A back press before the end only
        // shows the 20-20 reward hint and keeps the page.
        idleSeconds(2);
        assertEquals("还需阅读 3秒即可完成任务", text(task, R.id.tv_countdown_time));
        activity.onBackPressed();
        assertEquals("继续阅读可获得20-20饲料", toast());
        assertSame(task, activity.current());

        // Three more seconds reach five, which reports business/finish with taskId 9. Once the
        // task is finished, back closes the page and the listener gets 9.
        idleSeconds(3);
        awaitCall("/shua-zoo/task/business/finish?taskId=9");
        assertEquals("恭喜已完成任务!", text(task, R.id.tv_countdown_time));
        activity.onBackPressed();
        assertNotSame(task, activity.current());
        assertEquals(9, finished[0]);
    }

    // lucky type: luckyTaskFinish's result becomes the page result
    @Test
    public void luckyReadTaskPassesResultOnClose() throws Exception {
        BaseFragment.Result[] result = {null};
        // The third argument is the reading time in seconds, as the 30 and 31 seconds below also
        // show. With 1 here, one idle second finishes the read, and the lucky finish answer leaves
        // an ok result on close.
        BrowserReadTask task = BrowserReadTask.nevv(null, ARTICLE, 1, 7, 5, 8, BrowserReadTask.TYPE_LUCKY)
                .onCloseCall(r -> result[0] = r);
        open(task);
        idleSeconds(1);
        awaitCall("/shua-zoo/task/lucky/finish");
        task.close();
        assertTrue(result[0].isOk());
    }

    // leaving before the time: the second back press closes, nothing is reported, a hint shows
    @Test
    public void readTaskLeftEarlyOnlyHints() {
        BrowserReadTask task = open(BrowserReadTask.nevv(null, ARTICLE, 30, 7, 5, 8));
        activity.onBackPressed();
        assertSame(task, activity.current());
        activity.onBackPressed();
        assertNotSame(task, activity.current());
        assertEquals("未达到任务要求哦~", toast());
        // Idling 31 seconds after the page closed shows that its 30-second timer no longer
        // reports.
        idleSeconds(31);
        assertNull(request("/shua-zoo/task/business/finish"));
    }
}
