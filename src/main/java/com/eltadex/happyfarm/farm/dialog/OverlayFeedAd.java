/*
 * Shows a feed-amount overlay through HOverlay, where claiming runs the given call and closing
 * runs an optional close callback.
 */
package com.eltadex.happyfarm.farm.dialog;

import com.android.base.controller.BaseFragment;
import com.android.base.utils.Call;
import com.eltadex.happyfarm.views.overlay.common.HOverlay;

/**
 * 描述：获得饲料弹窗，领取 → call，关闭 → closeCall
 */
public class OverlayFeedAd {

    private Call closeCall;

    /**
     * The desc and type parameters are not passed to the overlay.
     */
    public static OverlayFeedAd show(BaseFragment fragment, int feed, String desc, int type, Call call) {
        OverlayFeedAd o = new OverlayFeedAd();
        // The lambda reads o.closeCall when the overlay closes, not when it is shown, so
        // setCloseCall still works on the returned object after show.
        HOverlay.showAmount(fragment, "恭喜获得饲料", "+" + feed, "领取", call, () -> {
            if (o.closeCall != null) {
                o.closeCall.back();
            }
        });
        return o;
    }

    public OverlayFeedAd setCloseCall(Call closeCall) {
        this.closeCall = closeCall;
        return this;
    }
}
