/*
 * Runnable whose run only calls execute, so tasks implement execute instead.
 */
package com.android.base.helper;

/**
 * 交给 ThreadUtils 执行的任务
 */
public abstract class Executable implements Runnable {

    @Override
    public void run() {
        execute();
    }

    protected abstract void execute();
}
