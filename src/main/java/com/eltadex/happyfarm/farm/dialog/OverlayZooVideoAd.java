/*
 * Shows a feed-amount overlay whose button plays a reward video, and the caller's call runs only
 * once that video completes.
 */
package com.eltadex.happyfarm.farm.dialog;

import com.android.base.controller.BaseFragment;
import com.android.base.utils.Call;
import com.eltadex.happyfarm.farm.utils.AdPosId;
import com.eltadex.happyfarm.support_buss.ad.base.AdVideo;
import com.eltadex.happyfarm.support_buss.ad.interfaces.IRewardVideo;
import com.eltadex.happyfarm.views.overlay.common.HOverlay;

/**
 * 描述：外卖到了弹窗，看完视频 → call
 */
public class OverlayZooVideoAd {

    /**
     * call is invoked with no null check, so it must be non-null; desc, type and leftTimes are not
     * used.
     */
    public static void show(BaseFragment fragment, int fodders, String desc, int type, int leftTimes, Call call) {
        HOverlay.showAmount(fragment, "外卖到了", "+" + fodders, "看视频领取", () ->
                AdVideo.with(fragment, "外卖到了", 0, new IRewardVideo() {
                    @Override
                    public void videoComplete() {
                        // Runs only on videoComplete, so the reward is never given for pressing
                        // the button alone.
                        call.back();
                    }
                }, AdPosId.VIDEO_TASK).load(), null);
    }
}
