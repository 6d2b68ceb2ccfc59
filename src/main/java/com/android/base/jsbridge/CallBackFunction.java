/*
 * One-method callback that a handler calls with its answer text.
 */
package com.android.base.jsbridge;

/**
 * 回答页面的一条消息
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
