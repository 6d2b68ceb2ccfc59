/*
 * Page for 排行榜 that supplies its layout and view ids to BaseFragment and sets the action bar title
 * in onInit.
 */
package com.eltadex.happyfarm.farm.fragment;

import com.android.base.controller.BaseFragment;
import com.eltadex.happyfarm.R;

/**
 * Shown through the stack by pushing the instance that nevv returns.
 */
public class DropOrder extends BaseFragment {

    public static DropOrder nevv() {
        return new DropOrder();
    }

    @Override
    public int layoutId() {
        return R.layout.drop_order;
    }

    @Override
    public int viewId() {
        return R.id.drop_order;
    }

    @Override
    public void onInit() {
        actionbar().setTitle("排行榜");
    }
}
