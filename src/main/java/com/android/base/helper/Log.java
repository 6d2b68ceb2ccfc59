/*
 * Logs errors under one fixed tag; String.valueOf turns a null message into "null".
 */
package com.android.base.helper;

public class Log {
    private static final String TAG = "happyfarm";

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
