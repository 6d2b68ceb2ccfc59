/*
 * Sends JsBridgeData messages to pages through js, as the web bridge hands them over. It checks
 * the screen, overlay, toast, started Intent or server request that each func produces. msg builds
 * the JSON from a func name and key/value pairs. overlayAnswers waits for the reward dialog
 * showing a given amount, clicks a button and waits for the page's answer. setUp gives every
 * request an "ok" body and fodder/outside the value 20, and the video fill turned off in one test
 * is turned back on after each test.
 */
package com.eltadex.happyfarm.manager.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.coohua.adsdkgroup.AdSDK;
import com.eltadex.happyfarm.AppTestBase;
import com.eltadex.happyfarm.R;
import com.eltadex.happyfarm.controller.homes.HomeIncome;
import com.eltadex.happyfarm.controller.homes.HomeTask;
import com.eltadex.happyfarm.controller.user.Login;
import com.eltadex.happyfarm.farm.fragment.DropOrder;
import com.eltadex.happyfarm.farm.fragment.HomeFarm;
import com.eltadex.happyfarm.farm.fragment.HomeProfile;
import com.eltadex.happyfarm.farm.fragment.LuckWheel;
import com.eltadex.happyfarm.farm.fragment.ScratchCard;
import com.eltadex.happyfarm.support_tech.browser.BrowserManor;
import com.eltadex.happyfarm.support_tech.browser.BrowserNoActionBar;
import com.eltadex.happyfarm.support_tech.browser.BrowserTaskManor;
import com.eltadex.happyfarm.support_tech.browser.js.JsBridgeData;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each func JsBridgeData.action handles, sent as JSON the way the bridge hands it over.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeDataTest extends AppTestBase {

    /**
     * kv has to hold an even number of strings, read as key and then value.
     */
    private static String msg(String func, String... kv) {
        JsBridgeData d = new JsBridgeData(func);
        for (int i = 0; i < kv.length; i += 2) {
            d.put(kv[i], kv[i + 1]);
        }
        return d.toJson();
    }

    /** The latest overlay shows amount; its button answers the page with answer. */
    private static void overlayAnswers(List<String> answers, String amount, int button, String answer) {
        // Requiring the exact amount text keeps an earlier overlay from satisfying the wait.
        waitUntil(() -> dialog() != null && dialog().isShowing() && amount.equals(text(R.id.amount)));
        click(button);
        waitUntil(() -> answers.contains(answer));
    }

    @Before
    public void setUp() {
        body = ok("\"ok\"");
        answers.put("fodder/outside", ok("20"));
        start().closeAll();
    }

    @After
    public void refill() {
        // Turns video fill back on so that the no-fill case at the end of videoFuncs does not
        // carry into later tests.
        AdSDK.instance().setVideoFill(true);
    }

    @Test
    public void screenFuncsOpenTheirScreen() {
        HomeTask task = open(HomeTask.nevv());
        // Each message with the screen expected afterwards; goto_inviteFriends leads to
        // HomeIncome.
        Object[][] cases = {
                {msg("wechatlogin"), Login.class},
                {msg("open-web", "url", "http://a.test.example/"), BrowserManor.class},
                {msg("open-web-no-actionbar", "url", "http://a.test.example/"), BrowserNoActionBar.class},
                {msg("open_task_web", "url", "http://a.test.example/"), BrowserTaskManor.class},
                {msg("goto_profile"), HomeProfile.class},
                {msg("goto_rank"), DropOrder.class},
                {msg("goto_inviteFriends"), HomeIncome.class},
                {msg("goto_guaguaka"), ScratchCard.class},
        };
        for (Object[] c : cases) {
            js(task, (String) c[0]);
            assertEquals((String) c[0], c[1], activity.current().getClass());
        }
        HomeFarm farm = open(HomeFarm.nevv());
        // goto_dazhuanpan is sent from the farm page rather than the task page.
        js(farm, msg("goto_dazhuanpan"));
        assertEquals(LuckWheel.class, activity.current().getClass());
        BrowserManor web = open(BrowserManor.nevv("http://a.test.example/"));
        // closeCurPage closes the browser page, so LuckWheel is current again.
        js(web, msg("closeCurPage"));
        assertEquals(LuckWheel.class, activity.current().getClass());
        // hasImproveInstall answers false at once.
        assertEquals(List.of("false"), js(web, msg("hasImproveInstall")));
        // toModel on text that is not JSON still returns a JsBridgeData object.
        assertEquals(JsBridgeData.class, JsBridgeData.toModel("not json").getClass());
    }

    @Test
    public void overlayFuncsShowTheAmountAndAnswer() {
        HomeTask task = open(HomeTask.nevv());
        // Each func reads its amount from its own key (feed, water or gold) and shows it with a
        // leading plus.
        overlayAnswers(js(task, msg("nativeSign", "feed", "5")), "+5", R.id.button, "success");
        overlayAnswers(js(task, msg("getFeed", "feed", "6")), "+6", R.id.close, "success");
        overlayAnswers(js(task, msg("getcommon", "feed", "7")), "+7", R.id.button, "success");
        overlayAnswers(js(task, msg("taskComplete", "water", "8")), "+8", R.id.button, "success");
        overlayAnswers(js(task, msg("adPaoPaoReward", "gold", "9", "paoId", "1")), "+9", R.id.button, "success");
        // popAdNoCD closed through R.id.close answers close, not success.
        overlayAnswers(js(task, msg("popAdNoCD", "gold", "10")), "+10", R.id.close, "close");
        // goto_staticAd shows its amount at once, so no wait is needed.
        js(task, msg("goto_staticAd", "coin", "11"));
        assertEquals("+11", text(R.id.amount));

        // Expected titles indexed by assetsType 1 to 6; null marks type 5, which add_bless_overlay
        // refuses with an error toast.
        String[] titles = {"福气不足", "宝箱奖励", "离线收益", "整点福气", null, "漂浮宝箱"};
        for (int type = 1; type <= 6; type++) {
            List<String> answers = js(task, msg("add_bless_overlay", "addBlessValue", "12", "leftTimes", "60",
                    "elementUri", "e", "assetsType", "" + type, "inviteTicket", "0"));
            if (titles[type - 1] == null) {
                assertEquals("出了点问题，稍后再试吧~", toast());
                continue;
            }
            assertEquals(titles[type - 1], text(R.id.title));
            overlayAnswers(answers, "+12", R.id.button, "success");
        }
        // speedIncomeAd accepts the assetsType 5 that add_bless_overlay refused, and its title
        // ends with the speedTimes value 3.
        List<String> speed = js(task, msg("speedIncomeAd", "addBlessValue", "13", "leftTimes", "60",
                "elementUri", "e", "assetsType", "5", "inviteTicket", "0", "speedTimes", "3"));
        assertEquals("收益加速3", text(R.id.title));
        overlayAnswers(speed, "+13", R.id.button, "success");
        // A non-numeric assetsType gives a different error toast.
        js(task, msg("speedIncomeAd", "assetsType", "x"));
        assertEquals("出了点问题，请再试一次吧~", toast());

        // bad number: caught, nothing shown
        Dialog last = dialog();
        // "abc" fails number parsing, so no new dialog appears and the previous one is still the
        // latest.
        js(task, msg("nativeSign", "feed", "abc"));
        assertEquals(last, dialog());
    }

    @Test
    public void videoFuncsAnswerAfterTheVideo() {
        HomeTask task = open(HomeTask.nevv());
        // Each of the four video funcs answers success once its video has played.
        for (String func : new String[]{"showRewardVideo", "videoTask", "videoAd", "videoAdCallback"}) {
            List<String> answers = js(task, msg(func, "posId", "3", "posName", "p"));
            waitUntil(() -> answers.contains("success"));
        }
        // The video calls also send a lookVideo request.
        waitForRequest("/shua-zoo/ad/lookVideo");
        List<String> quick = js(task, msg("quickBuyVideoAd", "leftTimes", "2"));
        waitUntil(() -> quick.contains("success"));
        // leftTimes 0 plays nothing and shows the daily-limit toast instead.
        js(task, msg("quickBuyVideoAd", "leftTimes", "0"));
        assertEquals("视频次数已用完，每天20:00更新视频次数~", toast());

        // These reward funcs answer success and show the amount taken from their water or gold
        // key.
        List<String> water = js(task, msg("waterNotEnough", "water", "4"));
        waitUntil(() -> water.contains("success") && "+4".equals(text(R.id.amount)));
        List<String> pao = js(task, msg("videoPaoPaoReward", "gold", "14"));
        waitUntil(() -> pao.contains("success") && "+14".equals(text(R.id.amount)));
        js(task, msg("clickSecond", "gold", "15"));
        waitUntil(() -> "+15".equals(text(R.id.amount)));

        // take-away: video, then rewardFeed's 20 shown, then the page is answered
        List<String> zoo = js(task, msg("goto_waimaidaole", "fodders", "3", "leftTimes", "2"));
        // The fodders amount 3 shows first; the button starts the video, after which
        // fodder/outside is requested and its 20 shown.
        assertEquals("+3", text(R.id.amount));
        click(R.id.button);
        waitForRequest("/shua-zoo/fodder/outside");
        overlayAnswers(zoo, "+20", R.id.button, "success");

        HomeFarm farm = open(HomeFarm.nevv());
        js(farm, msg("quickBuyAddPpb", "gold", "16", "ppb", "1", "type", "1"));
        assertEquals("+16", text(R.id.amount));
        // Clears the recorded requests so the next wait can only match a lookVideo made by this
        // click.
        requests.clear();
        click(R.id.button);
        waitForRequest("/shua-zoo/ad/lookVideo");

        // With no video fill, videoAd answers error and shows a toast.
        AdSDK.instance().setVideoFill(false);
        List<String> failed = js(task, msg("videoAd"));
        waitUntil(() -> failed.contains("error"));
        assertEquals("视频溜走了，请稍后再试！", toast());
    }

    @Test
    public void shareFuncSharesOrLogsABadChannel() {
        HomeTask task = open(HomeTask.nevv());
        js(task, msg("callShareChannel", "channel", "wechat"));
        waitUntil(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            // The wechat channel starts an Intent aimed at the com.tencent.mm package carrying the
            // text "ok".
            return i != null && "com.tencent.mm".equals(i.getPackage()) && "ok".equals(i.getStringExtra(Intent.EXTRA_TEXT));
        });
        // An unknown channel such as fax is reported to the exception endpoint with topic share.
        js(task, msg("callShareChannel", "channel", "fax"));
        waitForRequest("/bp/sls/forward/exception", "topic=share");
    }
}
