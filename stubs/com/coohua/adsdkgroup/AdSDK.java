// Stand-in for the ad SDK (com.coohua.adsdkgroup): no ad network; splash has no fill, the reward video plays to its end.
package com.coohua.adsdkgroup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class AdSDK {

    public interface SplashListener {
        void onLoad(Object ad);

        void onError(String error);

        void onClick();

        void onDismiss();
    }

    public interface RewardVideoListener {
        void onComplete();

        void onError(String error);

        void onTimeIllegal();
    }

    private static final AdSDK INSTANCE = new AdSDK();

    private final Handler main = new Handler(Looper.getMainLooper());
    private String userId;
    private boolean videoFill = true;

    public static AdSDK instance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Lets a test make the next reward videos fail to load. */
    public void setVideoFill(boolean videoFill) {
        this.videoFill = videoFill;
    }

    public boolean hasDownLoadAdTask() {
        return false;
    }

    public void startReadTask(Activity activity, String url, Runnable onFinish) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void startDownLoadAdTask(Activity activity) {
        // no download task here
    }

    public void loadSplash(Activity activity, ViewGroup container, int posId, SplashListener listener) {
        main.post(() -> listener.onError("no fill"));
    }

    public void loadRewardVideo(Activity activity, int posId, RewardVideoListener listener) {
        main.post(() -> {
            if (videoFill) {
                listener.onComplete();
            } else {
                listener.onError("no fill");
            }
        });
    }
}
