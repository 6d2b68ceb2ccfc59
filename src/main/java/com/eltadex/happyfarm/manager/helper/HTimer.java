/*
 * Cancels the given CountDownTimer; a null timer throws NullPointerException.
 */
package com.eltadex.happyfarm.manager.helper;

import android.os.CountDownTimer;

/**
 * 计时器
 */
public class HTimer {

    public static void releaseTimer(CountDownTimer timer) {
        timer.cancel();
    }
}
