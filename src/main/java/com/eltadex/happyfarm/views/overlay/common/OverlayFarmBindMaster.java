/*
 * Delegates to OverlayBindMaster.showInsertInviteCode with the same fragment and callback, so
 * changes there apply here too.
 */
package com.eltadex.happyfarm.views.overlay.common;

import com.android.base.controller.BaseFragment;
import com.android.base.utils.Call;

/**
 * 描述：农场里填写邀请码，与 OverlayBindMaster 相同
 */
public class OverlayFarmBindMaster {

    public static void showInsertInviteCode(BaseFragment fragment, Call call) {
        OverlayBindMaster.showInsertInviteCode(fragment, call);
    }
}
