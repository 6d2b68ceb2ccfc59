/*
 * isSuccess treats only code 0 as success.
 */
package com.android.base.net;

/**
 * 接口返回的统一外壳: {"code":0,"message":"ok","result":...}
 */
public class BaseResponse<T> {
    public int code;
    public String message;
    public T result;

    public boolean isSuccess() {
        return code == 0;
    }
}
