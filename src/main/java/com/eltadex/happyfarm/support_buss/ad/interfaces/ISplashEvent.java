/*
 * Receives splash ad click and dismiss events forwarded by AdSplash.
 */
package com.eltadex.happyfarm.support_buss.ad.interfaces;

/**
 * 描述：开屏广告事件
 */
public interface ISplashEvent {
    void click();

    void dismiss();
}
