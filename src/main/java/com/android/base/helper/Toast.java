/*
 * Shows short toasts through the app context; showOnce drops quick repeats of the same text.
 */
package com.android.base.helper;

import com.eltadex.happyfarm.application.App;

public class Toast {
    private static String lastText;
    private static long lastTime;

    public static void show(String text) {
        android.widget.Toast.makeText(App.instance(), text, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * 同一句话 2 秒内只提示一次
     */
    public static void showOnce(String text) {
        long now = System.currentTimeMillis();
        // A repeat of the last text less than 2000 ms after it is skipped and does not extend the
        // window; a null text is always shown.
        if (text != null && text.equals(lastText) && now - lastTime < 2000) {
            return;
        }
        lastText = text;
        lastTime = now;
        show(text);
    }
}
