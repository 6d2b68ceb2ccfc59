/*
 * Drives the app in a loop instead of asserting anything. It stores the test environment, can seed
 * a returning WeChat user, and reruns Application startup. It then creates MainActivity and
 * samples the top fragment every 100 ms of looper time. Each sample is the fragment's class name
 * plus every visible non-empty text in tree order, and a sample is printed only when it differs
 * from the previous one.
 */
package com.eltadex.happyfarm;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Pref;
import com.eltadex.happyfarm.application.App;
import com.eltadex.happyfarm.controller.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric against the server stand-in and prints what the screen shows.
 * Not a test: run it with the README's start command. -Drun.user=wechat starts with a stored
 * WeChat user (not the first start); -Drun.seconds=N runs N seconds of app time.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        Pref.edit().putString("apiEnv", "_test").commit();
        if ("wechat".equals(System.getProperty("run.user"))) {
            Pref.edit().putBoolean("first_install", false).commit();
            App.user().setWxCode("wx-code").setAccessKeyAndUserId(System.getProperty("run.key", "key_1")).remember();
        }
        // 重新走一次 Application 启动, 读取刚保存的 apiEnv
        App.instance().onCreate();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        String last = "";
        int seconds = Integer.getInteger("run.seconds", 5);
        // The loop runs seconds*10+1 times. With the default of 5 that is 51 samples over 5.0 s of
        // looper time, and the 30 ms real sleep gives network threads time to deliver.
        for (int i = 0; i <= seconds * 10; i++) {
            BaseFragment top = activity.current();
            String screen = (top == null ? "(none)" : top.getClass().getSimpleName())
                    + (top == null || top.getView() == null ? "" : " " + texts(top.getView(), new ArrayList<>()));
            if (!screen.equals(last)) {
                System.out.println("[screen] " + screen);
                last = screen;
            }
            // The first sample is taken right after create, so the screen as created is printed
            // before start, resume and visible run.
            if (i == 0) {
                controller.start().postCreate(null).resume().visible();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    private static List<String> texts(View view, List<String> out) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
