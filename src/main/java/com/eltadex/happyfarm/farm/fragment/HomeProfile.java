/*
 * Profile page that sets its title and opens the settings page from the settings view.
 */
package com.eltadex.happyfarm.farm.fragment;

import com.android.base.controller.BaseFragment;
import com.eltadex.happyfarm.R;
import com.eltadex.happyfarm.controller.settings.Settings;

/**
 * Its layout must contain a view with id settings, which onInit looks up.
 */
public class HomeProfile extends BaseFragment {

    public static HomeProfile nevv() {
        return new HomeProfile();
    }

    @Override
    public int layoutId() {
        return R.layout.home_profile;
    }

    @Override
    public int viewId() {
        return R.id.home_profile;
    }

    @Override
    public void onInit() {
        actionbar().setTitle("个人中心");
        // Each tap pushes a new Settings page.
        findView(R.id.settings).setOnClickListener(v -> open(Settings.nevv()));
    }
}
