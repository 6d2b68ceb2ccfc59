/*
 * Shows an amount dialog titled by the given strategy, with "+" plus the value as the amount; the
 * button runs call, and close has no callback.
 */
package com.eltadex.happyfarm.views.overlay.ad.game_system_overlay;

import com.android.base.controller.BaseFragment;
import com.android.base.utils.Call;
import com.eltadex.happyfarm.views.overlay.common.HOverlay;

/**
 * 描述：游戏系统弹窗，标题按种类，领取 → call
 */
public class OverlayGameSystemPro {

    public static void show(BaseFragment fragment, String value, String time, String elementUri, int inviteTicket,
                            IGameOverlayStrategy strategy, Call call) {
        HOverlay.showAmount(fragment, strategy.title(), "+" + value, "领取", call, null);
    }
}
