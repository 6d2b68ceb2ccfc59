/*
 * Reads and edits one private preferences file named by NAME, which is fetched through the app
 * context on every call. Changes made through the editor from edit() take effect only when the
 * caller applies or commits it.
 */
package com.android.base.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.eltadex.happyfarm.application.App;

/**
 * 应用的 SharedPreferences
 */
public class Pref {
    public static final String NAME = "app";

    private static SharedPreferences sp() {
        return App.instance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String get(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static SharedPreferences.Editor edit() {
        return sp().edit();
    }
}
