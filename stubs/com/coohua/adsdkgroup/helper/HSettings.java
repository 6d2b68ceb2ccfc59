// Stand-in for the ad SDK (com.coohua.adsdkgroup): opens the system usage-access settings.
package com.coohua.adsdkgroup.helper;

import android.app.ActivityThread;
import android.content.Intent;
import android.provider.Settings;

public class HSettings {

    public static void startUsageStats() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityThread.currentApplication().startActivity(intent);
    }
}
