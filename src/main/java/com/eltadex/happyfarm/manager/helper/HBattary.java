/*
 * Checks whether the app is exempt from battery optimization, and opens the system request screen
 * to ask for the exemption.
 */
package com.eltadex.happyfarm.manager.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * 描述：电池优化白名单
 */
public class HBattary {

    /**
     * 是否已忽略电池优化
     */
    public static boolean isOpenBatteryPermisstion(Activity activity) {
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // Reflects the current system setting each time and is not cached.
        return pm.isIgnoringBatteryOptimizations(activity.getPackageName());
    }

    /**
     * 申请忽略电池优化，返回是否打开了申请页
     */
    public static boolean openBattarOp(Activity activity) {
        // The package: URI points the system screen at this app's own package.
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            // Returns right after starting the screen; true means the screen opened, not that the
            // user allowed it, so call isOpenBatteryPermisstion again afterwards.
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
