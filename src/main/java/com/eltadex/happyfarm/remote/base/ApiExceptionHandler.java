/*
 * Turns an ApiException's code into a user-facing reaction and reports whether the code was one it
 * recognises.
 */
package com.eltadex.happyfarm.remote.base;

import com.android.base.helper.Toast;
import com.android.base.net.exception.ApiException;
import com.eltadex.happyfarm.manager.helper.HEventBus;

public class ApiExceptionHandler {
    //处理异常，返回是否已处理
    public static boolean handle(ApiException throwable) {
        boolean isHandled = true;
        // Codes -1 and 1000 stay silent, 1001, 1003 and 1002 show a network toast, and 401 posts
        // the other-device-login event; each of these returns true.
        switch (throwable.getCode()) {
            case -1:
            case 1000:
                break;
            case 1001:
            case 1003:
                Toast.showOnce("网络错误，请稍后重试");
                break;
            case 1002:
                Toast.showOnce("当前网络不可用，请检查网络连接");
                break;
            case 401:
                HEventBus.postStringEventBus(HEventBus.EventBusKey.OTHER_DEVICE_LOGIN);
                break;
            default:
                // Any unlisted code, e.g. 500, still shows its display message, yet the method
                // returns false.
                isHandled = false;
                Toast.showOnce(throwable.getDisplayMessage());
                break;
        }

        return isHandled;
    }
}
