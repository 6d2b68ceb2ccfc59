package com.eltadex.happyfarm.manager.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.EditText;

import com.eltadex.happyfarm.AppTestBase;
import com.eltadex.happyfarm.R;
import com.eltadex.happyfarm.controller.homes.HomeTask;
import com.eltadex.happyfarm.controller.page.ComputeAbilityPage;
import com.eltadex.happyfarm.controller.page.InviteFriendsPage;
import com.eltadex.happyfarm.controller.task.BrowserReadTask;
import com.eltadex.happyfarm.controller.user.Login;
import com.eltadex.happyfarm.farm.fragment.DropOrder;
import com.eltadex.happyfarm.farm.fragment.HomeFarm;
import com.eltadex.happyfarm.farm.fragment.HomeProfile;
import com.eltadex.happyfarm.farm.fragment.LuckWheel;
import com.eltadex.happyfarm.farm.fragment.ScratchCard;
import com.eltadex.happyfarm.support_tech.browser.BrowserManor;
import com.eltadex.happyfarm.support_tech.browser.BrowserNoActionBar;

import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each ne:// route of HDeepLink.jump, from the page kinds it checks.
 */
@RunWith(RobolectricTestRunner.class)
public class HDeepLinkTest extends AppTestBase {

    @Before
    public void setUp() {
        // boundFriend answering true lets the invite-code bind succeed; finish/daily answering 20
        // gives the amount the reward overlay later shows.
        answers.put("boundFriend", ok("true"));
        answers.put("finish/daily", ok("20"));
        start().closeAll();
    }

    @Test
    public void screenRoutesOpenTheirScreen() {
        HomeTask task = open(HomeTask.nevv());
        Object[][] cases = {
                {"ne://open-web?url=http%3A%2F%2Fa.test.example%2Fx", BrowserManor.class},
                {"ne://open-web-no-actionbar?url=b.html", BrowserNoActionBar.class},
                {"ne://invite-page", InviteFriendsPage.class},
                {"ne://my-calculature", ComputeAbilityPage.class},
                {"ne://go-rank", DropOrder.class},
                {"ne://go-card", ScratchCard.class},
                {"ne://gocommon?type=1_7", ScratchCard.class},
                {"ne://gocommon?type=1_4", LuckWheel.class},
                {"ne://totask?url=http%3A%2F%2Fr.test.example%2F&time=30&taskId=5&rewardMin=10", BrowserReadTask.class},
        };
        for (Object[] c : cases) {
            assertTrue((String) c[0], HDeepLink.jump(task, (String) c[0], true));
            // Runs any posted navigation before the current fragment is checked.
            idle();
            assertEquals((String) c[0], c[1], activity.current().getClass());
        }
        HDeepLink.jumpNativeOrBrowser(task, "http://c.test.example/", true);
        assertEquals(BrowserManor.class, activity.current().getClass());

        HomeFarm farm = open(HomeFarm.nevv());
        // go-wheel is checked from the farm page rather than the task page.
        assertTrue(HDeepLink.jump(farm, "ne://go-wheel", true));
        assertEquals(LuckWheel.class, activity.current().getClass());

        assertTrue(HDeepLink.jump(task, "ne://login", true));
        idle();
        assertEquals(Login.class, activity.current().getClass());
        // After the login route the stack holds Login alone, so the pages beneath it were closed.
        assertEquals(1, countStack());

        // bad input: missing params / unknown route
        assertFalse(HDeepLink.jump(task, "ne://totask?taskId=5", true));
        // With url, time and taskId but no rewardMin, totask still refuses, while the earlier row
        // with rewardMin=10 succeeded.
        assertFalse(HDeepLink.jump(task, "ne://totask?url=u&time=30&taskId=5", true));
        assertFalse(HDeepLink.jump(task, "ne://nowhere", true));
        HashMap<String, String> map = new HashMap<>();
        // parse returns the link up to the query and puts each query value into the map after
        // percent-decoding it as UTF-8, as the b entry shows.
        assertEquals("ne://x", HDeepLink.parse("ne://x?a=1&b=%E4%BD%A0", map));
        assertEquals("你", map.get("b"));
        assertTrue(HDeepLink.isHttp("HTTPS://a") && HDeepLink.isNe("ne://a") && !HDeepLink.isHttp("ne://a"));
    }

    /**
     * Counts the fragments on the stack by closing the top one until none is current, which leaves
     * the stack empty.
     */
    private int countStack() {
        int n = 0;
        while (activity.current() != null) {
            activity.current().close();
            n++;
        }
        return n;
    }

