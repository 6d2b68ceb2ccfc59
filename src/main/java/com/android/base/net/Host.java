/*
 * Maps a build-environment name, stored once through setCurrentEnv, to the base URLs for several
 * back ends and to a short environment label. Each getter switches on the same static field, and
 * any name it does not list falls to the production value. Every getter needs setCurrentEnv called
 * first, because a switch on a null String throws NullPointerException. The getters do not agree
 * on which names they accept: apiZMAD, apiHit and currentEnv have no case for release or debug, so
 * those builds get production values there.
 */
package com.android.base.net;

import com.android.base.application.PkgModifyManager;

public class Host {

    /**
     * These are the names every getter below compares against. ENV_TEST carries a leading
     * underscore, so a flavor passed as plain test matches no case and falls to production.
     */
    public static final String ENV_RELEASE = "release";
    public static final String ENV_PRODUCTION = "production";
    public static final String ENV_STAGING = "staging";
    public static final String ENV_DEBUG = "debug";
    public static final String ENV_DEV = "dev";
    public static final String ENV_TEST = "_test";


    public static final String API_PRODUCTION = "https://bp-api.prod.example/";
    public static final String API_PRODUCTION_MIDDLE = "https://bp-api.prod.example/";
    public static final String API_PRODUCTION_FE =  "https://happyfarmh5.prod.example/";
    public static final String API_STAGING = "https://bp-api.prod.example/";
    public static final String API_STAGING_MIDDLE = "https://bp-api.prod.example/";
    public static final String API_STAGING_FE =  "https://happyfarmh5.prod.example/";
    public static final String API_DEV = "http://bp-api.test.example/";
    public static final String API_DEV_MIDDLE = "http://test-xwz.test.example/";
    /**
     * The suffix is read from PkgModifyManager once, when Host is first initialized, and stays
     * fixed for the life of the process even if the strategy changes later.
     */
    public static final String API_DEV_FE = "http://www.test.example:8009/"+ PkgModifyManager.strategy().suffixForApi();
    public static final String API_TEST = "http://bp-api.test.example/";
    public static final String API_TEST_FE = "http://www.test.example:8009/"+PkgModifyManager.strategy().suffixForApi();
    public static final String API_TEST_MIDDLE = API_TEST;

    /**
     * Null until setCurrentEnv runs; read by every getter.
     */
    private static String currentEnv;

    public static void setCurrentEnv(String flavor) {
        currentEnv = flavor;
    }

    /**
     * Release and production share a case, as do debug and dev. For example,
     * setCurrentEnv(ENV_DEBUG) makes this return API_DEV.
     */
    public static String api() {
        switch (currentEnv) {
            case ENV_RELEASE:
            case ENV_PRODUCTION:
                return API_PRODUCTION;
            case ENV_STAGING:
                return API_STAGING;
            case ENV_TEST:
                return API_TEST;
            case ENV_DEBUG:
            case ENV_DEV:
                return API_DEV;
                default:
                    return API_PRODUCTION;
        }
    }
    public static String apiMiddle()
    {
        switch (currentEnv) {
            case ENV_RELEASE:
            case ENV_PRODUCTION:{
                return API_PRODUCTION_MIDDLE;
            }

            case ENV_STAGING:
                return API_STAGING_MIDDLE;
            case ENV_TEST:
                return API_TEST_MIDDLE;
            case ENV_DEBUG:
            case ENV_DEV:
                return API_DEV_MIDDLE;
                default:
                    return API_PRODUCTION_MIDDLE;
        }
    }

    public static String apiFE() {
        switch (currentEnv) {
            case ENV_RELEASE:
            case ENV_PRODUCTION:
                return API_PRODUCTION_FE;
            case ENV_STAGING:
                return API_STAGING_FE;
            case ENV_TEST:
                return API_TEST_FE;
            case ENV_DEBUG:
            case ENV_DEV:
                return API_DEV_FE;
                default:
                    return API_PRODUCTION_FE;
        }
    }

    /**
     * Returns a label rather than the stored name: ENV_TEST gives test without the underscore, and
     * release, debug and any unlisted name all give production.
     */
    public static String currentEnv() {
        switch (currentEnv) {
            case ENV_STAGING:
                return "staging";
            case ENV_DEV:
                return "dev";
            case ENV_TEST:
                return "test";
            default:
                return "production";
        }
    }


    public static final String API_ZM_PRODUCTION = "https://xwz.prod.example/";
    public static final String API_ZM_STAGING = "http://xwz-staging.prod.example/";
    public static final String API_ZM_DEV = "http://192.168.100.220:8080/nap-api/";
    public static final String API_ZM_TEST = "http://test-nap.test.example/nap-api/";
    public static final String API_ZM_TEST_AD = "http://test-tap.test.example/nap-api/";

    /**
     * Only staging, dev and test get their own hosts here, and test picks the AD variant rather
     * than API_ZM_TEST.
     */
    public static String apiZMAD() {
        switch (currentEnv) {
            case ENV_STAGING:
                return API_ZM_STAGING;
            case ENV_DEV:
                return API_ZM_DEV;
            case ENV_TEST:
                return API_ZM_TEST_AD;
            default:
                return API_ZM_PRODUCTION;
        }
    }


    /**
     * 测试的host
     */
    private static final String API_HIT_TEST = "http://dcs.prod.example/data/v1?project=test";
    /**
     * 准备环境host
     */
    private static final String API_HIT_STAGING = "http://dcs.prod.example/data/v1?project=test";
    /**
     * 开发环境host
     */
    private static final String API_HIT_DEV = "http://dcs.prod.example/data/v1?project=test";
    /**
     * 生产环境host
     */
    private static final String API_HIT_PRODUCTION = "http://dcs.prod.example/data/v1?project=mvp";

    /**
     * 返回hit的host
     */
    public static String apiHit( ) {
        // Makes the same kind of choice as the other getters; a debug build gets the production
        // endpoint, whose query names a different project from the other three.
        String apiHit;
        switch (currentEnv) {
            case ENV_TEST:
                apiHit = API_HIT_TEST;
                break;
            case ENV_STAGING:
                apiHit = API_HIT_STAGING;
                break;
            case ENV_DEV:
                apiHit = API_HIT_DEV;
                break;
            default:
                apiHit = API_HIT_PRODUCTION;
                break;
        }
        return apiHit;
    }
}
