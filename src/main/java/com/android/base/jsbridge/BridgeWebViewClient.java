/*
 * Routes bridge-scheme navigations to the BridgeWebView it was built with.
 */
package com.android.base.jsbridge;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 拦下页面发来的桥消息(BridgeWebView.SCHEME), 交给BridgeWebView
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(BridgeWebView.SCHEME)) {
            webView.handlerMessage(url);
            // Returning true stops the WebView from loading the bridge URL; every other URL loads
            // normally.
            return true;
        }
        return false;
    }
}
