/*
 * Downloads a file with OkHttp, saves it under APK_DIR in external storage with the URL's last
 * path segment as its name, and then opens the system package installer on it through a
 * FileProvider URI. One shared instance and one client serve every call. A failure before any
 * response arrives is only logged.
 */
package com.android.base.helper.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.android.base.helper.Log;
import com.eltadex.happyfarm.application.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载安装包到外部存储的 APK_DIR, 下载完成后打开系统安装界面
 */
public class DownLoadManager {

    /**
     * 安装包目录, 相对外部存储根目录
     */
    public static final String APK_DIR = "happyfarm" + File.separator + "apk";

    private static class Holder {
        private static final DownLoadManager INSTANCE = new DownLoadManager();
    }

    public static DownLoadManager getInstance() {
        return Holder.INSTANCE;
    }

    private final OkHttpClient client = new OkHttpClient();

    private DownLoadManager() {
    }

    /**
     * 后台下载, 完成后安装
     */
    public void downloadAndInstallApk(String url) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("下载失败 " + url + " " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp background thread; mkdirs returns false when the folder
                // already exists, and the code does not check it.
                File dir = new File(Environment.getExternalStorageDirectory(), APK_DIR);
                dir.mkdirs();
                // A URL ending /files/app.apk saves as app.apk and overwrites an earlier file of
                // that name.
                File apk = new File(dir, Uri.parse(url).getLastPathSegment());
                // Both streams are closed even on error; an IOException thrown here goes back to
                // OkHttp, and install is never reached.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                install(apk);
            }
        });
    }

    private void install(File apk) {
        // The authority is the package name plus .fileprovider, and it has to match the provider
        // declared for the app.
        Uri uri = FileProvider.getUriForFile(App.instance(), App.instance().getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        App.instance().startActivity(intent);
    }
}
