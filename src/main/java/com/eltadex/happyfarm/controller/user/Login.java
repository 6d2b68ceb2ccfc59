/*
 * Login page offering WeChat login, links to the agreement and privacy pages, and an optional
 * skip. onInit registers the page with WXEntryActivity so WeChat responses arrive in onResp. It
 * also registers an account when no access key is stored. With the checkbox ticked, login starts
 * the WeChat auth; a successful code goes from onResp to bindWx, which waits up to 3 s for
 * tdBlackBox before login exchanges the code for an access key. After login, an invite code on the
 * clipboard is bound first, then open() leaves the page, closing it or replacing it with the farm
 * home depending on canGoBack.
 */
package com.eltadex.happyfarm.controller.user;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.HApk;
import com.android.base.helper.HClipboard;
import com.android.base.helper.Pref;
import com.android.base.helper.Toast;
import com.android.base.helper.Ui;
import com.android.base.net.exception.ApiException;
import com.android.base.utils.Str;
import com.coohua.lib_tongdun.Tongdun;
import com.eltadex.happyfarm.R;
import com.eltadex.happyfarm.application.App;
import com.eltadex.happyfarm.controller.MainActivity;
import com.eltadex.happyfarm.farm.fragment.HomeFarm;
import com.eltadex.happyfarm.manager.helper.HEventBus;
import com.eltadex.happyfarm.manager.helper.HTimer;
import com.eltadex.happyfarm.manager.helper.HUrlApp;
import com.eltadex.happyfarm.manager.helper.hit.HHit;
import com.eltadex.happyfarm.remote.base.ResponseObserver;
import com.eltadex.happyfarm.remote.loader.LoaderInvite;
import com.eltadex.happyfarm.remote.loader.LoaderUser;
import com.eltadex.happyfarm.remote.model.ErrorLog;
import com.eltadex.happyfarm.remote.model.VmAccessKey;
import com.eltadex.happyfarm.remote.model.VmResultBoolean;
import com.eltadex.happyfarm.support_buss.ad.AdManager;
import com.eltadex.happyfarm.support_tech.browser.BrowserManor;
import com.eltadex.happyfarm.wxapi.WXEntryActivity;
import com.eltadex.happyfarm.wxapi.WXPlatform;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * Des 登录页
 */

public class Login extends BaseFragment implements View.OnClickListener, IWXAPIEventHandler {
    /**
     * When true, back and open() close this page. When false, back asks MainActivity to finish and
     * open() replaces this page with HomeFarm.
     */
    private boolean canGoBack;
    private CheckBox vCheckBox;
    /**
     * isBindingRequest stays true from bindWx until login's success or failure callback resets it.
     */
    private boolean isClickRequest, isBindingRequest;
    private CountDownTimer countDownTimer;

    /**
     * Defaults to a page that can be closed.
     */
    public static Login nevv() {
        return nevv(true);
    }

    public static Login nevv(boolean canGoBack) {
        Login login = new Login();
        login.canGoBack = canGoBack;
        return login;
    }

    // -------------------------------------- 生命周期回调 ----------------------------------------

