/*
 * Passes App.userId() to the ad SDK; the id string is read when this runs, so a later change needs
 * another call.
 */
package com.eltadex.happyfarm.support_buss.ad;

import com.coohua.adsdkgroup.AdSDK;
import com.eltadex.happyfarm.application.App;

/**
 * 描述：广告SDK管理
 */
public class AdManager {

    public static void updateUserId() {
        AdSDK.instance().setUserId(App.userId());
    }
}
