/*
 * Times an outside-browser reading task and grants its reward when the user comes back.
 * outerReadTask, reached through the abt singleton, registers a resume callback on HomeTask, opens
 * the URL, and posts a timer for the required number of seconds. If the timer fires before the
 * page resumes, the reward is requested on return; if not, the user gets a "not met" toast. For
 * fragments other than HomeTask the method does nothing.
 */
package com.eltadex.happyfarm.manager.helper;

import android.os.Bundle;
import android.os.Handler;

import com.android.base.controller.AbstractSingleTon;
import com.android.base.controller.BaseFragment;
import com.android.base.helper.Pref;
import com.android.base.helper.Toast;
import com.eltadex.happyfarm.controller.homes.HomeTask;
import com.eltadex.happyfarm.utils.WebUtils;
import com.eltadex.happyfarm.views.overlay.common.HOverlay;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 描述：处理deeplink的事件
 */
public class HDeepLinkHandler {

    /**
     * The singleton is built on first access, and that builds the Handler below on the calling
     * thread.
     */
    public static AbstractSingleTon<HDeepLinkHandler> abt = new AbstractSingleTon<HDeepLinkHandler>() {
        @Override
        protected HDeepLinkHandler newObj(Bundle param) {
            return new HDeepLinkHandler();
        }
    };

    /**
     * A no-argument Handler binds to the Looper of the thread that creates it, so the timer runs
     * there.
     */
    private Handler handler = new Handler();

    /**
     * 阅读时长的任务
     *
     * @param fragment
     * @param url
     * @param time
     */
    public void outerReadTask(BaseFragment fragment, String url, String time, int taskId) {
        // Each call gets its own flag and runnable, so a timer from an earlier call cannot mark
        // this task done.
        AtomicBoolean isTimeEnd = new AtomicBoolean(false);

        Runnable runnable = () -> {
            isTimeEnd.set(true);
        };


        if (fragment instanceof HomeTask) {
            HomeTask homeTask = (HomeTask) fragment;
            // On resume the reward or the toast is given only while isReadOuterTask is set, and
            // the flag is then cleared so a later resume does nothing. Removing the runnable stops
            // an unfinished timer from completing after the user has returned.
            homeTask.setOnResumeCurrentCall(() -> {
                if (homeTask.isReadOuterTask) {
                    if (isTimeEnd.get()) {
                        homeTask.requestTaskFinishReWard(taskId);
                    } else {
                        Toast.show("未达到任务要求哦~");
                    }
                    homeTask.isReadOuterTask = false;
                }
                handler.removeCallbacks(runnable);
            });

            // The key is per task, so choosing not to see the guide applies to one taskId only.
            String key = "read_guide_dont_tip" + taskId;

            if (Pref.getBoolean(key, false)) {
                homeTask.isReadOuterTask = true;
                WebUtils.openUrl(url);
                // time is in seconds: "30" posts the flag-setting runnable 30000 ms later. A
                // non-numeric time makes parseLong throw.
                handler.postDelayed(runnable, Long.parseLong(time) * 1000);
                return;
            }

            // When the guide is shown, the URL opens and the timer starts only from the overlay's
            // callback.
            HOverlay.showReadGuideOverlay(fragment, () -> {
                homeTask.isReadOuterTask = true;
                WebUtils.openUrl(url);
                handler.postDelayed(runnable, Long.parseLong(time) * 1000);
            }, time, taskId);
        }
    }
}
