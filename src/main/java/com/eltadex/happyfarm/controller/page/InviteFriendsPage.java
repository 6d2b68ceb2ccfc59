/*
 * Page for 邀请好友 that supplies its layout and view ids to BaseFragment and sets the action bar
 * title in onInit.
 */
package com.eltadex.happyfarm.controller.page;

import com.android.base.controller.BaseFragment;
import com.eltadex.happyfarm.R;

/**
 * The nevv factory only creates the instance; no arguments are set.
 */
public class InviteFriendsPage extends BaseFragment {

    public static InviteFriendsPage nevv() {
        return new InviteFriendsPage();
    }

    @Override
    public int layoutId() {
        return R.layout.invite_friends_page;
    }

    @Override
    public int viewId() {
        return R.id.invite_friends_page;
    }

    @Override
    public void onInit() {
        actionbar().setTitle("邀请好友");
    }
}
