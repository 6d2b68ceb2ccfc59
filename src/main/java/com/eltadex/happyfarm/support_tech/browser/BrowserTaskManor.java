/*
 * A bridge browser for task pages that tells the page when it is shown or hidden. On resume the
 * WebView is resumed first and then sent a webReload bridge message; on pause webLeave is sent
 * before the WebView is paused, so each message goes out while the WebView is running.
 */
package com.eltadex.happyfarm.support_tech.browser;

import com.eltadex.happyfarm.controller.task.BrowserReadTask;
import com.eltadex.happyfarm.support_tech.browser.js.JsBridgeData;
import com.eltadex.happyfarm.support_tech.browser.js.JsData;

/**
 * 对JsBridgeWeb的一些通用封装  作为任务详情的web页面
 * -- 通用封装不要影响具体的子类实现
 */
public class BrowserTaskManor extends BrowserManor {

    private BrowserReadTask.FinishTaskListener mListener;
    private JsBridgeData jsBridgeWebLoad = new JsBridgeData(JsData.Func.webReload);
    private JsBridgeData jsBridgeWebLeave = new JsBridgeData(JsData.Func.webLeave);

    public static BrowserTaskManor nevv(String url) {
        BrowserTaskManor h = new BrowserTaskManor();
        //给h5的参数,统一在这里处理
        h.url = url;
        h.setRandomTag();
        return h;
    }

    @Override
    public void onResumeCurrent() {
        super.onResumeCurrent();
        if (vWeb != null) {
            vWeb.onResume();
            vWeb.callHandler(jsBridgeWebLoad.toJson());
        }

    }

    @Override
    public void onPauseCurrent() {
        super.onPauseCurrent();
        if (vWeb != null) {
            vWeb.callHandler(jsBridgeWebLeave.toJson());
            vWeb.onPause();
        }
    }

    /**
     * Repeats the resume step, for callers that need the page to refresh without a lifecycle
     * change.
     */
    public void reLoadWebView() {
        if (vWeb != null) {
            vWeb.onResume();
            vWeb.callHandler(jsBridgeWebLoad.toJson());
        }
    }

}
