/*
 * Clears Glide's image disk cache on a background thread and deletes files and folders
 * recursively; one lazily created instance is shared through a holder class.
 */
package com.android.base.glide;

import com.android.base.helper.Executable;
import com.android.base.helper.ThreadUtils;
import com.bumptech.glide.Glide;
import com.eltadex.happyfarm.application.App;

import java.io.File;

/**
 * Glide 图片缓存与目录的清理
 */
public class GlideCatchUtil {

    private static class Holder {
        private static final GlideCatchUtil INSTANCE = new GlideCatchUtil();
    }

    public static GlideCatchUtil getInstance() {
        return Holder.INSTANCE;
    }

    private GlideCatchUtil() {
    }

    /**
     * 清除图片磁盘缓存; Glide 要求在后台线程清理
     */
    public void clearImageDiskCache() {
        // The Glide instance is fetched on the calling thread; only the clearing itself runs
        // through ThreadUtils.
        Glide glide = Glide.get(App.instance());
        ThreadUtils.runInBackground(new Executable() {
            @Override
            protected void execute() {
                glide.clearDiskCache();
            }
        });
    }

    /**
     * 删除目录下的所有文件和子目录; deleteThisPath 为 true 时连这个目录(或文件)本身也删除
     */
    public void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        if (file.isDirectory()) {
            // Depth first: each child, with its own contents, is removed before this path itself.
            for (File child : file.listFiles()) {
                deleteFolderFile(child.getAbsolutePath(), true);
            }
        }
        // When this is false, a directory is emptied but kept, and a plain file is left alone.
        if (deleteThisPath) {
            file.delete();
        }
    }
}
