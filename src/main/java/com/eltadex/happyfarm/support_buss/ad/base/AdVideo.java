/*
 * Loads and plays a rewarded video through the ad SDK on the fragment's activity: with() stores
 * the fragment, reward handler and position, errorCall and setTimeIllegalCall add optional
 * handlers, and load() starts the request. Completion always goes to the IRewardVideo, which is
 * called without a null check; error and time-illegal events reach their handlers only when set.
 */
package com.eltadex.happyfarm.support_buss.ad.base;

import com.android.base.controller.BaseFragment;
import com.android.base.utils.Call;
import com.coohua.adsdkgroup.AdSDK;
import com.eltadex.happyfarm.support_buss.ad.interfaces.IRewardVideo;

/**
 * 描述：激励视频
 */
public class AdVideo {

    public interface ErrorCall {
        void back(String error);
    }

    private BaseFragment fragment;
    private int posId;
    private IRewardVideo rewardVideo;
    private ErrorCall errorCall;
    private Call timeIllegalCall;

    public static AdVideo with(BaseFragment fragment, String desc, int type, IRewardVideo rewardVideo, int posId) {
        AdVideo ad = new AdVideo();
        ad.fragment = fragment;
        ad.rewardVideo = rewardVideo;
        ad.posId = posId;
        return ad;
    }

    public AdVideo errorCall(ErrorCall errorCall) {
        this.errorCall = errorCall;
        return this;
    }

    public AdVideo setTimeIllegalCall(Call timeIllegalCall) {
        this.timeIllegalCall = timeIllegalCall;
        return this;
    }

    public void load() {
        // Handlers are fields read when the SDK calls back, so setting them after load() still
        // takes effect.
        AdSDK.instance().loadRewardVideo(fragment.activity(), posId, new AdSDK.RewardVideoListener() {
            @Override
            public void onComplete() {
                rewardVideo.videoComplete();
            }

            @Override
            public void onError(String error) {
                if (errorCall != null) {
                    errorCall.back(error);
                }
            }

            @Override
            public void onTimeIllegal() {
                if (timeIllegalCall != null) {
                    timeIllegalCall.back();
                }
            }
        });
    }
}
