/*
 * Runs a browser page for a reading task: it loads url, and after time seconds it reports
 * completion to the server while a countdown shows the seconds left. onInit starts a delayed
 * runnable and a CountDownTimer with the same duration. Only the runnable's success callback sets
 * isReadTaskFinish, and both onDestroyView and onBackPressed read that flag. On close, a finished
 * read passes taskId to the FinishTaskListener; an unfinished one shows a toast. type picks which
 * server call reports completion.
 */
package com.eltadex.happyfarm.controller.task;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.view.View;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Toast;
import com.android.base.net.exception.ApiException;
import com.eltadex.happyfarm.remote.base.ResponseObserver;
import com.eltadex.happyfarm.remote.loader.LoaderFarm;
import com.eltadex.happyfarm.remote.loader.LoaderTask;
import com.eltadex.happyfarm.remote.model.ErrorLog;
import com.eltadex.happyfarm.remote.model.VmResultInt;
import com.eltadex.happyfarm.remote.model.VmResultString;
import com.eltadex.happyfarm.support_tech.browser.BrowserManor;

/**
 * 阅读任务页：阅读满指定时长后上报任务完成
 */

public class BrowserReadTask extends BrowserManor {
    /**
     * Values for type. Any other value makes the runnable do nothing.
     */
    public static final int TYPE_TASK = 0;
    public static final int TYPE_LUCKY = 1;

    private FinishTaskListener mListener;
    private CountDownTimer counter;
    private int type;
    private int taskId, gold, time;
    private Handler handler = new Handler();
    private Runnable runnable;
    private BaseFragment baseFragment;

    /**
     * waterMin and waterMax only appear as a range in the back-press toast. currentRemainTime
     * holds whole seconds left and becomes 0 when the countdown ends.
     */
    private int waterMin, waterMax, currentRemainTime;
    /**
     * Becomes true only in a finish call's onSuccess, so the countdown reaching zero alone does
     * not count.
     */
    boolean isReadTaskFinish;

    /**
     * Shorthand that uses TYPE_TASK.
     */
    public static BrowserReadTask nevv(BaseFragment baseFragment, String url, int time,
                                       int taskId, int waterMin, int waterMax) {
        return BrowserReadTask.nevv(baseFragment, url, time, taskId, waterMin, waterMax, TYPE_TASK);
    }

    /**
     * time is in seconds. url is stored on the inherited browser field that onInit loads.
     */
    public static BrowserReadTask nevv(BaseFragment baseFragment, String url, int time,
                                       int taskId, int waterMin, int waterMax, int type) {
        BrowserReadTask task = new BrowserReadTask();
        task.baseFragment = baseFragment;
        task.url = url;
        task.type = type;
        task.time = time;
        task.taskId = taskId;
        task.waterMin = waterMin;
        task.waterMax = waterMax;
        return task;
    }

    @Override
    public void onInit() {
        super.onInit();

        Toast.show("认真阅读" + time + "秒即可领取饲料!");
        vWeb.loadUrl(url);

        // Runs once on the main thread after the delay.
        runnable = () -> {
            switch (type) {
                case TYPE_TASK:
                    LoaderFarm.getInstance().getBusinessFinish(taskId)
                            .subscribe(new ResponseObserver<VmResultString>(disposable) {
                                @Override
                                public void onSuccess(VmResultString vmResult) {
                                    // For TYPE_TASK the response body is not checked; any success
                                    // marks the read finished.
                                    isReadTaskFinish = true;
                                }

                                @Override
                                public void onFailure(ApiException e) {
                                    super.onFailure(e);
                                    ErrorLog.uploadTopicGold("readTask", e.getDisplayMessage());
                                }
                            });

                    break;
                case TYPE_LUCKY:
                    LoaderTask.getInstance().luckyTaskFinish(taskId)
                            .subscribe(new ResponseObserver<VmResultInt>(disposable) {
                                @Override
                                public void onSuccess(VmResultInt vmResultInt) {
                                    // The result is passed back as the page result. A result of 0
                                    // or less still marks the read finished, but the value is
                                    // logged, e.g. 0 is uploaded as "0".
                                    setResultOk(vmResultInt.result);
                                    isReadTaskFinish = true;
                                    if (vmResultInt.result <= 0) {
                                        ErrorLog.uploadTopicGold("readTask", String.valueOf(vmResultInt.result));
                                    }
                                }

                                @Override
                                public void onFailure(ApiException e) {
                                    super.onFailure(e);
                                    ErrorLog.uploadTopicGold("readTask", e.getDisplayMessage());
                                }
                            });
                    break;
            }
        };
        // Seconds are converted to milliseconds, e.g. time 30 posts after 30000 ms.
        handler.postDelayed(runnable, time * 1000);

        counterInit(time).start();
    }


    private CountDownTimer counterInit(int seconds) {
        // One tick per second over seconds * 1000 ms.
        counter = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, e.g. 28980 ms left shows 28.
                currentRemainTime = (int) (millisUntilFinished / 1000);
                // When the views are missing, ticks only update currentRemainTime.
                if (vRlCountDown == null || vCountDownTime == null)
                    return;

                vRlCountDown.setVisibility(View.VISIBLE);
                vCountDownTime.setVisibility(View.VISIBLE);
                vCountDownTime.setText(Html.fromHtml("还需阅读 <font color = \"#F9ECC7\">"
                        + currentRemainTime + "</font>" + "秒即可完成任务"));

            }

            @Override
            public void onFinish() {
                currentRemainTime = 0;
                if (vRlCountDown == null || vCountDownTime == null)
                    return;

                vRlCountDown.setVisibility(View.VISIBLE);
                vCountDownTime.setVisibility(View.VISIBLE);
                vCountDownTime.setText("恭喜已完成任务!");
            }
        };
        return counter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This check uses the flag, not the countdown. If the server call failed or has not
        // returned, the toast appears even after the countdown showed completion.
        if (!isReadTaskFinish) {
            Toast.show("未达到任务要求哦~");
        } else {
            if (mListener != null) {
                mListener.finish(taskId);
            }
        }
        if (handler != null) {
            // Removing the runnable means nothing is reported if the page closes before the time
            // is up, and the countdown stops with the page. Setting handler to null makes a
            // repeated call skip this block.
            handler.removeCallbacks(runnable);
            counter.cancel();
            handler = null;
        }
    }

    /**
     * Time in milliseconds of the last back press that was blocked.
     */
    long touchOne;

    @Override
    public boolean onBackPressed() {
        // Before the read is finished, the first back press shows a toast and consumes the event.
        // A second press within 2000 ms closes the page, e.g. presses at 0 and 1500 ms close it,
        // while 0 and 2500 ms show the toast again.
        if (!isReadTaskFinish) {
            if (System.currentTimeMillis() - touchOne < 2000)
                return super.onBackPressed();
            Toast.show("继续阅读可获得" + waterMin + "-" + waterMax + "饲料");
            touchOne = System.currentTimeMillis();
            return true;
        }
        return super.onBackPressed();
    }


    /**
     * The listener is called from onDestroyView only when the read finished. It receives taskId.
     */
    public void setFinishTaskListener(FinishTaskListener mListener) {
        this.mListener = mListener;
    }

    public interface FinishTaskListener {
        void finish(int value);
    }
}
