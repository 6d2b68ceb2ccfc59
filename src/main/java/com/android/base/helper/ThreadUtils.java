/*
 * Runs tasks on one shared cached pool, which reuses idle threads and creates new ones when all
 * are busy.
 */
package com.android.base.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程
 */
public class ThreadUtils {

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    public static void runInBackground(Executable executable) {
        BACKGROUND.execute(executable);
    }
}
