/*
 * Maps any throwable to an ApiException by checking its type in a fixed order, and the first type
 * that matches decides the code and message.
 */
package com.android.base.net.exception;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 把各种异常转换为 ApiException
 */
public class ExceptionEngine {
    public static final int UNKNOWN = 1000;
    public static final int TIMEOUT = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int PARSE_ERROR = 1003;

    public static ApiException handleException(Throwable e) {
        // Already converted errors pass through unchanged, so converting twice does no harm.
        if (e instanceof ApiException) {
            return (ApiException) e;
        } else if (e instanceof ServerException) {
            ServerException se = (ServerException) e;
            // Keeps the server's own code and message rather than the text with the URL appended.
            return new ApiException(se, se.code, se.message);
        } else if (e instanceof HttpException) {
            HttpException he = (HttpException) e;
            // The HTTP status becomes the code, e.g. a 404 reply gives code 404.
            return new ApiException(he, he.code(), he.message());
        } else if (e instanceof SocketTimeoutException) {
            return new ApiException(e, TIMEOUT, "网络超时");
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            // A refused connection and an unknown host both give NETWORK_ERROR.
            return new ApiException(e, NETWORK_ERROR, "网络连接失败");
        } else if (e instanceof JsonParseException || e instanceof MalformedJsonException) {
            return new ApiException(e, PARSE_ERROR, "解析错误");
        }
        // Anything else, including a null throwable, gives UNKNOWN.
        return new ApiException(e, UNKNOWN, "未知错误");
    }
}
