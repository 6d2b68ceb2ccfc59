/*
 * Tests the income page against canned server answers. income() registers the page-detail and
 * share-URL answers, and openIncome() opens the page and waits until its loading view is gone.
 * Each test then checks rendered texts, progress bars, dialogs or click navigation. Both rendering
 * tests open the page a second time to check that its dialogs do not show again.
 */
package com.eltadex.happyfarm.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.I18nCalendar;
import com.android.base.helper.Pref;
import com.eltadex.happyfarm.AppTestBase;
import com.eltadex.happyfarm.R;
import com.eltadex.happyfarm.controller.homes.HomeIncome;
import com.eltadex.happyfarm.controller.other.IncomeIndex;
import com.eltadex.happyfarm.controller.other.Team;
import com.eltadex.happyfarm.farm.fragment.RuleFragment;
import com.eltadex.happyfarm.manager.helper.HEventBus;
import com.eltadex.happyfarm.support_tech.browser.BrowserActivity;
import com.eltadex.happyfarm.support_tech.browser.BrowserManor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeIncomeTest extends AppTestBase {

    /** Two friends; the master has id masterId. */
    private void income(int ladder, int schedule, int masterId) {
        // Amounts are integers that the page shows divided by 10000 as yuan. Total 15000 shows as
        // 1.50元 and money 30000 as 3.00元. Today's 1200/800/400 show as 0.12/0.08/0.04元, and
        // unlocked 1.50 of 3.00 gives ladder progress 50. The schedule is read against 100000:
        // 50000 shows 50 and 50.000%.
        answers.put("shua-zoo/earningsPage/pageDetail", ok("{\"friendList\":["
                + "{\"prenticeImg\":\"http://bp-api.test.example/a.png\"},"
                + "{\"prenticeImg\":\"http://bp-api.test.example/b.png\"}],\"validFriendNum\":2,"
                + "\"ladder\":{\"ladder\":" + ladder + ",\"money\":30000,\"multiply\":\"1.5\"},"
                + "\"countDay\":{\"total\":15000},"
                + "\"today\":{\"total\":1200,\"prenticeMoney\":800,\"discipleMoney\":400},"
                + "\"bonusDragonSchedule\":{\"schedule\":" + schedule
                + ",\"prentice\":\"徒弟 10\",\"disciple\":\"徒孙 5\",\"other\":\"其他 1\"},"
                + "\"master\":{\"id\":" + masterId + ",\"image\":\"http://bp-api.test.example/m.png\",\"nick\":\"老王\"}}"));
        // The share intents in clickTargets carry this URL as their text.
        answers.put("shua-zoo/conf/url", ok("\"http://www.test.example/s\""));
    }

    @Before
    public void setUp() {
        start();
    }

    /** Leaves no destroyed-activity page registered on the event bus for the next test. */
    @After
    public void closePages() {
        activity.closeAll();
    }

    private HomeIncome openIncome() {
        HomeIncome page = open(HomeIncome.nevv());
        // rl_loading going GONE signals that the page-detail answer has been applied. Without this
        // wait the text assertions would race the network thread.
        waitUntil(() -> page.findView(R.id.rl_loading).getVisibility() == View.GONE);
        return page;
    }

    private static int progress(BaseFragment f, int id) {
        return ((ProgressBar) f.findView(id)).getProgress();
    }

    private Intent nextStarted() {
        // Started activities appear only after the click's work runs, so this polls with peek
        // before consuming exactly one intent with get.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The income answer rendered, the daily popup once a day, open_home closes. */
    @Test
    public void rendersIncome() throws Exception {
        // Ladder 3 shows 第三阶段, schedule 50000 gives 50%, and master id 7 appears as the invite
        // code.
        income(3, 50000, 7);
        HomeIncome page = openIncome();

        assertEquals("好友数：2", text(page, R.id.home_income_apprentice_num));
        assertEquals("第三阶段", text(page, R.id.title));
        assertEquals("1.50元", text(page, R.id.total_income));
        assertEquals("3.00元", text(page, R.id.ladder_income));
        assertEquals(50, progress(page, R.id.ladder_progress));
        assertEquals("已解锁1.50元，进度50.0%，", text(page, R.id.ladder_progress_desc));
        assertEquals("1.5x倍加速", text(page, R.id.tv_accumulate_num));
        assertEquals("0.12元", text(page, R.id.today_total_income));
        assertEquals("0.08元", text(page, R.id.today_apprentice_income));
        assertEquals("0.04元", text(page, R.id.today_disciple_income));
        assertEquals(50, progress(page, R.id.dragon_progress_bar));
        assertEquals("50.000%", text(page, R.id.supreme_progress_text));
        assertEquals("徒孙 5", text(page, R.id.dragon_disciple));
        // With two friends in the list, the second avatar slot gets an image and the third stays
        // empty.
        assertNotNull(((ImageView) page.findView(R.id.avatar2)).getDrawable());
        assertNull(((ImageView) page.findView(R.id.avatar3)).getDrawable());
        assertEquals(View.VISIBLE, page.findView(R.id.invite_layout).getVisibility());
        assertEquals("老王", text(page, R.id.nickname));
        assertEquals("邀请码:7", text(page, R.id.tv_invitecode));
        assertNotNull(((ImageView) page.findView(R.id.avatar)).getDrawable());

        // The daily pop-up is the only dialog on first open. Its day of year is stored in Pref, so
        // reopening the same day adds no dialog.
        assertNotNull(dialog().findViewById(R.id.share));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(I18nCalendar.now().dayOfYear(), Pref.getInt("income_pop_dayOfYear", -1));
        openIncome();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // The open_home event makes the income page leave the top of the stack.
        HEventBus.postOpenHome();
        idle();
        assertFalse(activity.current() instanceof HomeIncome);
    }

    /** No master hides its block, ladder 11 keeps 第一阶段, 100% shows the supreme dialog once. */
    @Test
    public void renderBranches() throws Exception {
        // Master id 0 hides the invite block, ladder 11 still shows 第一阶段, and schedule 100000
        // fills the dragon bar.
        income(11, 100000, 0);
        HomeIncome page = openIncome();

        assertEquals("第一阶段", text(page, R.id.title));
        assertEquals(View.GONE, page.findView(R.id.invite_layout).getVisibility());
        assertEquals(100, progress(page, R.id.dragon_progress_bar));
        assertEquals("100.000%", text(page, R.id.supreme_progress_text));
        Dialog supreme = dialog();
        // happy_get closes the supreme dialog. shown counts every dialog shown so far, so an equal
        // count after reopening means no dialog came back.
        supreme.findViewById(R.id.happy_get).performClick();
        assertFalse(supreme.isShowing());
        int shown = ShadowDialog.getShownDialogs().size();

        openIncome();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void clickTargets() throws Exception {
        income(1, 50000, 7);
        HomeIncome page = openIncome();
        while (shadowOf(activity).getNextStartedActivity() != null) ;

        Dialog daily = dialog();
        // The daily pop-up's share button sends ACTION_SEND to WeChat's package with the share URL
        // as text, and it closes the pop-up.
        daily.findViewById(R.id.share).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mm", share.getPackage());
        assertEquals("http://www.test.example/s", share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(daily.isShowing());

        page.findView(R.id.share).performClick();
        assertEquals("com.tencent.mm", nextStarted().getPackage());
        page.findView(R.id.iv_share).performClick();
        assertEquals("com.tencent.mm", nextStarted().getPackage());
        page.findView(R.id.iv_withdrawal).performClick();
        assertEquals(BrowserActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Parallel arrays: clicking ids[i] must open opened[i]. Closing that page must bring back
        // the same income page instance before the next click.
        int[] ids = {R.id.help, R.id.dragon_progress, R.id.home_income_apprentice, R.id.iv_go_profit,
                R.id.income_top, R.id.income_today, R.id.tv_invite_rule};
        Class<?>[] opened = {BrowserManor.class, BrowserManor.class, Team.class, IncomeIndex.class,
                IncomeIndex.class, IncomeIndex.class, RuleFragment.class};
        for (int i = 0; i < ids.length; i++) {
            page.findView(ids[i]).performClick();
            idle();
            assertSame(opened[i], activity.current().getClass());
            activity.current().close();
            idle();
            assertSame(page, activity.current());
        }

        // The explain button shows a dialog whose desc text is checked; its button closes it.
        page.findView(R.id.total_income_explain).performClick();
        Dialog explain = dialog();
        assertEquals("累计收益是邀请好友以来获得的全部收益", text(R.id.desc));
        explain.findViewById(R.id.button).performClick();
        assertFalse(explain.isShowing());

        // ruleOverlay is called directly rather than through a view click.
        page.ruleOverlay(activity);
        Dialog rule = dialog();
        rule.findViewById(R.id.btn).performClick();
        assertFalse(rule.isShowing());

        // back closes the income page itself.
        page.findView(R.id.back).performClick();
        idle();
        assertFalse(activity.current() instanceof HomeIncome);
    }
}
