/*
 * Base class for the home-type pages that gives them an empty onInit.
 */
package com.eltadex.happyfarm.controller.base;

import com.android.base.controller.BaseFragment;

/**
 * 描述：首页类页面的基类
 */
public abstract class HomeBase extends BaseFragment {

    @Override
    public void onInit() {
    }
}
