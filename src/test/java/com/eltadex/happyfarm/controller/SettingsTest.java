/*
 * Tests the settings, about and environment easter-egg pages. Each test starts MainActivity. The
 * local open helper stores a user with key key_42, with or without a WeChat code, before opening a
 * page, because the logout row depends on that code. Version-check and apk answers are set inside
 * the test just before the clicks that use them, so later answers replace earlier ones for the
 * same path.
 */
package com.eltadex.happyfarm.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Pref;
import com.eltadex.happyfarm.AppTestBase;
import com.eltadex.happyfarm.R;
import com.eltadex.happyfarm.application.App;
import com.eltadex.happyfarm.controller.settings.About;
import com.eltadex.happyfarm.controller.settings.AboutDec;
import com.eltadex.happyfarm.controller.settings.EasterAgg;
import com.eltadex.happyfarm.controller.settings.Settings;
import com.eltadex.happyfarm.controller.user.Login;
import com.eltadex.happyfarm.farm.fragment.HomeProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    @Before
    public void setUp() {
        start();
    }

    /**
     * wechatUser false stores a null WeChat code; logoutHiddenForAnonymousUser relies on this to
     * hide the logout row.
     */
    private BaseFragment open(BaseFragment fragment, boolean wechatUser) {
        App.user().setWxCode(wechatUser ? "wx-code" : null).setAccessKeyAndUserId("key_42").remember();
        return open(fragment);
    }

    /**
     * Idling after the click lets posted navigation and toasts run before the assertions.
     */
    private static void click(BaseFragment f, int id) {
        f.findView(id).performClick();
        idle();
    }

    /** Reached from 个人中心's 设置 row; upgrade check both ways (the new version downloads and goes to the installer), clear cache, QQ copy, logout confirmed → Login. */
    @Test
    public void rowsDoTheirJobs() throws Exception {
        click(open(HomeProfile.nevv(), true), R.id.settings);
        BaseFragment settings = activity.current();
        assertTrue(settings instanceof Settings);
        // force -1 is answered with the up-to-date toast. The next answer, force 0 with a version,
        // brings up the upgrade dialog instead.
        answers.put("shua-zoo/version/check", ok("{\"force\":-1}"));
        click(settings, R.id.check_upgrade);
        waitUntil(() -> "已经是最新版本！".equals(toast()));

        answers.put("shua-zoo/version/check", ok("{\"force\":0,\"version\":\"1.2.0\",\"desc\":\"新版本\",\"url\":\"http://bp-api.test.example/app.apk\"}"));
        click(settings, R.id.check_upgrade);
        waitUntil(() -> dialog() != null);
        Dialog upgrade = dialog();
        assertEquals("发现新版本 v1.2.0", text(R.id.upgrade_version));
        // The download URL's path ends with /app.apk, so the dispatcher serves these bytes for it.
        answers.put("/app.apk", "apk bytes");
        // FileProvider caches its roots statically; each Robolectric test has its own storage dirs
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        upgrade.findViewById(R.id.upgrade_confirm).performClick();
        Intent[] install = new Intent[1];
        // The array carries the intent out of the lambda, which can only capture effectively final
        // locals. started() consumes each intent, so it has to be kept the first time it is
        // non-null.
        waitUntil(() -> (install[0] = started()) != null);
        // The downloaded file is handed over as an apk install intent.
        assertEquals("application/vnd.android.package-archive", install[0].getType());

        click(settings, R.id.clear_cache);
        assertEquals("清除成功", toast());

        // The about_dec row copies a number to the clipboard rather than opening a page.
        click(settings, R.id.about_dec);
        assertEquals("123456789", ((ClipboardManager) App.instance().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        click(settings, R.id.logout);
        // Logout asks for confirmation first. Only the positive button clears the user and returns
        // to Login.
        dialog().findViewById(R.id.base_overlay_positive).performClick();
        idle();
        assertTrue(activity.current() instanceof Login);
        assertTrue(App.isAnonymous());
    }

    @Test
    public void logoutHiddenForAnonymousUser() {
        BaseFragment settings = open(Settings.nevv(), false);
        assertEquals(View.GONE, settings.findView(R.id.logout).getVisibility());
    }

    @Test
    public void doubleTapsOpenEasterAgg() {
        BaseFragment settings = open(Settings.nevv(), true);
        // Both views are double-tapped, egg_view1 first, and only then is EasterAgg expected on
        // top.
        doubleTap(settings.findView(R.id.egg_view1));
        doubleTap(settings.findView(R.id.egg_view2));
        idle();
        assertTrue(activity.current() instanceof EasterAgg);
    }

    /**
     * Two taps 100 ms apart, each a down followed by an up 50 ms later, close enough together to
     * count as a double tap.
     */
    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        for (long at : new long[]{t, t + 100}) {
            view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 0, 0, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 0, 0, 0));
        }
    }

    /** About from the settings row shows the version and company line; AboutDec its title. */
    @Test
    public void aboutAndAboutDec() {
        click(open(Settings.nevv(), true), R.id.about);
        BaseFragment about = activity.current();
        assertTrue(about instanceof About);
        assertEquals("版本号: 1.1.1", text(about, R.id.version));
        assertEquals("农场科技有限公司\n@All Rights Reserved.", text(about, R.id.tip));

        BaseFragment dec = open(AboutDec.nevv(), true);
        assertEquals("关于PPB", text(dec, R.id.base_actionbar_title));
    }

    /** Shows the user and the environment; dev does nothing; test stores `_test` and logs out. */
    @Test
    public void easterAggSwitchesEnvironment() {
        BaseFragment agg = open(EasterAgg.nevv(), true);
        assertEquals("AccessKey：key_42", text(agg, R.id.easter_agg_access_key));
        // The test button starts selected because AppTestBase set ENV_TEST before start.
        assertTrue(agg.findView(R.id.easter_agg_test).isSelected());

        // Choosing dev with nothing stored leaves apiEnv unset and keeps the activity running.
        click(agg, R.id.easter_agg_dev);
        assertEquals(null, Pref.get("apiEnv", null));
        assertFalse(activity.isFinishing());

        // Choosing test stores _test, logs out and finishes the activity, so it has to be the last
        // step here.
        click(agg, R.id.easter_agg_test);
        assertEquals("_test", Pref.get("apiEnv", null));
        assertTrue(App.isAnonymous());
        assertTrue(activity.isFinishing());
    }
}
