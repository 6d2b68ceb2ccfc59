/*
 * Holds device and network facts in static fields; init fills the Android id, device id and
 * network type, and every other field keeps its default. The device id comes from preferences: on
 * first run a random UUID is generated and saved, so later launches reuse it for as long as the
 * app's preferences are kept.
 */
package com.android.base.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.android.base.helper.Pref;

import java.util.UUID;

/**
 * 设备与渠道信息, 启动时由 init 填充
 */
public class AppInfo {
    public static String imei = "";
    public static String androidId = "";
    public static String market = "default";
    public static String market_pure = "default";
    public static String mac = "02:00:00:00:00:00";
    public static String macAddress = mac;
    public static String networkType = "";
    public static String imsi = "";
    public static String cellId = "";
    public static String lac = "";

    @SuppressLint("HardwareIds")
    public static void init(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null Android id becomes an empty string, so readers never see null.
        androidId = id == null ? "" : id;
        // 拿不到 IMEI, 用首次启动时生成并保存的设备号
        imei = Pref.get("deviceId", null);
        if (imei == null) {
            imei = UUID.randomUUID().toString();
            Pref.edit().putString("deviceId", imei).apply();
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // With no connectivity service or no active network the value is "none"; every non-Wi-Fi
        // type counts as "mobile".
        networkType = info == null ? "none" : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
