/*
 * Builds request signing values: an MD5 of the random value joined to the version, and a base64 of
 * the device id for the base-key header.
 */
package com.eltadex.happyfarm.manager.helper;

import android.util.Base64;

import com.android.base.config.AppInfo;
import com.android.base.remote.encrypt.MD5Util;

import java.nio.charset.StandardCharsets;

public class HApi {
    /**
     * 接口签名: 随机数与版本号拼接后取 md5
     */
    public static String sign(String rnd, String appVersion) {
        // The strings are joined with no separator: rnd "12" and version "3.4" hash "123.4", the
        // same as rnd "123" with version ".4".
        return MD5Util.MD5(rnd + appVersion);
    }

    /**
     * base-key 请求头: 设备号的 base64
     */
    public static String getBaseKey() {
        // NO_WRAP keeps the output free of line breaks so it can go in a header; AppInfo.imei must
        // be set by AppInfo.init first, since getBytes on null throws.
        return Base64.encodeToString(AppInfo.imei.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
