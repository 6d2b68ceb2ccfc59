/*
 * Base for the loader singletons. It holds the shared parameter-name constants, prefixes relative
 * paths with one of several host bases, and looks up Retrofit service instances from
 * ApiServiceManager. Subclasses combine these to build full request URLs and typed calls.
 */
package com.eltadex.happyfarm.remote.loader;

import com.android.base.net.ApiServiceManager;
import com.android.base.net.Host;
import com.eltadex.happyfarm.manager.helper.Api;

public class BaseLoader {
    public interface Keys {

        /**
         * The standard HTTP User-Agent header name, used by the ad tracking request.
         */
        String User_Agent = "User-Agent";

        String code = "code";
        String v = "v";
        String num = "num";
        String status = "status";
        String amount = "amount";
        String anDownloadChannel = "anDownloadChannel";
        String anMobileBrand = "anMobileBrand";
        String anMobileVersion = "anMobileVersion";
        String androidId = "androidId";
        String appCurVersion = "appCurVersion";
        String appId = "appId";
        String appVersion = "appVersion";
        /**
         * Used as a header name, not a query key: the third-party ad call sends its base key under
         * this name.
         */
        String baseKey = "base-key";
        String connectiontype = "connectiontype";
        String imei = "imei";
        String mac = "mac";
        String dbp = "dbp";
        String densityDpi = "densityDpi";
        String dpi = "dpi";
        String gold = "gold";
        String h = "h";
        String imsi = "imsi";
        String info_ci = "info_ci";
        String info_la = "info_la";
        String make = "make";
        String model = "model";
        String mobile = "mobile";
        String os = "os";
        String os_version = "os_version";
        String osv = "osv";
        String sbp = "sbp";
        String serial = "serial";
        String battery = "battery";
        String lon = "lon";
        String lat = "lat";
        String pageIndex = "pageIndex";
        String pageSize = "pageSize";
        String posName = "posName";
        String release = "release";
        String rnd = "rnd";
        String saO2 = "saO2";
        String sign = "sign";
        String userId = "userId";
        String breathingRate = "breathingRate";
        String stepCount = "stepCount";
        String heartRate = "heartRate";
        String masterId = "masterId";
        String ua = "ua";
        String type = "type";
        String typeId = "typeId";
        String version = "version";
        String w = "w";
        String lastTime = "lastTime";
        String pkgNames = "pkgNames";
        String index = "index";
        String subtype = "subtype";
        String adIds = "adIds";
        String pkgId = "pkgId";
        String time = "time";
        String action = "action";
        String adId = "adId";
        String scanVideo = "scanVideo";
        String state = "state";
        String name = "name";
        String taskId = "taskId";
        String content = "content";
        String title = "title";
        String url = "url";
        String day = "day";
        String params = "params";
        String id = "id";
    }

    /**
     * No separator is inserted; the result is exactly Host.api() followed by path.
     */
    protected static String api(String path) {
        return Host.api() + path;
    }

    protected static String apiMiddle(String path) {
        return Host.apiMiddle() + path;
    }

    /**
     * Base for the third-party ad request, which sends a different header set from the other
     * calls.
     */
    protected static String apiZMAD(String path) {
        return Host.apiZMAD() + path;
    }

    /**
     * Unlike the other three, this base comes from the app's Api helper rather than the library
     * Host.
     */
    protected static String apiRecommend(String path) {
        return Api.apiRecommend() + path;
    }

    <T> T getService(Class<T> apiService) {
        return ApiServiceManager.instance().getApiService(apiService);
    }
}
