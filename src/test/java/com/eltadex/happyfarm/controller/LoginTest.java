/*
 * Tests the login page on a first start with a logged-out user. openLogin logs out, registers
 * answers for device registration, WeChat login and invite binding, starts the app, and advances
 * the looper 800 ms so Login is on top. WeChat is imitated: installWechat adds a package under
 * WeChat's name, and answerWechat sends an authorization answer through the SDK's channel and runs
 * the WXEntryActivity it started.
 */
package com.eltadex.happyfarm.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;

import com.coohua.lib_tongdun.Tongdun;
import com.eltadex.happyfarm.AppTestBase;
import com.eltadex.happyfarm.R;
import com.eltadex.happyfarm.application.App;
import com.eltadex.happyfarm.controller.user.Login;
import com.eltadex.happyfarm.farm.fragment.HomeFarm;
import com.eltadex.happyfarm.wxapi.WXEntryActivity;
import com.eltadex.happyfarm.wxapi.WXPlatform;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    @Before
    public void openLogin() throws Exception {
        // Logout runs before start so the app begins without a stored user; the first test then
        // waits for the register answer's dev_7 key.
        App.logout();
        answers.put("bp/user/register", ok("{\"accessKey\":\"dev_7\"}"));
        answers.put("bp/user/bindOrLoginByWechat", ok("{\"accessKey\":\"wx_42\"}"));
        answers.put("shua-zoo/friend/boundFriend", ok("true"));
        start();
        // first install: Splash opens Login after 800 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(activity.current() instanceof Login);
    }

    /** Registered on first open; WeChat's answer logs in, binds the invite code, opens the farm. */
    @Test
    public void wechatLoginBindsInviteCodeAndOpensFarm() throws Exception {
        // Waiting for dev_7 makes sure registration has finished before the WeChat flow begins.
        waitUntil(() -> "dev_7".equals(App.user().getAccessKey()));
        installWechat();
        ((ClipboardManager) App.instance().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("text", "快来一起种地，邀请码：123"));
        // The clipboard holds a text with invite code 123, which the bind request later sends as
        // masterId. tdBlackBox is what the login request sends as blackBox.
        Tongdun.tdBlackBox = "td";
        ((CheckBox) activity.current().findView(R.id.agreement_checkbox)).setChecked(true);
        // The agreement box must be ticked first; untickedBoxToastsAndSendsNothing covers the
        // unticked case.
        activity.current().findView(R.id.wechat_login).performClick();

        // The injected answer's code wx-code is what the login request sends as authCode and what
        // the user then stores.
        answerWechat(BaseResp.ErrCode.ERR_OK);
        waitUntil(() -> activity.current() instanceof HomeFarm);

        assertEquals("wx-code", param(request("bp/user/bindOrLoginByWechat"), "authCode"));
        assertEquals("td", param(request("bp/user/bindOrLoginByWechat"), "blackBox"));
        assertEquals("123", param(request("shua-zoo/friend/boundFriend"), "masterId"));
        // The user id matches the number in the wx_42 key from the login answer, not the earlier
        // dev_7.
        assertEquals("42", App.userId());
        assertEquals("wx-code", App.user().getWxCode());
    }

    @Test
    public void untickedBoxToastsAndSendsNothing() {
        installWechat();
        activity.current().findView(R.id.wechat_login).performClick();
        // Unticked, the click only shows the agreement toast; started() returning null shows no
        // activity was launched.
        assertEquals("请阅读并勾选同意《隐私协议》和《用户协议》", toast());
        assertNull(started());
    }

    @Test
    public void cancelToastsAndStays() {
        // The cancel answer is injected without any click; the app toasts and never calls the
        // login endpoint.
        answerWechat(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("取消登录", toast());
        assertTrue(activity.current() instanceof Login);
        assertNull(request("bp/user/bindOrLoginByWechat"));
    }

    private static void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // not WeChat's certificate: the SDK refuses to send to this package (logs "signature check failed")
        wechat.signatures = new Signature[]{new Signature("00")};
        shadowOf(App.instance().getPackageManager()).installPackage(wechat);
    }

    /** Sends a SendAuth.Resp to WXEntryActivity the way WeChat does (the SDK's own message channel). */
    private void answerWechat(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "wx-code";
        // state is the same value wxLogin puts on its request.
        resp.state = WXPlatform.STATE_LOGIN;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = App.instance().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // send starts WXEntryActivity with the bundle as an activity intent. Robolectric only
        // records that start, so the next line builds the activity from the recorded intent. Its
        // onCreate hands the intent to the SDK, which calls onResp.
        MMessageActV2.send(App.instance(), args);
        Robolectric.buildActivity(WXEntryActivity.class, started()).setup();
        // Runs main-thread work queued by the response handlers.
        idle();
    }
}
