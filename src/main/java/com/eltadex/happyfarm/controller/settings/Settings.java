/*
 * Shows the settings screen. onInit connects each row to the shared onClick, shows a fixed version
 * string on the upgrade row and installs the hidden debug gesture on two views. onResumeCurrent
 * shows or hides the logout row on every resume, depending on whether the user is anonymous.
 * onClick handles: opening About, copying the QQ group, checking for an app update, clearing
 * caches, opening the agreement and privacy pages, and logging out after a confirmation dialog.
 * Most branches also report the click through HHit under the "设置" page tag.
 */
package com.eltadex.happyfarm.controller.settings;

import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.application.PkgModifyManager;
import com.android.base.controller.BaseFragment;
import com.android.base.glide.GlideCatchUtil;
import com.android.base.helper.Executable;
import com.android.base.helper.HClipboard;
import com.android.base.helper.ThreadUtils;
import com.android.base.helper.Toast;
import com.android.base.helper.Ui;
import com.android.base.helper.download.DownLoadManager;
import com.android.base.utils.Call;
import com.android.base.view.Overlay;
import com.android.base.x5.TencentX5;
import com.eltadex.happyfarm.R;
import com.eltadex.happyfarm.application.App;
import com.eltadex.happyfarm.controller.MainActivity;
import com.eltadex.happyfarm.controller.user.Login;
import com.eltadex.happyfarm.manager.helper.CacheUtil;
import com.eltadex.happyfarm.manager.helper.HUrlApp;
import com.eltadex.happyfarm.manager.helper.hit.HHit;
import com.eltadex.happyfarm.remote.base.ResponseObserver;
import com.eltadex.happyfarm.remote.loader.LoaderFarm;
import com.eltadex.happyfarm.remote.model.VmCheckVersion;
import com.eltadex.happyfarm.support_tech.browser.BrowserManor;

import java.io.File;

public class Settings extends BaseFragment implements View.OnClickListener {

    public static Settings nevv() {
        return new Settings();
    }

    @Override
    public int viewId() {
        return R.id.recent_played;
    }

    @Override
    public int layoutId() {
        return R.layout.settings;
    }

    private TextView vUpgrade;
    /**
     * Kept as a field so onResumeCurrent can change its visibility after onInit.
     */
    private TextView vLogout;
    private String btnText;

    @Override
    public void onInit() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            this.getActivity().getWindow()
                    .setStatusBarColor(Color.TRANSPARENT);
        }

        RelativeLayout aboutDec = findView(R.id.about_dec);

        TextView tvClearCache = findView(R.id.clear_cache);

        TextView about = findView(R.id.about);

        TextView userRule = findView(R.id.user_rule);

        TextView privacy = findView(R.id.privacy);

        vUpgrade = findView(R.id.check_upgrade);

        vLogout = findView(R.id.logout);

        TextView tv_qq = findView(R.id.tv_qq);

        ImageView back = findView(R.id.back);
        // The back icon closes this fragment.
        back.setOnClickListener(v -> close());

        tv_qq.setText(Html.fromHtml("<u >官方QQ群：" + "123456789" + "</u>"));

        vUpgrade.setOnClickListener(this);

        aboutDec.setOnClickListener(this);

        tvClearCache.setOnClickListener(this);

        about.setOnClickListener(this);

        userRule.setOnClickListener(this);

        privacy.setOnClickListener(this);

        vLogout.setOnClickListener(this);

        vUpgrade.setText(String.format("v%s", "1.1.1"));
        // egg_view1 must be double-tapped first, then egg_view2 within 3 seconds, to open
        // EasterAgg.
        EasterAgg.setEasterAgg(this, findView(R.id.egg_view1), findView(R.id.egg_view2));

    }

    @Override
    public void onResumeCurrent() {
        super.onResumeCurrent();
        // Skips the update until onInit has assigned the view.
        if (vLogout != null) {
            vLogout.setText("退出登录");
            // Runs on every resume, so the row reappears once the user is no longer anonymous.
            if (App.isAnonymous()) {
                Ui.hide(vLogout);
            } else {
                Ui.show(vLogout);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about:
                open(About.nevv());
                HHit.appClick("设置", "关于");
                break;
            case R.id.about_dec:
                // This row copies the QQ group from the package strategy and does not open
                // AboutDec.
                HClipboard.copy(PkgModifyManager.strategy().qqGroup());
                Toast.show("QQ号已复制");
                break;
            case R.id.check_upgrade:

                // The observer is handed the fragment's disposable container together with the
                // subscription.
                LoaderFarm.getInstance().checkAppVersion().subscribe(new ResponseObserver<VmCheckVersion>(disposable) {
                    @Override
                    public void onSuccess(VmCheckVersion response) {
                        // A force value of -1 means up to date. Any other value shows the upgrade
                        // UI, and both render calls cast the host to MainActivity, so this
                        // fragment must live in MainActivity.
                        if (response.force == -1) {
                            Toast.show("已经是最新版本！");
                            return;
                        }
                        response.renderUpgradeOverlay((MainActivity) activity());
                        response.renderUpgrade((MainActivity) activity());
                    }
                });
                break;
            case R.id.clear_cache:

                //glide清除磁盘缓存
                GlideCatchUtil.getInstance().clearImageDiskCache();
                // Only the APK folder deletion runs off the main thread. The Glide, X5, H5 and APK
                // cache calls around it run on the click thread.
                ThreadUtils.runInBackground(new Executable() {
                    @Override
                    protected void execute() {
                        //清理下载安装包
                        GlideCatchUtil.getInstance().deleteFolderFile(Environment.getExternalStorageDirectory() + File.separator + DownLoadManager.APK_DIR, false);
                    }
                });
                //清除tbs内核缓存
                TencentX5.clearWebViewCache(App.instance().getApplicationContext(), false);
                //清除h5数据
                CacheUtil.getInstance().clearH5Cache();
                //清除下载安装包
                CacheUtil.getInstance().clearApkCache();

                // Shown at once, without waiting for the background folder deletion to finish.
                Toast.show("清除成功");
                HHit.appClick("设置", "清除缓存");
                break;
            case R.id.privacy:
                open(BrowserManor.nevv(HUrlApp.withDefaultForShort("privacy.html")));
                HHit.appClick("设置", "隐私政策");
                break;
            case R.id.user_rule:
                open(BrowserManor.nevv(HUrlApp.withDefaultForShort("agreement.html")));
                HHit.appClick("设置", "用户协议");
                break;
            case R.id.logout:

                // An anonymous user goes straight to Login, and no confirmation is shown.
                if (App.isAnonymous()) {
                    open(Login.nevv());
                    break;
                }


                String text = String.format("你确定要退出%s吗？", PkgModifyManager.strategy().appChiName());
                // On confirm it logs out, closes every screen in the navigator and only then opens
                // Login, so Login ends up as the visible screen. Cancelling leaves the session
                // untouched.
                Overlay.alert(text).setPositive().setNegative().onPositiveCall(new Call() {
                    @Override
                    public void back() {
                        App.logout();
                        navigator().closeAll();
                        open(Login.nevv(false));
                    }
                }).show(activity());

                break;
        }
    }
}
