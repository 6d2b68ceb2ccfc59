/*
 * Collects the keep-alive settings the app still lacks, at most the battery optimization exemption
 * on API 23 and later, and opens the settings page for it.
 */
package com.eltadex.happyfarm.manager.helper;

import android.app.Activity;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：保活白名单
 */
public class IntentWrapper {

    /**
     * 还需加入的白名单；有则打开第一项的设置页，打开后告知 listener
     *
     * @return 为空表示都已加入
     */
    public static List<String> whiteListMatters(Activity activity, WeakReference<OnWrapperClickListener> listener) {
        List<String> matters = new ArrayList<>();
        // Below API 23 nothing is added, so the list comes back empty and no settings page opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !HBattary.isOpenBatteryPermisstion(activity)) {
            matters.add("忽略电池优化");
        }
        // The listener fires only when HBattary.openBattarOp returns true; it is held weakly, so a
        // listener already collected is skipped.
        if (!matters.isEmpty() && HBattary.openBattarOp(activity)) {
            OnWrapperClickListener l = listener.get();
            if (l != null) {
                l.onClick();
            }
        }
        return matters;
    }

    public interface OnWrapperClickListener {
        void onClick();
    }
}
