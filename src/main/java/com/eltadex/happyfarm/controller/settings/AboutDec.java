/*
 * Bare fragment that inflates the about_dec layout and only sets the action bar title, with no
 * clicks handled.
 */
package com.eltadex.happyfarm.controller.settings;

import com.android.base.controller.BaseFragment;
import com.eltadex.happyfarm.R;

public class AboutDec extends BaseFragment {
    public static AboutDec nevv() {
        return new AboutDec();
    }

    @Override
    public int viewId() {
        return R.layout.about_dec;
    }

    @Override
    public int layoutId() {
        return R.layout.about_dec;
    }

    @Override
    public void onInit() {
        actionbar().setTitle("关于PPB");
    }
}
