/*
 * Drives MainActivity through Robolectric the way a launcher start does, and checks which fragment
 * is current as the main looper's clock moves on. The first test starts fresh and expects Splash
 * to stay for 800 ms before Login replaces it. The second first remembers a user and sets
 * first_install to false, then builds the activity. It expects Splash to give way to HomeFarm
 * while the lifecycle runs, with no clock advance.
 */
package com.eltadex.happyfarm.controller;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;

import com.android.base.helper.Pref;
import com.eltadex.happyfarm.AppTestBase;
import com.eltadex.happyfarm.application.App;
import com.eltadex.happyfarm.controller.splash.Splash;
import com.eltadex.happyfarm.controller.user.Login;
import com.eltadex.happyfarm.farm.fragment.HomeFarm;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app starts through MainActivity as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsSplashThenLoginAfter800ms() {
        start();
        Fragment splash = activity.current();
        assertTrue(splash instanceof Splash);
        // At 700 ms the splash must still be current, so the switch may not come early.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(activity.current() instanceof Splash);
        // The next 100 ms brings the total to exactly 800 ms, which must be enough for Login to
        // appear.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.current() instanceof Login);
        // Login replaces Splash rather than stacking over it, so the old fragment is no longer
        // added.
        assertFalse(splash.isAdded());
    }

    @Test
    public void loggedInUserGoesFromSplashAdErrorToFarm() {
        App.user().setWxCode("wx_code").setAccessKeyAndUserId("key_42").remember();
        // The test relies on this false flag, together with the remembered access key, to reach
        // HomeFarm rather than Login.
        Pref.edit().putBoolean("first_install", false).commit();
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).create();
        // Splash is already current after create alone, before start or resume have run.
        Fragment splash = start.get().current();
        assertTrue(splash instanceof Splash);
        // the stand-in splash ad has no fill: its error leads on at once, without the 800 ms wait
        MainActivity activity = start.start().postCreate(null).resume().visible().get();
        assertTrue(activity.current() instanceof HomeFarm);
        assertFalse(splash.isAdded());
    }
}
