package com.eltadex.happyfarm.farm.fragment;

import com.eltadex.happyfarm.manager.helper.HUrlApp;
import com.eltadex.happyfarm.support_tech.browser.BrowserManor;

/**
 * 描述：农场首页(H5)
 */
public class HomeFarm extends BrowserManor {

    public static HomeFarm nevv() {
        HomeFarm h = new HomeFarm();
        h.url = HUrlApp.withDefaultForShort("index.html");
        h.setIsHomeTab(true);
        return h;
    }

    /**
     * 大转盘
     */
    public void showWheelWindow() {
        open(LuckWheel.nevv());
    }
}
