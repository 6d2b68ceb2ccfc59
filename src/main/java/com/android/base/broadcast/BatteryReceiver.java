/*
 * Keeps the latest battery percentage in a static field that each battery broadcast this receiver
 * gets overwrites.
 */
package com.android.base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * 记录当前电量百分比
 */
public class BatteryReceiver extends BroadcastReceiver {
    public static int battery;

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Converts level to a percentage, e.g. level 45 of scale 50 gives 90; a zero or negative
        // scale leaves the raw level as it is.
        battery = scale > 0 ? level * 100 / scale : level;
    }
}
