/*
 * Holds a version check result and acts on it: renderUpgradeOverlay shows a dialog with the
 * version and description, and renderUpgrade starts the APK download only for a forced upgrade.
 * For a forced upgrade both must be called, since the dialog only shows a disabled progress label;
 * for an optional upgrade the dialog's confirm button starts the download.
 */
package com.eltadex.happyfarm.remote.model;

import android.view.View;
import android.widget.TextView;

import com.android.base.helper.Toast;
import com.android.base.helper.download.DownLoadManager;
import com.android.base.view.Overlay;
import com.eltadex.happyfarm.R;
import com.eltadex.happyfarm.controller.MainActivity;

/**
 * 版本检查的结果: force 为 -1 已是最新, 0 可选升级, 1 强制升级
 */
public class VmCheckVersion {
    public int force;
    public String version;
    public String desc;
    public String url;

    /**
     * 升级弹窗: 新版本号和说明. 可选升级时 "立即升级" 开始下载, "以后再说" 关闭;
     * 强制升级时弹窗关不掉, 只显示正在下载 (下载由 renderUpgrade 开始)
     */
    public void renderUpgradeOverlay(MainActivity activity) {
        // Only 1 counts as forced; this method does not check for -1, so both -1 and 0 get the
        // optional dialog.
        boolean forced = force == 1;
        // setCancelable(!forced) makes the dialog impossible to dismiss only for a forced upgrade.
        Overlay.on(R.layout.overlay_upgrade).setCancelable(!forced).onShowCall((overlay, view) -> {
            ((TextView) view.findViewById(R.id.upgrade_version)).setText("发现新版本 v" + version);
            ((TextView) view.findViewById(R.id.upgrade_desc)).setText(desc);
            TextView vConfirm = view.findViewById(R.id.upgrade_confirm);
            View vCancel = view.findViewById(R.id.upgrade_cancel);
            if (forced) {
                vConfirm.setText("正在下载新版本…");
                vConfirm.setEnabled(false);
                vCancel.setVisibility(View.GONE);
            } else {
                vConfirm.setOnClickListener(v -> {
                    DownLoadManager.getInstance().downloadAndInstallApk(url);
                    Toast.show("开始下载新版本");
                    // The dialog closes as soon as the download is requested, not when it
                    // finishes.
                    overlay.dismiss();
                });
                vCancel.setOnClickListener(v -> overlay.dismiss());
            }
        }).show(activity);
    }

    /**
     * 强制升级时立即开始下载, 下载完成后打开安装界面; 可选升级等用户在弹窗里选择
     */
    public void renderUpgrade(MainActivity activity) {
        // Any value other than 1 does nothing here.
        if (force == 1) {
            DownLoadManager.getInstance().downloadAndInstallApk(url);
        }
    }
}
