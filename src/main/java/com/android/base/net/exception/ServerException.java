/*
 * IOException for a server reply with a non-success code; code and message are kept separately,
 * while getMessage adds the URL in parentheses.
 */
package com.android.base.net.exception;

import java.io.IOException;

/**
 * 服务器返回的非成功 code, 带上请求地址
 */
public class ServerException extends IOException {
    public final int code;
    public final String message;
    public final String url;

    public ServerException(int code, String message, String url) {
        super(message + " (" + url + ")");
        this.code = code;
        this.message = message;
        this.url = url;
    }
}
