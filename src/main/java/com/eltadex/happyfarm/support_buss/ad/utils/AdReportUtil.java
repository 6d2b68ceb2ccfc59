/*
 * Reports a watched video to the server, subscribing with an EmptyObserver so both the result and
 * any error are ignored.
 */
package com.eltadex.happyfarm.support_buss.ad.utils;

import com.eltadex.happyfarm.remote.base.EmptyObserver;
import com.eltadex.happyfarm.remote.loader.LoaderAd;

/**
 * 描述：广告上报
 */
public class AdReportUtil {

    public static void reportLookVideo() {
        LoaderAd.getInstance().lookVideoReport().subscribe(new EmptyObserver<>());
    }
}
