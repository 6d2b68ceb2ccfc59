/*
 * Application entry point that sets up process-wide state once at startup and keeps the signed-in
 * user in static fields for the rest of the app. onCreate picks the API environment, fills the
 * screen metrics in Ui, registers a battery receiver and loads the saved User from Pref. The
 * static accessors are valid only after onCreate has run. Changes go through User setters followed
 * by remember, which writes them back to Pref.
 */
package com.eltadex.happyfarm.application;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.DisplayMetrics;

import com.android.base.broadcast.BatteryReceiver;
import com.android.base.config.AppInfo;
import com.android.base.helper.Pref;
import com.android.base.helper.Ui;
import com.android.base.net.Host;
import com.android.base.utils.Str;

public class App extends Application {
    private static App instance;
    /**
     * Replaced as a whole by logout and otherwise mutated in place through the User setters.
     */
    private static User user;
    private static boolean restrict;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 接口环境由彩蛋页保存, 默认正式环境
        Host.setCurrentEnv(Pref.get("apiEnv", Host.ENV_RELEASE));
        AppInfo.init(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Ui.width = metrics.widthPixels;
        // Pixel metrics captured once at startup; they are not refreshed here on rotation or
        // configuration changes.
        Ui.height = metrics.heightPixels;
        Ui.density = metrics.density;
        Ui.densityDpi = metrics.densityDpi;
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so it has to be registered in code rather
        // than in the manifest.
        registerReceiver(new BatteryReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        user = User.load();
    }

    public static App instance() {
        return instance;
    }

    public static User user() {
        return user;
    }

    public static String userId() {
        // Throws if called before onCreate has loaded the user.
        return user.getUserId();
    }

    /**
     * 只注册了设备、没有微信登录的用户
     */
    public static boolean isAnonymous() {
        // Str.empty treats both a null and a "" wxCode as anonymous.
        return Str.empty(user.getWxCode());
    }

    /**
     * 是否处于受限区
     */
    public static boolean isRestrict() {
        return restrict;
    }

    public static void logout() {
        // Every field of the new User is null, and remember writes those nulls back so a later
        // load reads no saved account.
        user = new User();
        user.remember();
    }

    public static class User {
        private String accessKey;
        private String userId;
        private String wxCode;
        private String mobile;

        /**
         * Each field defaults to null when its key was never saved.
         */
        static User load() {
            User u = new User();
            u.accessKey = Pref.get("accessKey", null);
            u.userId = Pref.get("userId", null);
            u.wxCode = Pref.get("wxCode", null);
            u.mobile = Pref.get("mobile", null);
            return u;
        }

        public String getAccessKey() {
            return accessKey;
        }

        public String getUserId() {
            return userId;
        }

        public String getWxCode() {
            return wxCode;
        }

        public String getMobile() {
            return mobile;
        }

        public User setWxCode(String wxCode) {
            this.wxCode = wxCode;
            return this;
        }

        /**
         * accessKey 形如 "xxx_用户id", 用户 id 取最后一个下划线之后的部分
         */
        public User setAccessKeyAndUserId(String accessKey) {
            this.accessKey = accessKey;
            // Example: "abc_42" yields userId "42"; with no underscore, lastIndexOf gives -1, so
            // +1 is 0 and the whole key becomes the id.
            this.userId = accessKey == null ? null : accessKey.substring(accessKey.lastIndexOf('_') + 1);
            return this;
        }

        /**
         * The only path that saves changes; the setters on their own touch memory only.
         */
        public void remember() {
            Pref.edit()
                    .putString("accessKey", accessKey)
                    .putString("userId", userId)
                    .putString("wxCode", wxCode)
                    .putString("mobile", mobile)
                    .apply();
        }
    }
}
