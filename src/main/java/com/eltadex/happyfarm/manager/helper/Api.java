/*
 * Chooses the recommendation API host from the current environment.
 */
package com.eltadex.happyfarm.manager.helper;

import com.android.base.net.Host;

public class Api {
    /**
     * 推荐(资讯)接口的地址, 测试环境走测试服
     */
    public static String apiRecommend() {
        // Only the exact env string "test" picks the test host; any other value, including
        // release, gets production.
        return "test".equals(Host.currentEnv()) ? Host.API_ZM_TEST : Host.API_ZM_PRODUCTION;
    }
}
