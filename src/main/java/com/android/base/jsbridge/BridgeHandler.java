/*
 * Receives one decoded page message and answers it through the given function.
 */
package com.android.base.jsbridge;

/**
 * 处理页面发来的一条消息, 用function回答页面
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
