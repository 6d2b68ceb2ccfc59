/*
 * Throttles clicks with one static timestamp shared by every caller in the process.
 */
package com.eltadex.happyfarm.utils;

/**
 * 描述：防止连续点击
 */
public class AdClickUtils {

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * @return true 距上次点击已超过间隔，可以响应
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        // The timestamp updates on every call, even rejected ones; e.g. taps 600 ms apart keep
        // returning false, because each gap is under 1000 ms.
        lastClickTime = curClickTime;
        return flag;
    }
}
