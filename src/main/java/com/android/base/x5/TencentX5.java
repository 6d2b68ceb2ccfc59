package com.android.base.x5;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

/**
 * 腾讯 X5 内核
 */
public class TencentX5 {

    /**
     * 清除 X5 与系统 WebView 的缓存; isClearCookie 为 true 时也清除 cookie
     */
    public static void clearWebViewCache(Context context, boolean isClearCookie) {
        QbSdk.clearAllWebViewCache(context, isClearCookie);
    }
}
