/*
 * Shows a centered progress spinner over a page's root view; the first begin adds the spinner, and
 * after that begin and end only toggle its visibility.
 */
package com.android.base.helper;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 盖在页面上的加载圈
 */
public class Loading {
    private final View view;
    private ProgressBar vProgress;

    private Loading(View view) {
        this.view = view;
    }

    public static Loading web(View view) {
        return new Loading(view);
    }

    public void begin() {
        // Only a ViewGroup root can take the spinner; otherwise vProgress stays null and both
        // begin and end do nothing.
        if (vProgress == null && view instanceof ViewGroup) {
            vProgress = new ProgressBar(view.getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            ((ViewGroup) view).addView(vProgress, lp);
        }
        Ui.show(vProgress);
    }

    public void end() {
        Ui.hide(vProgress);
    }
}
