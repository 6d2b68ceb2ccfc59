/*
 * Loads a splash ad into a container through the ad SDK: with() stores the activity, container,
 * position and event handler, errorCall and successCall add optional handlers, and load() starts
 * the request. Load and error results go to those handlers only when set, while click and dismiss
 * go straight to the ISplashEvent without a null check, so with() must receive a non-null one.
 */
package com.eltadex.happyfarm.support_buss.ad.base;

import android.app.Activity;
import android.view.ViewGroup;

import com.coohua.adsdkgroup.AdSDK;
import com.eltadex.happyfarm.support_buss.ad.interfaces.ISplashEvent;

/**
 * 描述：开屏广告
 */
public class AdSplash {

    public interface ErrorCall {
        void back(String error);
    }

    public interface SuccessCall {
        void back(Object splashData);
    }

    private Activity activity;
    private ViewGroup container;
    private int posId;
    private ISplashEvent event;
    private ErrorCall errorCall;
    private SuccessCall successCall;

    /**
     * Returns a fresh instance per ad, so handlers set on one never leak into another.
     */
    public static AdSplash with(Activity activity, String desc, int type, ViewGroup container, int posId, ISplashEvent event) {
        AdSplash ad = new AdSplash();
        ad.activity = activity;
        ad.container = container;
        ad.posId = posId;
        ad.event = event;
        return ad;
    }

    public AdSplash errorCall(ErrorCall errorCall) {
        this.errorCall = errorCall;
        return this;
    }

    public AdSplash successCall(SuccessCall successCall) {
        this.successCall = successCall;
        return this;
    }

    /**
     * The listener reads the handler fields when the SDK calls back, so handlers set after load()
     * still take effect.
     */
    public void load() {
        AdSDK.instance().loadSplash(activity, container, posId, new AdSDK.SplashListener() {
            @Override
            public void onLoad(Object ad) {
                if (successCall != null) {
                    successCall.back(ad);
                }
            }

            @Override
            public void onError(String error) {
                if (errorCall != null) {
                    errorCall.back(error);
                }
            }

            @Override
            public void onClick() {
                event.click();
            }

            @Override
            public void onDismiss() {
                event.dismiss();
            }
        });
    }
}
