/*
 * Hidden debug screen. It is reached by double-tapping one view and then a second view within 3
 * seconds. It shows the current user's phone, WeChat code and access key, the install and update
 * channels, and the restricted-area status with coordinates. It also marks which API environment
 * is active. Picking another environment saves it under the "apiEnv" preference, then logs out,
 * finishes the activity and kills the process.
 */
package com.eltadex.happyfarm.controller.settings;

import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.android.base.config.AppInfo;
import com.android.base.controller.BaseFragment;
import com.android.base.helper.HClipboard;
import com.android.base.helper.Pref;
import com.android.base.helper.Toast;
import com.android.base.net.Host;
import com.eltadex.happyfarm.R;
import com.eltadex.happyfarm.application.App;
import com.eltadex.happyfarm.manager.helper.HLocation;
import com.eltadex.happyfarm.views.other.OnDoubleClickListener;

/**
 * 彩蛋: 先双击第一个触发控件, 3 秒内再双击第二个触发控件即可打开;
 * 打开后点击环境选项会切换接口环境, 退出登录并结束进程
 */
public class EasterAgg extends BaseFragment implements View.OnClickListener {

    TextView vDev;
    TextView vTest;
    TextView vStaging;
    TextView vProduction;
    TextView vPhone;
    TextView vWechatId;
    TextView vMarket;
    TextView vLbs;
    TextView vAccessKey;

    public static void setEasterAgg(BaseFragment fragment, View focus, View risk) {
        // Each double tap on focus overwrites the single static timestamp that every installed
        // pair shares.
        focus.setOnTouchListener(new OnDoubleClickListener(() -> easterAggTime = System.currentTimeMillis()));
        risk.setOnTouchListener(new OnDoubleClickListener(() -> {
            // For example, focus at 10000 ms and risk at 12500 ms gives 2500 < 3000, so the screen
            // opens. Risk at 13000 ms gives exactly 3000 and nothing happens. The timestamp starts
            // at 0, so risk alone never opens it.
            if (System.currentTimeMillis() - easterAggTime < 3000) {
                // A null host fragment makes the gesture a silent no-op.
                if (fragment != null) {
                    fragment.open(nevv());
                }
            }
        }));
    }

    /**
     * Static, so the time survives across fragments and across calls to setEasterAgg.
     */
    private static long easterAggTime;

    public static EasterAgg nevv() {
        return new EasterAgg();
    }

    @Override
    public int viewId() {
        return R.id.easter_agg;
    }

    @Override
    public int layoutId() {
        return R.layout.easter_agg;
    }

    @Override
    public void onInit() {
        vProduction = findView(R.id.easter_agg_production);
        vStaging = findView(R.id.easter_agg_staging);
        vTest = findView(R.id.easter_agg_test);
        vDev = findView(R.id.easter_agg_dev);
        vPhone = findView(R.id.easter_agg_phone);
        vWechatId = findView(R.id.easter_agg_wechatId);
        vMarket = findView(R.id.easter_agg_market);
        vLbs = findView(R.id.easter_agg_lbs);
        vAccessKey = findView(R.id.easter_agg_access_key);
        vProduction.setOnClickListener(this);
        vStaging.setOnClickListener(this);
        vTest.setOnClickListener(this);
        vDev.setOnClickListener(this);
        vAccessKey.setOnClickListener(v -> {
            HClipboard.copy(App.user().getAccessKey());
            Toast.show("复制成功");
        });
        vWechatId.setOnClickListener(v -> {
            HClipboard.copy(App.user().getWxCode());
            Toast.show("复制成功");
        });
        // Must run after every view above is found, because render writes into all of them.
        render();
    }

    private void render() {
        vPhone.setText("手机号：" + App.user().getMobile());
        vWechatId.setText("WxCode：" + App.user().getWxCode());
        vAccessKey.setText("AccessKey：" + App.user().getAccessKey());
        vMarket.setText("渠道号：" + AppInfo.market + " 更新后渠道：" + AppInfo.market_pure);
        // The area label comes from App.isRestrict, and the coordinates are whatever HLocation
        // currently holds.
        vLbs.setText((App.isRestrict() ? "受限区" : "非受限区") + "   Lat:" + HLocation.getLat() + "    Lon:" + HLocation.getLon());

        String api = Host.currentEnv();
        // Any environment name other than staging, test or dev, production included, highlights
        // the production row.
        switch (api) {
            case "staging":
                vStaging.setSelected(true);
                break;
            case "test":
                vTest.setSelected(true);
                break;
            case "dev":
                vDev.setSelected(true);
                break;
            default:
                vProduction.setSelected(true);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        String api;
        switch (v.getId()) {
            case R.id.easter_agg_production:
                api = Host.ENV_PRODUCTION;
                break;
            case R.id.easter_agg_staging:
                api = Host.ENV_STAGING;
                break;
            case R.id.easter_agg_test:
                api = Host.ENV_TEST;
                break;
            case R.id.easter_agg_dev:
                // Tapping the dev row returns here, so nothing is stored and the process keeps
                // running.
                return;
            default:
                api = null;
                break;
        }

        // commit writes synchronously and reports success. The logout and restart run only when
        // the new value was actually saved. killProcess must come last, because nothing after it
        // runs.
        if (Pref.edit().putString("apiEnv", api).commit()) {
            App.logout();
            activity().finish();
            Process.killProcess(Process.myPid());
        }
    }
}
