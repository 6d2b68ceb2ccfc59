/*
 * Shows a gold-amount overlay through HOverlay in which claiming runs the given call and closing
 * runs nothing.
 */
package com.eltadex.happyfarm.farm.dialog;

import com.android.base.controller.BaseFragment;
import com.android.base.utils.Call;
import com.eltadex.happyfarm.views.overlay.common.HOverlay;

/**
 * 描述：获得金币弹窗，领取 → call
 */
public class OverlayGoldAd {

    public static void show(BaseFragment fragment, int gold, String desc, int type, Call call) {
        // Example: gold 50 shows "+50"; desc and type are not used.
        HOverlay.showAmount(fragment, "恭喜获得金币", "+" + gold, "领取", call, null);
    }
}
