package com.eltadex.happyfarm.utils;

public class OSUtils {
    /**
     * 小米设备的推送 token, 没有时为空
     */
    public static String MI_TOKEN;
}
