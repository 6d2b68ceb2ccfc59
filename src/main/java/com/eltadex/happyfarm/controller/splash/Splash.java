/*
 * Shows the launch screen, then opens either the login page or the farm home page. onInit picks
 * one of two paths: a short fixed delay on first install or for ad-free markets, or a splash ad
 * loaded into mContainer. Clicking, dismissing or failing the ad all call jump(0). jump posts a
 * delayed task that opens the next page and closes this one, and skips both if the fragment is no
 * longer valid by then.
 */
package com.eltadex.happyfarm.controller.splash;

import android.os.Handler;
import android.widget.FrameLayout;

import com.android.base.utils.FragmentUtils;
import com.android.base.utils.Str;
import com.eltadex.happyfarm.R;
import com.eltadex.happyfarm.application.App;
import com.eltadex.happyfarm.controller.base.HomeBase;
import com.eltadex.happyfarm.controller.user.Login;
import com.eltadex.happyfarm.farm.fragment.HomeFarm;
import com.eltadex.happyfarm.farm.utils.AdPosId;
import com.eltadex.happyfarm.manager.helper.HMarket;
import com.eltadex.happyfarm.manager.helper.hit.HHit;
import com.eltadex.happyfarm.support_buss.ad.base.AdSplash;
import com.eltadex.happyfarm.support_buss.ad.interfaces.ISplashEvent;

/**
 * Des 启动图
 */

public class Splash extends HomeBase {
    private FrameLayout mContainer;
    private boolean isFirstInstall;

    /**
     * isFirstInstall is set here before onInit reads it. jump also reads it and always sends a
     * first install to the login page.
     */
    public static Splash nevv(boolean isFirstInstall) {
        Splash splash = new Splash();
        splash.isFirstInstall = isFirstInstall;
        return splash;
    }

    @Override
    public void onInit() {
        super.onInit();
        mContainer = findView(R.id.layout_splash_container);
        // 首次安装或无广告渠道时不显示开屏广告
        if (isFirstInstall || HMarket.isNoAdMarket()) {
            // An 800 ms pause keeps the splash layout visible briefly when no ad is shown.
            jump(800);
        } else {
            loadAd();
        }
        HHit.appPageView("启动图");

    }

    private void loadAd() {

        // 开屏广告
        AdSplash.with(activity(), "Splash", 0, mContainer, AdPosId.SPLASH, new ISplashEvent() {
            @Override
            public void click() {
                jump(0);
            }

            @Override
            public void dismiss() {
                jump(0);
            }

        }).errorCall((error) -> jump(0))
                .successCall(splashData -> HHit.appPageView("开屏广告"))
                .load();
    }

    // -------------------------------------- 业务逻辑处理 ----------------------------------------

    private synchronized void jump(long d) {
        new Handler().postDelayed(() -> {
            // The delayed task can run after the fragment is gone. It then returns without opening
            // or closing anything.
            if (FragmentUtils.isUnvalid(this)) return;

            // 跳转到首页
            if (isFirstInstall || Str.empty(App.user().getUserId()) || App.isAnonymous()) {
                open(Login.nevv(false));
            } else {
                open(HomeFarm.nevv());
            }

            close();

        }, d);
    }

    // -------------------------------------- 生命周期处理 ----------------------------------------

    @Override
    public int layoutId() {
        return R.layout.layout_splash;
    }

    @Override
    public int viewId() {
        return R.id.layout_splash_root;
    }
}
