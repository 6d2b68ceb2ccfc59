/*
 * Opens the system notification settings screen for this app's package.
 */
package com.eltadex.happyfarm.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/**
 * 描述：通知权限
 */
public class NotificationUtils {

    /**
     * 打开本应用的通知设置页
     */
    public static void openNotification(Activity activity) {
        // ACTION_APP_NOTIFICATION_SETTINGS exists from API 26; startActivity throws
        // ActivityNotFoundException when no activity handles it.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
    }
}
