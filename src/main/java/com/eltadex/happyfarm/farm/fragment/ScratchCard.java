/*
 * Page for 刮刮乐 that supplies its layout and view ids to BaseFragment and sets the action bar title
 * in onInit.
 */
package com.eltadex.happyfarm.farm.fragment;

import com.android.base.controller.BaseFragment;
import com.eltadex.happyfarm.R;

/**
 * Shown through the stack by pushing the instance that nevv returns.
 */
public class ScratchCard extends BaseFragment {

    public static ScratchCard nevv() {
        return new ScratchCard();
    }

    @Override
    public int layoutId() {
        return R.layout.scratch_card;
    }

    @Override
    public int viewId() {
        return R.id.scratch_card;
    }

    @Override
    public void onInit() {
        actionbar().setTitle("刮刮乐");
    }
}
