/*
 * Touch listener that remembers the time of the last ACTION_DOWN and runs call when the next down
 * arrives within the timeout.
 */
package com.eltadex.happyfarm.views.other;

import android.view.MotionEvent;
import android.view.View;

import com.android.base.utils.Call;

/**
 * 双击: 两次按下相隔不到 300 毫秒时执行 call
 */
public class OnDoubleClickListener implements View.OnTouchListener {

    private static final long DOUBLE_TAP_TIMEOUT = 300;

    private final Call call;
    private long lastDownTime;

    public OnDoubleClickListener(Call call) {
        this.call = call;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (lastDownTime != 0 && event.getEventTime() - lastDownTime < DOUBLE_TAP_TIMEOUT) {
                // Resetting to 0 makes a third quick tap start a new pair instead of firing again;
                // e.g. downs at 1000, 1200 and 1400 ms fire once, at 1200.
                lastDownTime = 0;
                call.back();
            } else {
                lastDownTime = event.getEventTime();
            }
        }
        // Returning true consumes every touch event, so the view's own click handling never
        // receives any of them.
        return true;
    }
}
