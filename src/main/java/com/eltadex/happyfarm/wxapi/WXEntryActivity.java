/*
 * Receives WeChat SDK callbacks and passes them to a static list of listeners. The activity hands
 * each intent it gets to the shared WXPlatform api, which calls onReq or onResp here, and then
 * finishes at once. Handlers stay in the list until remove is called, since the list outlives any
 * activity instance.
 */
package com.eltadex.happyfarm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信回调的 Activity: 把微信的请求/回答交给每个注册的处理者, 然后关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * ArrayList semantics apply: adding one handler twice makes it get each callback twice, and
     * remove drops only one copy.
     */
    private static final List<IWXAPIEventHandler> handlers = new ArrayList<>();

    public static void add(IWXAPIEventHandler handler) {
        handlers.add(handler);
    }

    public static void remove(IWXAPIEventHandler handler) {
        handlers.remove(handler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXPlatform.instance().api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest intent the SDK delivered.
        setIntent(intent);
        WXPlatform.instance().api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // 拷贝一份: 处理者可能在回调里把自己移除
        for (IWXAPIEventHandler handler : new ArrayList<>(handlers)) {
            handler.onReq(baseReq);
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The list is copied for the same reason as in onReq.
        for (IWXAPIEventHandler handler : new ArrayList<>(handlers)) {
            handler.onResp(baseResp);
        }
    }
}
