/*
 * WebView with JavaScript and DOM storage turned on that holds a single handler, which a second
 * registration replaces. BridgeWebViewClient hands intercepted bridge URLs to handlerMessage,
 * which decodes them and gives the handler a callback that runs the answer script.
 */
package com.android.base.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * 与H5交互的WebView, 协议都在这里:
 * <br>页面 -> app: 打开 ne://bridge/{callbackId}/{encodeURIComponent(消息)}, 交给registerHandler的处理者
 * <br>app回答: window.NEBridge._answer("{callbackId}", "回答")
 * <br>app -> 页面: window.NEBridge._receive("消息")
 */
public class BridgeWebView extends WebView {

    public static final String SCHEME = "ne://bridge/";
    private static final String JS_ANSWER = "window.NEBridge && window.NEBridge._answer(%s, %s)";
    private static final String JS_RECEIVE = "window.NEBridge && window.NEBridge._receive(%s)";

    private BridgeHandler handler;

    @SuppressLint("SetJavaScriptEnabled")
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    public void registerHandler(BridgeHandler handler) {
        this.handler = handler;
    }

    /**
     * 发数据给页面
     */
    public void callHandler(String data) {
        // JSONObject.quote turns the data into a JS string literal, so quotes and newlines cannot
        // break the script; the guard in JS_RECEIVE skips the call when the page has no NEBridge.
        evaluateJavascript(String.format(JS_RECEIVE, JSONObject.quote(data)), null);
    }

    /**
     * url: ne://bridge/{callbackId}/{encodeURIComponent(消息)}
     */
    void handlerMessage(String url) {
        String rest = url.substring(SCHEME.length());
        int slash = rest.indexOf('/');
        String callbackId = slash < 0 ? "" : rest.substring(0, slash);
        String data = URLDecoder.decode(rest.substring(slash + 1));
        // Without a handler the message is dropped and never answered.
        if (handler != null) {
            handler.handler(data, answer -> evaluateJavascript(
                    String.format(JS_ANSWER, JSONObject.quote(callbackId), JSONObject.quote(answer)), null));
        }
    }
}
