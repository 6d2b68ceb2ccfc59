/*
 * H5 task page whose methods let the web content start reward videos and claim task rewards.
 * Videos are built with AdVideo and load, and on completion either report the task through
 * LoaderTask and show the returned amount, or show the daily amount directly. The reward overlay's
 * claim button reloads the web view. onResumeCurrent also runs an optional callback each time this
 * page becomes the visible page again.
 */
package com.eltadex.happyfarm.controller.homes;

import com.android.base.utils.Call;
import com.eltadex.happyfarm.farm.dialog.OverlayFeedAd;
import com.eltadex.happyfarm.farm.utils.AdPosId;
import com.eltadex.happyfarm.manager.helper.HUrlApp;
import com.eltadex.happyfarm.remote.base.ResponseObserver;
import com.eltadex.happyfarm.remote.loader.LoaderTask;
import com.eltadex.happyfarm.remote.model.VmResultInt;
import com.eltadex.happyfarm.support_buss.ad.base.AdVideo;
import com.eltadex.happyfarm.support_buss.ad.interfaces.IRewardVideo;
import com.eltadex.happyfarm.support_tech.browser.BrowserTaskManor;

/**
 * 任务页（H5）
 */
public class HomeTask extends BrowserTaskManor {

    public boolean isTaskNotificationJump;
    public boolean isBatteryJump;
    public int checkAppTaskId;
    public boolean isReadOuterTask;

    /**
     * Replaced, not added to, by each setOnResumeCurrentCall; null means no extra action on
     * resume.
     */
    private Call onResumeCurrentCall;

    public static HomeTask nevv() {
        HomeTask h = new HomeTask();
        // The URL and random tag are set here in the factory, before the page is pushed.
        h.url = HUrlApp.withDefaultForShort("task.html");
        h.setRandomTag();
        return h;
    }

    @Override
    public void onResumeCurrent() {
        // In MainActivity this runs when the page above this one is popped, and the callback runs
        // after the base handling.
        super.onResumeCurrent();
        if (onResumeCurrentCall != null) {
            onResumeCurrentCall.back();
        }
    }

    public void setOnResumeCurrentCall(Call call) {
        this.onResumeCurrentCall = call;
    }

    /**
     * 看完激励视频后上报任务完成
     */
    public void playRewardVideo(String taskId, int isDiamond) {
        AdVideo.with(this, "看视频赚任务", 0, new IRewardVideo() {
            @Override
            public void videoComplete() {
                // taskId must parse as an int; the server is told only after the video completes.
                requestTaskFinishReWard(Integer.parseInt(taskId));
            }
        }, AdPosId.VIDEO_TASK).load();
    }

    /**
     * 每日水滴：看完视频后弹出获得的数量
     */
    public void playSignVideo(int gold) {
        AdVideo.with(this, "每日水滴", 0, new IRewardVideo() {
            @Override
            public void videoComplete() {
                // The amount shown is the gold passed in by the caller, not a value from the
                // server.
                OverlayFeedAd.show(HomeTask.this, gold, "每日水滴", 1, () -> reLoadWebView());
            }
        }, AdPosId.VIDEO_TASK).load();
    }

    /**
     * 上报任务完成，弹出奖励并刷新页面
     */
    public void requestTaskFinishReWard(int taskId) {
        LoaderTask.getInstance().finishTask(String.valueOf(taskId))
                .subscribe(new ResponseObserver<VmResultInt>(disposable) {
                    @Override
                    public void onSuccess(VmResultInt vmResultInt) {
                        // The amount shown comes from the server's result for the finished task.
                        OverlayFeedAd.show(HomeTask.this, vmResultInt.result, "任务奖励", 1, () -> reLoadWebView());
                    }
                });
    }
}
