/*
 * Page for 我的算力 that supplies its layout and view ids to BaseFragment and sets the action bar
 * title in onInit.
 */
package com.eltadex.happyfarm.controller.page;

import com.android.base.controller.BaseFragment;
import com.eltadex.happyfarm.R;

/**
 * The nevv factory only creates the instance; no arguments are set.
 */
public class ComputeAbilityPage extends BaseFragment {

    public static ComputeAbilityPage nevv() {
        return new ComputeAbilityPage();
    }

    @Override
    public int layoutId() {
        return R.layout.compute_ability_page;
    }

    @Override
    public int viewId() {
        return R.id.compute_ability_page;
    }

    @Override
    public void onInit() {
        actionbar().setTitle("我的算力");
    }
}
