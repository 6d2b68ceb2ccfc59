/*
 * Fetches a share link from the server, then hands it to a system send intent aimed at one of two
 * packages chosen from the channel string. The observer receives the fragment's disposable, and
 * the intent is built only inside the success callback.
 */
package com.eltadex.happyfarm.manager.helper;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Toast;
import com.eltadex.happyfarm.remote.base.ResponseObserver;
import com.eltadex.happyfarm.remote.loader.LoaderShare;

/**
 * 分享：取分享链接，经系统分享交给渠道对应的应用（wechat / moment → 微信，qq / qzone → QQ）
 */
public class HShare {

    public static void share(BaseFragment fragment, String channel) {
        LoaderShare.getInstance().getShare()
                .subscribe(new ResponseObserver<String>(fragment.getDisposable()) {
                    @Override
                    public void onSuccess(String url) {
                        // Only "wechat" and "moment" select the first package; any other value,
                        // including null, falls to the second.
                        boolean wechat = "wechat".equals(channel) || "moment".equals(channel);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, url);
                        // Fixing the package limits resolution to that one app, so a missing app
                        // throws ActivityNotFoundException instead of opening a chooser.
                        intent.setPackage(wechat ? "com.tencent.mm" : "com.tencent.mobileqq");
                        try {
                            fragment.activity().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.show(wechat ? "未安装微信" : "未安装QQ");
                        }
                    }
                });
    }
}