    @Test
    public void tabRoutesPostTheirEventAndCloseUnlessKept() {
        Events events = new Events();
        HEventBus.register(events);
        HomeTask task = open(HomeTask.nevv());
        // With keep set to true, each tab route posts its event and leaves the task page current.
        HDeepLink.jump(task, "ne://tab_task", true);
        HDeepLink.jump(task, "ne://tab_lucky", true);
        HDeepLink.jump(task, "ne://tab_me", true);
        assertEquals(task, activity.current());
        // With keep set to false, the same route also closes the calling page, which empties the
        // stack.
        HDeepLink.jump(task, "ne://tab_me", false);
        assertNull(activity.current());
        // go-home closes its caller even with keep set to true, and posts open_home.
        HDeepLink.jump(open(HomeTask.nevv()), "ne://go-home", true);
        assertNull(activity.current());
        HEventBus.unRegister(events);
        // tab_me was sent twice, once kept and once not, and both posts arrive in sending order.
        assertEquals(List.of("openTask", "openLucky", "openMe", "openMe", "open_home"), events.got);

        // the farm page (home tab, kept) receives the tab events
        HomeFarm farm = open(HomeFarm.nevv());
        // The tab events open pages on top of the farm page: tab_task gives HomeTask and tab_me
        // gives HomeProfile.
        HDeepLink.jump(farm, "ne://tab_task", true);
        assertEquals(HomeTask.class, activity.current().getClass());
        HDeepLink.jump(farm, "ne://tab_me", true);
        assertEquals(HomeProfile.class, activity.current().getClass());
    }

    @Test
    public void overlayAndSettingsRoutes() {
        HomeTask task = open(HomeTask.nevv());

        // invite code: empty → toast; a code → boundFriend → toast, and gocommon 1_5 reloads the task page
        assertTrue(HDeepLink.jump(task, "ne://invite-code", true));
        // Clicking the button while the code field is empty only shows the prompt toast.
        click(R.id.button);
        assertEquals("请输入邀请码", toast());
        HDeepLink.jump(task, "ne://gocommon?type=1_5", true);
        ((EditText) dialog().findViewById(R.id.code)).setText("123");
        click(R.id.button);
        // The bind runs asynchronously, so the test waits for the success toast; the request
        // carries the typed code as masterId, and the dialog then closes.
        waitUntil(() -> "绑定成功".equals(toast()));
        waitForRequest("GET /shua-zoo/friend/boundFriend?", "masterId=123");
        assertFalse(dialog().isShowing());

        HDeepLink.jump(task, "ne://notification_task", true);
        click(R.id.button);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started().getAction());
        // After opening the notification settings, the route sets isTaskNotificationJump on the
        // task page.
        assertTrue(task.isTaskNotificationJump);

        HDeepLink.jump(task, "ne://check_app_task?taskId=7", true);
        click(R.id.button);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, started().getAction());
        // The taskId from the link is parsed to the int 7 and stored on the page.
        assertEquals(7, task.checkAppTaskId);

        HDeepLink.jump(task, "ne://battery_task", true);
        // battery_task starts the battery-optimisation request straight away, with no button
        // click.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, started().getAction());
        assertTrue(task.isBatteryJump);

        // whitelist: still needed → settings page, and the server is told on the way; done → told and reloaded
        HDeepLink.jump(task, "ne://setting-whitelist?taskId=3", true);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, started().getAction());
        waitForRequest("systemMessage?", "type=3");
        // Marking the app as ignoring battery optimisation switches the next whitelist call to its
        // done branch.
        shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        HDeepLink.jump(task, "ne://setting-whitelist?taskId=3", true);
        // With optimisation already ignored, no settings page opens, yet the server gets a second
        // systemMessage report.
        assertNull(started());
        waitUntil(() -> requests.stream().filter(r -> r.getPath().contains("systemMessage")).count() == 2);

        HDeepLink.jump(task, "ne://open60sTasks?url=http%3A%2F%2Fr.test.example%2F", true);
        // open60sTasks sends the decoded URL out in an Intent rather than opening an in-app
        // fragment.
        assertEquals("http://r.test.example/", started().getDataString());
        assertTrue(HDeepLink.jump(task, "ne://openImproveInstall", true));
    }

    @Test
    public void rewardVideoReportsTaskFinishOrToastsOnBadInput() {
        HomeTask task = open(HomeTask.nevv());
        HDeepLink.jump(task, "ne://reward_video?taskId=9", true);
        // Without isDiamond the route fails and shows the error toast, which is matched by its
        // opening text.
        assertTrue(toast(), toast().startsWith("出现异常啦，稍后再试吧！"));

        HDeepLink.jump(task, "ne://reward_video?taskId=9&isDiamond=0", true);
        // With isDiamond=0 the finish request carries taskId 9, and the overlay shows +20 from the
        // finish/daily answer set in setUp.
        waitForRequest("POST /shua-zoo/task/finish/daily?", "taskId=9");
        waitUntil(() -> dialog() != null && "+20".equals(text(R.id.amount)));
    }
}
