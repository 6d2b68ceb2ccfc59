/*
 * Page for 邀请规则 that supplies its layout and view ids to BaseFragment and sets the action bar
 * title in onInit.
 */
package com.eltadex.happyfarm.farm.fragment;

import com.android.base.controller.BaseFragment;
import com.eltadex.happyfarm.R;

/**
 * Shown through the stack by pushing the instance that nevv returns.
 */
public class RuleFragment extends BaseFragment {

    public static RuleFragment nevv() {
        return new RuleFragment();
    }

    @Override
    public int layoutId() {
        return R.layout.rule_fragment;
    }

    @Override
    public int viewId() {
        return R.id.rule_fragment;
    }

    @Override
    public void onInit() {
        actionbar().setTitle("邀请规则");
    }
}
