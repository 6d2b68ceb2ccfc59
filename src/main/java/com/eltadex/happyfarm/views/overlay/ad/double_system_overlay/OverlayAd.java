/*
 * Shows a gold reward dialog through HOverlay.showAmount and returns a handle with chained
 * setters. Button and close share one lambda that reads dismissCall at click time, so calling
 * setDismissCall after show still works. setCountDownTime uses vClose, which is assigned only when
 * the show callback runs.
 */
package com.eltadex.happyfarm.views.overlay.ad.double_system_overlay;

import android.view.View;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Ui;
import com.android.base.utils.Call;
import com.eltadex.happyfarm.R;
import com.eltadex.happyfarm.views.overlay.common.HOverlay;

/**
 * 描述：金币奖励弹窗，倒计时后才能关闭，关掉时 → dismissCall
 */
public class OverlayAd {
    public static final int TYPE_NORMAL = 0;

    private View vClose;
    private Call dismissCall;

    public static OverlayAd show(BaseFragment fragment, int gold, String desc, int type, int pos) {
        OverlayAd o = new OverlayAd();
        Call onDismiss = () -> {
            if (o.dismissCall != null) {
                o.dismissCall.back();
            }
        };
        HOverlay.showAmount(fragment, "恭喜获得金币", "+" + gold, "领取", onDismiss, onDismiss,
                (overlay, view) -> o.vClose = view.findViewById(R.id.close));
        return o;
    }

    /**
     * 关闭按钮在 time 秒后出现，0 为立即可关
     */
    public OverlayAd setCountDownTime(int time) {
        Ui.hide(vClose);
        // The delay is time*1000L ms, e.g. 3 gives 3000; the long literal keeps large values from
        // int overflow.
        vClose.postDelayed(() -> Ui.show(vClose), time * 1000L);
        return this;
    }

    public OverlayAd setDismissCall(Call dismissCall) {
        this.dismissCall = dismissCall;
        return this;
    }
}
