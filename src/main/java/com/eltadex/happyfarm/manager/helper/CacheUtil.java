/*
 * Singleton for clearing caches: H5 web storage and the WebView cache folder, and the downloaded
 * APK folder.
 */
package com.eltadex.happyfarm.manager.helper;

import android.os.Environment;
import android.webkit.WebStorage;

import com.android.base.glide.GlideCatchUtil;
import com.android.base.helper.download.DownLoadManager;
import com.eltadex.happyfarm.application.App;

import java.io.File;

/**
 * 应用缓存的清理
 */
public class CacheUtil {

    /**
     * The holder class is loaded only on the first getInstance call, which makes creation lazy
     * and, through class initialization, done once.
     */
    private static class Holder {
        private static final CacheUtil INSTANCE = new CacheUtil();
    }

    public static CacheUtil getInstance() {
        return Holder.INSTANCE;
    }

    private CacheUtil() {
    }

    /**
     * 清除 H5 页面的本地存储与 WebView 的缓存目录
     */
    public void clearH5Cache() {
        // Clears the localStorage and related web storage for all origins before the cache files
        // are deleted.
        WebStorage.getInstance().deleteAllData();
        // Needs App.instance() to be set, which happens in App.onCreate.
        GlideCatchUtil.getInstance().deleteFolderFile(new File(App.instance().getCacheDir(), "WebView").getPath(), true);
    }

    /**
     * 清除下载的安装包
     */
    public void clearApkCache() {
        // The folder is under external storage at DownLoadManager.APK_DIR; the false flag is the
        // only difference from the H5 call.
        GlideCatchUtil.getInstance().deleteFolderFile(Environment.getExternalStorageDirectory() + File.separator + DownLoadManager.APK_DIR, false);
    }
}
