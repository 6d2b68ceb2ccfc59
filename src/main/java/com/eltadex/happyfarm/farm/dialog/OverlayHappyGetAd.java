/*
 * Shows a coin-amount overlay with a 开心收下 button that runs the given call, and no close callback.
 */
package com.eltadex.happyfarm.farm.dialog;

import com.android.base.controller.BaseFragment;
import com.android.base.utils.Call;
import com.eltadex.happyfarm.views.overlay.common.HOverlay;

/**
 * 描述：开心领取弹窗，领取 → call
 */
public class OverlayHappyGetAd {

    public static void show(BaseFragment fragment, int coin, Call call) {
        // Example: coin 8 shows "+8".
        HOverlay.showAmount(fragment, "恭喜获得金币", "+" + coin, "开心收下", call, null);
    }
}
