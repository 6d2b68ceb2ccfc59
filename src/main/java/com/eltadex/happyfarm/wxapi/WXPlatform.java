/*
 * Builds one SDK api object on the first instance() call, through the holder class's lazy
 * initialization, and registers it with the app id. wxLogin sends an authorization request through
 * that api, and WXEntryActivity decodes the answers with the same field.
 */
package com.eltadex.happyfarm.wxapi;

import com.eltadex.happyfarm.application.App;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信开放平台: 发起微信授权登录, 微信的回答由 WXEntryActivity 收到
 */
public class WXPlatform {

    /**
     * 微信开放平台的 AppID, 是配置项; 这里是占位值
     */
    public static final String APP_ID = "WX_APP_ID_PLACEHOLDER";

    /**
     * 登录请求带上的 state, 回答里原样带回
     */
    public static final String STATE_LOGIN = "login";

    private static class Holder {
        private static final WXPlatform INSTANCE = new WXPlatform();
    }

    public static WXPlatform instance() {
        return Holder.INSTANCE;
    }

    /**
     * Package-private so WXEntryActivity can call handleIntent on it.
     */
    IWXAPI api;

    private WXPlatform() {
        api = WXAPIFactory.createWXAPI(App.instance(), APP_ID);
        api.registerApp(APP_ID);
    }

    /**
     * 微信授权登录
     */
    public void wxLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The answer carries this state back.
        req.state = STATE_LOGIN;
        api.sendReq(req);
    }
}
