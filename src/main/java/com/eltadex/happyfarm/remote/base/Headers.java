/*
 * Builds the common request header map from one static map that every call shares. Fields that
 * rarely change are filled only when absent, so a value read on the first call is kept for the
 * life of the process. gps is rewritten on every call, and accessKey is removed and re-added to
 * match the current user.
 */
package com.eltadex.happyfarm.remote.base;

import android.os.Build;

import androidx.collection.ArrayMap;

import com.android.base.application.PkgModifyManager;
import com.android.base.config.AppInfo;
import com.android.base.helper.Pref;
import com.android.base.utils.Str;
import com.eltadex.happyfarm.application.App;
import com.eltadex.happyfarm.manager.helper.HLocation;

import java.util.Map;

public class Headers {

    /**
     * The same instance is returned to every caller, so a change one caller makes to it shows up
     * in later requests.
     */
    private static Map<String, Object> params = new ArrayMap<>();

    /**
     * 公共请求头，缺失的字段只填充一次；gps 每次更新，登录后附带 accessKey
     * @return
     */
    public static Map<String, Object> headers() {
        if (!params.containsKey("deviceId")) {
            params.put("deviceId", AppInfo.imei);
        }
        if (!params.containsKey("brand")) {
            params.put("brand", Build.MANUFACTURER);
        }
        if (!params.containsKey("bs")) {
            params.put("bs", "default");
        }
        if (!params.containsKey("appVersion")) {
            params.put("appVersion", "1.1.1");
        }
        if (!params.containsKey("os")) {
            params.put("os", "android");
        }
        if (!params.containsKey("channel")) {
            params.put("channel", AppInfo.market);
        }
        if (!params.containsKey("romVersion")) {
            params.put("romVersion", "default");
        }
        if (!params.containsKey("osVersion")) {
            params.put("osVersion", android.os.Build.VERSION.RELEASE);
        }
        if (!params.containsKey("pkg")) {
            params.put("pkg", "com.eltadex.happyfarm");
        }
        if (!params.containsKey("pkgId")) {
            params.put("pkgId", PkgModifyManager.strategy().pkgId());
        }
        if (!params.containsKey("oaid")) {
            params.put("oaid", Pref.get("oaid", ""));
        }
        if (!params.containsKey("appId")) {
            params.put("appId", PkgModifyManager.strategy().appId());
        }
        // Overwritten on each call so the header follows the latest location, written as latitude
        // then longitude, e.g. "31.2,121.5".
        params.put("gps", HLocation.getLat() + "," + HLocation.getLon());

        if (!params.containsKey("mac")) {
            params.put("mac", AppInfo.macAddress);
        }

        // Removed first so a key left from a logged-out user is not sent; it comes back only when
        // a user exists and its key is non-empty.
        params.remove("accessKey");
        if (App.user() != null) {
            String accessKey = App.user().getAccessKey();
            if (Str.notEmpty(accessKey)) {//校验下，不能为空
                params.put("accessKey", accessKey);
            }
        }
        return params;
    }

}