    @Override
    public void onInit() {
        setSwipeBackEnable(false);
        ImageView vWechatLogin = findView(R.id.wechat_login);
        TextView vAgreement = findView(R.id.agreement);
        TextView vPrivacy = findView(R.id.privacy);
        View vSkip = findView(R.id.skip);

        vWechatLogin.setOnClickListener(this);
        vAgreement.setOnClickListener(this);
        vPrivacy.setOnClickListener(this);
        vSkip.setOnClickListener(this);
        vCheckBox = findView(R.id.agreement_checkbox);
        // The skip button shows unless the "ui_status" preference is true; the default false shows
        // it.
        if (!Pref.getBoolean("ui_status", false)) {
            Ui.show(vSkip);
        } else {
            Ui.hide(vSkip);
        }
        /* ---- 微信回调 ---- */
        WXEntryActivity.add(this);
        HHit.appPageView("登录");
        // Only runs when no access key is stored, so a user who already has one is not registered
        // again.
        if (Str.empty(App.user().getAccessKey())) {
            register();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (canGoBack) {
            close();
        } else {
            if (activity() instanceof MainActivity) {
                ((MainActivity) activity()).tryFinish();
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat_login: // 微信登录
                // Login only proceeds with the agreement checkbox ticked; otherwise a toast asks
                // for it.
                if (vCheckBox.isChecked()) {
                    getWxCode();
                    HHit.appClick("登录", "微信登录");
                } else {
                    Toast.show("请阅读并勾选同意《隐私协议》和《用户协议》");
                }
                break;
            case R.id.agreement: // 用户协议
                open(BrowserManor.nevv(HUrlApp.withDefaultForShort("agreement.html")));
                HHit.appClick("登录", "用户协议");

                break;
            case R.id.privacy: // 隐私协议
                open(BrowserManor.nevv(HUrlApp.withDefaultForShort("privacy.html")));
                HHit.appClick("登录", "隐私协议");

                break;
            case R.id.skip: // 跳过
                // Skip leaves through the same path as a finished login.
                open();
                HHit.appClick("登录", "跳过");

                break;
        }
    }

    /**
     * 获得微信code
     */
    private void getWxCode() {
        // Loading starts here and ends in onResp. Without WeChat installed, no loading is shown.
        if (HApk.isInstalledWx()) {
            loading().begin();
            WXPlatform.instance().wxLogin();
        } else {
            Toast.show("未安装微信");
            isClickRequest = false;
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {

        // Loading ends and the flag resets for any response before its type is checked. Responses
        // that are not auth responses are otherwise ignored.
        loading().end();
        isClickRequest = false;

        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // An ERR_OK response whose state is not STATE_LOGIN is ignored without a
                    // message.
                    if (WXPlatform.STATE_LOGIN.equals(resp.state)) {
                        // 微信登录
                        bindWx(resp.code);
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.show("取消登录");
                    break;
                default:
                    Toast.show("登录失败");
                    ErrorLog.uploadTopicUser("wxLogin", resp.code);
                    break;
            }
        }
    }

    private void bindWx(String wxCode) {

        // A second successful response while a bind is pending is dropped.
        if (isBindingRequest) return;
        isBindingRequest = true;
        loading().begin();
        /* ---- 同盾黑盒尚未获取到时，最多等待3秒 ---- */
        if (Str.empty(Tongdun.tdBlackBox)) {
            // Runs 3000 ms with 500 ms ticks, so the value is checked about six times. Once it
            // appears, login runs at once.
            countDownTimer = new CountDownTimer(3000L, 500) {

                @Override
                public void onTick(long l) {
                    if (Str.notEmpty(Tongdun.tdBlackBox)) {
                        login(wxCode);
                        HTimer.releaseTimer(countDownTimer);
                    }
                }

                @Override
                public void onFinish() {
                    // If the value never appears, "default" is stored so login still runs after 3
                    // s.
                    if (Str.empty(Tongdun.tdBlackBox)) {
                        Tongdun.tdBlackBox = "default";
                    }
                    login(wxCode);
                }
            }.start();
        } else {
            login(wxCode);
        }
    }

    /**
     * 登录接口
     *
     * @param wxCode
     */
    private void login(String wxCode) {
        LoaderUser.getInstance().bindWx(wxCode)
                .subscribe(new ResponseObserver<VmAccessKey>(disposable) {
                    @Override
                    public void onSuccess(VmAccessKey vmResult) {

                        loading().end();
                        isBindingRequest = false;
                        // 设置共享的用户变量值
                        App.user().setWxCode(wxCode).setAccessKeyAndUserId(vmResult.accessKey).remember();
                        // 更新广告SDK的UserId
                        AdManager.updateUserId();
                        setResultOk();
                        // 绑定师傅(获取下邀请码)
                        if (HClipboard.getInviteCode() != null) {
                            fillInviteCode(HClipboard.getInviteCode());
                        } else {
                            open();
                        }
                        // 登录成功
                        HHit.appClickNeedSend("登录", "微信登录");

                        // Two notices go out: the HEventBus login event, and a plain string event
                        // on the default EventBus made of "login_sucess#" and the access key.
                        HEventBus.postLoginSuccess();
                        EventBus.getDefault().post("login_sucess#" + vmResult.accessKey);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        loading().end();
                        isBindingRequest = false;
                        ErrorLog.uploadTopicUser("login", e.getDisplayMessage());
                    }
                });
    }

    private void fillInviteCode(String inviteCode) {
        // The page is left on both success and failure. A failed binding is only reported to the
        // crash reporter, so it never keeps the user on the login page.
        LoaderInvite.getInstance().invite("shua-zoo/friend/boundFriend", inviteCode)
                .subscribe(new ResponseObserver<VmResultBoolean>(disposable) {
                    @Override
                    public void onSuccess(VmResultBoolean vmResultBoolean) {
                        open();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        CrashReport.postCatchedException(new RuntimeException("绑定师傅失败" + e.getMessage()));
                        open();
                    }
                });
    }

    /**
     * The single exit path used by skip, login and invite binding.
     */
    private void open() {
        if (canGoBack) {
            close();
        } else {
            replaceCurrent(HomeFarm.nevv());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with WXEntryActivity.add in onInit.
        WXEntryActivity.remove(this);
    }

    /**
     * 注册用户
     */
    private void register() {
        // On success the new access key is stored and the login event is posted, but the page
        // stays open. On failure only an error log is uploaded.
        LoaderUser.getInstance().register()
                .subscribe(new ResponseObserver<VmAccessKey>(disposable) {
                    @Override
                    public void onSuccess(VmAccessKey vmAccessKey) {
                        // 设置共享的用户变量值
                        App.user().setAccessKeyAndUserId(vmAccessKey.accessKey).remember();
                        HEventBus.postLoginSuccess();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        ErrorLog.uploadTopicUser("register", e.getDisplayMessage());
                    }
                });

    }

    // -------------------------------------- 继承方法实现 ----------------------------------------

    @Override
    public int layoutId() {
        return R.layout.login;
    }

    @Override
    public int viewId() {
        return R.id.login;
    }
}
