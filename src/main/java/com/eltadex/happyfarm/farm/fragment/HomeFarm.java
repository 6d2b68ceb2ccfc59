/*
 * Farm home page, a game page flagged as a home tab, that loads index.html. It listens on the
 * event bus between onInit and onDestroy and turns the tab events into pushes of the task or
 * profile page. showWheelWindow opens the wheel page the same way.
 */
package com.eltadex.happyfarm.farm.fragment;

import com.eltadex.happyfarm.controller.homes.HomeGame;
import com.eltadex.happyfarm.controller.homes.HomeTask;
import com.eltadex.happyfarm.manager.helper.HEventBus;
import com.eltadex.happyfarm.manager.helper.HUrlApp;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：农场首页(H5)
 */
public class HomeFarm extends HomeGame {

    public static HomeFarm nevv() {
        HomeFarm h = new HomeFarm();
        h.url = HUrlApp.withDefaultForShort("index.html");
        // Set in the factory so the flag is in place before the page is pushed.
        h.setIsHomeTab(true);
        return h;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Registered in onInit and unregistered in onDestroy, so events reach only a page that is
        // alive.
        HEventBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HEventBus.unRegister(this);
    }

    /**
     * 底部 tab 的跳转（ne://tab_task、ne://tab_me）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventArrive(String event) {
        // The cases compare by string equality; any other event string falls to default and is
        // ignored.
        switch (event) {
            case HEventBus.EventBusKey.OPEN_TASK:
                // Each event pushes a fresh page, so repeated events stack repeated pages.
                open(HomeTask.nevv());
                break;
            case HEventBus.EventBusKey.OPEN_ME:
                open(HomeProfile.nevv());
                break;
            default:
                break;
        }
    }

    /**
     * 大转盘
     */
    public void showWheelWindow() {
        // Pushes a new wheel page on every call.
        open(LuckWheel.nevv());
    }
}
