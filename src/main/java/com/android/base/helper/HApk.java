/*
 * Checks whether one app package is installed by asking the package manager for its info; a
 * not-found error means it is not installed.
 */
package com.android.base.helper;

import android.content.pm.PackageManager;

import com.eltadex.happyfarm.application.App;

/**
 * 已安装应用的查询
 */
public class HApk {

    /**
     * 微信是否已安装
     */
    public static boolean isInstalledWx() {
        try {
            App.instance().getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
