/*
 * Checks whether AppInfo.market exactly matches one of a fixed channel list; the match is
 * case-sensitive, and a null market gives false.
 */
package com.eltadex.happyfarm.manager.helper;

import com.android.base.config.AppInfo;

import java.util.Arrays;
import java.util.List;

/**
 * 描述：渠道
 */
public class HMarket {

    // 不展示开屏广告的渠道
    private static final List<String> NO_AD_MARKETS = Arrays.asList("huawei", "xiaomi", "oppo", "vivo");

    public static boolean isNoAdMarket() {
        return NO_AD_MARKETS.contains(AppInfo.market);
    }
}
