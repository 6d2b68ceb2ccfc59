/*
 * Runs HDeepLinkHandler.outerReadTask on a task page with a 30-second requirement and task id 11.
 * The first call shows a guide; ticking its "don't tip" box saves a flag keyed by the task id, and
 * its button opens the URL outside the app. Coming back after 10 seconds only shows a toast. The
 * second call skips the guide and opens the URL at once, and coming back after 31 seconds sends
 * finish/daily and shows the +20 reward.
 */
package com.eltadex.happyfarm.manager.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;

import com.android.base.helper.Pref;
import com.eltadex.happyfarm.AppTestBase;
import com.eltadex.happyfarm.R;
import com.eltadex.happyfarm.controller.homes.HomeTask;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * HDeepLinkHandler.outerReadTask — guide, the URL opened outside, the timer, the reward on return.
 */
@RunWith(RobolectricTestRunner.class)
public class OuterReadTaskTest extends AppTestBase {
    private static final String URL = "http://read.test.example/a";

    @Before
    public void setUp() {
        answers.put("finish/daily", ok("20"));
        start().closeAll();
    }

    @Test
    public void rewardsOnlyWhenBackAfterTheTime() {
        HomeTask task = open(HomeTask.nevv());
        HDeepLinkHandler handler = HDeepLinkHandler.abt.getInstance();

        handler.outerReadTask(task, URL, "30", 11);
        // The required time string 30 appears in the guide title.
        assertTrue(text(R.id.title).contains("30"));
        ((CheckBox) dialog().findViewById(R.id.dont_tip)).setChecked(true);
        click(R.id.button);
        assertEquals(URL, started().getDataString());
        // The key is read_guide_dont_tip followed by the task id, so the choice is stored per
        // task.
        assertTrue(Pref.getBoolean("read_guide_dont_tip11", false));

        // back after 10 s: not yet
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Pausing and then resuming is how the test returns to the app; the elapsed time is judged
        // on resume.
        controller.pause().resume();
        idle();
        assertEquals("未达到任务要求哦~", toast());

        // "don't tip" was ticked: no guide, the URL opens at once; back after 30 s: rewarded
        Dialog guide = dialog();
        handler.outerReadTask(task, URL, "30", 11);
        // The same dialog is still the latest, so no new guide was shown.
        assertSame(guide, dialog());
        assertEquals(URL, started().getDataString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // Even after 31 seconds no finish request goes out until the app is resumed.
        assertTrue(requests.stream().noneMatch(r -> r.getPath().contains("finish/daily")));
        controller.pause().resume();
        waitForRequest("POST /shua-zoo/task/finish/daily?", "taskId=11");
        waitUntil(() -> "+20".equals(text(R.id.amount)));
    }
}
