/*
 * Page for 我的收益 that supplies its layout and view ids to BaseFragment and sets the action bar
 * title in onInit.
 */
package com.eltadex.happyfarm.controller.other;

import com.android.base.controller.BaseFragment;
import com.eltadex.happyfarm.R;

/**
 * Shown through the stack by pushing the instance that nevv returns.
 */
public class IncomeIndex extends BaseFragment {

    public static IncomeIndex nevv() {
        return new IncomeIndex();
    }

    @Override
    public int layoutId() {
        return R.layout.income_index;
    }

    @Override
    public int viewId() {
        return R.id.income_index;
    }

    @Override
    public void onInit() {
        actionbar().setTitle("我的收益");
    }
}
