/*
 * Adds the user id, access key and environment to an H5 page URL through HUrl, replacing any
 * values those parameters already have.
 */
package com.eltadex.happyfarm.manager.helper;

import com.android.base.net.Host;
import com.eltadex.happyfarm.application.App;

/**
 * 描述：给h5页面的url加上用户的默认参数
 */
public class HUrlApp {

    public static String withDefault(String url) {
        return HUrl.with(url)
                .replaceParam("userId", App.userId())
                .replaceParam("accessKey", App.user().getAccessKey())
                .replaceParam("env", Host.currentEnv())
                .toUrl();
    }

    /**
     * page: 前端域名下的页面, 如 "more.html"
     */
    public static String withDefaultForShort(String page) {
        // The page name is appended directly to Host.apiFE(); no separator is inserted between
        // them.
        return withDefault(Host.apiFE() + page);
    }
}
