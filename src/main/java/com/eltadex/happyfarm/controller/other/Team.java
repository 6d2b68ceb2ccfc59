/*
 * Page for 我的团队 that supplies its layout and view ids to BaseFragment and sets the action bar
 * title in onInit.
 */
package com.eltadex.happyfarm.controller.other;

import com.android.base.controller.BaseFragment;
import com.eltadex.happyfarm.R;

/**
 * Shown through the stack by pushing the instance that nevv returns.
 */
public class Team extends BaseFragment {

    public static Team nevv() {
        return new Team();
    }

    @Override
    public int layoutId() {
        return R.layout.team;
    }

    @Override
    public int viewId() {
        return R.id.team;
    }

    @Override
    public void onInit() {
        actionbar().setTitle("我的团队");
    }
}
