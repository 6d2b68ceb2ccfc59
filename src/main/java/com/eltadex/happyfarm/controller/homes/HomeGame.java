/*
 * H5 game page that adds a quick-buy flow: a gold overlay whose claim button plays a reward video,
 * and the video's completion is reported.
 */
package com.eltadex.happyfarm.controller.homes;

import com.android.base.controller.BaseFragment;
import com.eltadex.happyfarm.farm.dialog.OverlayGoldAd;
import com.eltadex.happyfarm.farm.utils.AdPosId;
import com.eltadex.happyfarm.support_buss.ad.base.AdVideo;
import com.eltadex.happyfarm.support_buss.ad.interfaces.IRewardVideo;
import com.eltadex.happyfarm.support_buss.ad.utils.AdReportUtil;
import com.eltadex.happyfarm.support_tech.browser.BrowserManor;

/**
 * 游戏页（H5）
 */
public class HomeGame extends BrowserManor {

    /**
     * 快速购买：弹出金币数，领取时看视频，看完上报
     */
    public void showAdWithGold(BaseFragment fragment, String gold, String ppb, String type) {
        // gold must be a decimal integer string, or parseInt throws; the video starts only when
        // the overlay's claim button is pressed.
        OverlayGoldAd.show(fragment, Integer.parseInt(gold), "快速购买", 0, () ->
                AdVideo.with(fragment, "快速购买", 0, new IRewardVideo() {
                    @Override
                    public void videoComplete() {
                        // Only the view is reported; no gold is credited in this method.
                        AdReportUtil.reportLookVideo();
                    }
                }, AdPosId.VIDEO_TASK).load());
    }
}
