/*
 * Page for 大转盘 that supplies its layout and view ids to BaseFragment and sets the action bar title
 * in onInit.
 */
package com.eltadex.happyfarm.farm.fragment;

import com.android.base.controller.BaseFragment;
import com.eltadex.happyfarm.R;

/**
 * Shown through the stack by pushing the instance that nevv returns.
 */
public class LuckWheel extends BaseFragment {

    public static LuckWheel nevv() {
        return new LuckWheel();
    }

    @Override
    public int layoutId() {
        return R.layout.luck_wheel;
    }

    @Override
    public int viewId() {
        return R.id.luck_wheel;
    }

    @Override
    public void onInit() {
        actionbar().setTitle("大转盘");
    }
}
