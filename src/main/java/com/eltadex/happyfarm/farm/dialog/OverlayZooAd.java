/*
 * Shows a feed-amount overlay whose claim button runs the given call and which has no close
 * callback.
 */
package com.eltadex.happyfarm.farm.dialog;

import com.android.base.controller.BaseFragment;
import com.android.base.utils.Call;
import com.eltadex.happyfarm.views.overlay.common.HOverlay;

/**
 * 描述：外卖到了领取结果弹窗，领取 → call
 */
public class OverlayZooAd {

    public static void show(BaseFragment fragment, int feed, String desc, int type, int leftTimes, Call call) {
        // The desc, type and leftTimes parameters do not change what is shown.
        HOverlay.showAmount(fragment, "恭喜获得饲料", "+" + feed, "领取", call, null);
    }
}
