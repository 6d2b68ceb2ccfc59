/*
 * Singleton loader for ad traffic: it fetches the ad SDK configuration, third-party ad content and
 * splash info, reports video-ad rewards, and fires tracking URLs. Reward reports carry an MD5 sign
 * built from the user, app and package ids plus the reported values. Tracking URLs arrive with
 * placeholder macros. The replace helpers fill these with touch points, view size, time and
 * location, using UNKNOWN where a value is absent, and adTrack sends each one as a fire-and-forget
 * GET on the io scheduler.
 */
package com.eltadex.happyfarm.remote.loader;

import android.graphics.Point;
import android.os.Build;
import android.view.View;

import com.android.base.application.PkgModifyManager;
import com.android.base.broadcast.BatteryReceiver;
import com.android.base.config.AppInfo;
import com.android.base.helper.RxUtil;
import com.android.base.helper.Ui;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.android.base.remote.encrypt.MD5Util;
import com.android.base.utils.Arr;
import com.android.base.utils.Str;
import com.eltadex.happyfarm.application.App;
import com.eltadex.happyfarm.manager.helper.HApi;
import com.eltadex.happyfarm.manager.helper.HLocation;
import com.eltadex.happyfarm.remote.base.EmptyObserver;
import com.eltadex.happyfarm.remote.base.Headers;
import com.eltadex.happyfarm.remote.model.VmAdInfo;
import com.eltadex.happyfarm.remote.model.VmResultInt;
import com.eltadex.happyfarm.remote.model.VmResultString;
import com.eltadex.happyfarm.remote.model.ad.VmAd3rd;
import com.eltadex.happyfarm.remote.model.ad.VmAdSplash;
import com.eltadex.happyfarm.support_buss.ad.utils.Credit;
import com.eltadex.happyfarm.utils.HWebView;
import com.eltadex.happyfarm.utils.OSUtils;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 广告相关接口「sdk配置、上报监测链接(曝光、点击)、上报广告奖励、获取第三方广告信息、闪屏广告信息」
 */
public class LoaderAd extends BaseLoader {
    /**
     * ad3rd is the only method that sends a single base-key header instead of the common header
     * map, and adTrack sends nothing but a User-Agent.
     */
    private interface LoaderAdService {
        @GET
        Observable<BaseResponse<List<VmAdInfo>>> adConfig(@Url String url, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> params);

        @FormUrlEncoded
        @POST
        Observable<VmResultInt> adReward(@Url String url, @HeaderMap Map<String, Object> headers, @FieldMap Map<String, Object> stringObjectMap);

        @FormUrlEncoded
        @POST
        Observable<BaseResponse<VmAd3rd>> ad3rd(@Url String url, @Header(Keys.baseKey) String baseKey, @FieldMap Map<String, Object> maps);

        @FormUrlEncoded
        @POST
        Observable<BaseResponse<VmAdSplash>> adSplash(@Url String url, @HeaderMap Map<String, Object> headers, @FieldMap Map<String, Object> maps);

        /**
         * Takes an arbitrary tracking URL with only a User-Agent header, and no common headers or
         * params.
         */
        @GET
        Observable<Object> adTrack(@Url String url, @Header(Keys.User_Agent) String ua);

        @GET
        Observable<BaseResponse<VmResultString>> lookVideoReport(@Url String url, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> maps);
    }

    public static LoaderAd getInstance() {
        return LoaderAd.Holder.INSTANCE;
    }

    /**
     * Substituted for any macro whose value is absent, such as touch points in exposure URLs or a
     * location near zero.
     */
    public static final String UNKNOWN = "-999";

    private LoaderAd() {
        //空构造方法
    }

    /**
     * 广告SDK配置接口
     */
    public Observable<List<VmAdInfo>> adConfig() {
        return getService(LoaderAdService.class)
                .adConfig(api("bp/ad/config/all"), Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * 视频广告双倍收益上报
     */
    public Observable<VmResultInt> doubleReward(Credit credit, int gold) {
        // The sign is the MD5 of userId, appId, pkgId, gold, a fixed string, credit.parent and
        // credit.child joined in that order; gold, parent and child are also sent below as amount,
        // type and subtype, so a change to those fields has to be made in both places.
        String sign = MD5Util.MD5(App.userId() + PkgModifyManager.strategy().appId() + PkgModifyManager.strategy().pkgId() + gold + "SIGN_SALT_PLACEHOLDER" + credit.parent + credit.child);

        return getService(LoaderAdService.class)
                .adReward(api("dragon/ad/award/reportV2"), Headers.headers(), Params.instance()
                        .put(Keys.pkgId, PkgModifyManager.strategy().pkgId())
                        .put(Keys.amount, String.valueOf(gold))
                        .put(Keys.type, credit.parent)
                        .put(Keys.subtype, credit.child)
                        .put(Keys.sign, sign)
                        .params())
                .compose(RxUtil.schedulerHelper());
    }

    public Observable<VmResultString> lookVideoReport() {
        // Same sign scheme as doubleReward but without gold or credit: userId, appId and pkgId,
        // followed by the fixed string.
        String sign = MD5Util.MD5(App.userId() + PkgModifyManager.strategy().appId() + PkgModifyManager.strategy().pkgId() + "SIGN_SALT_PLACEHOLDER");

        return getService(LoaderAdService.class)
                .lookVideoReport(api("/shua-zoo/ad/lookVideo"), Headers.headers(),
                        Params.instance()
                                .put(Keys.appId, PkgModifyManager.strategy().appId())
                                .put(Keys.pkgId, PkgModifyManager.strategy().pkgId())
                                .put(Keys.sign, sign)
                                .params())
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * 视频广告安慰奖励上报
     */
    public Observable<VmResultInt> comfortReward() {
        // Uses the same adReward service method but sends no sign; only posName is added to the
        // base params.
        return getService(LoaderAdService.class)
                .adReward(api("dragon/ad/award/comfort"), Headers.headers(), Params.instance()
                        .put(Keys.posName, "double")
                        .params())
                .compose(RxUtil.schedulerHelper());
    }

    /***
     * 获取第三方广告信息
     * @param adIds 广告位编号列表
     */
    public Observable<VmAd3rd> ad3rd(List<String> adIds) {
        // Device, network, screen, battery and location details are sent as form fields; each is
        // read at call time from AppInfo, Ui, Build and the receivers, so any that are not yet
        // populated go out as they currently stand.
        Params params = Params.instance()
                .put(Keys.adIds, adIds)
                .put(Keys.model, Build.MODEL)
                .put(Keys.os, "android")
                .put(Keys.osv, Build.VERSION.SDK_INT)
                .put(Keys.os_version, Build.VERSION.RELEASE)
                .put(Keys.imei, AppInfo.imei)
                .put(Keys.h, Ui.height)
                .put(Keys.w, Ui.width)
                .put(Keys.connectiontype, AppInfo.networkType)
                .put(Keys.androidId, AppInfo.androidId)
                .put(Keys.ua, HWebView.ua())
                .put(Keys.mac, AppInfo.mac)
                .put(Keys.appVersion, "1.1.1")
                .put("macro", 1)
                .put(Keys.make, Build.MANUFACTURER)
                .put(Keys.imsi, AppInfo.imsi)
                .put(Keys.dpi, Ui.density)
                .put(Keys.densityDpi, Ui.densityDpi)
                .put(Keys.info_ci, AppInfo.cellId)
                .put(Keys.info_la, AppInfo.lac)
                .put(Keys.serial, Build.SERIAL)
                .put(Keys.battery, BatteryReceiver.battery)
                .put(Keys.lon, HLocation.getLon())
                .put(Keys.lat, HLocation.getLat());

        // miToken is added only when OSUtils holds a non-empty value; otherwise the field is left
        // out entirely.
        if (Str.notEmpty(OSUtils.MI_TOKEN)) {
            params.put("miToken", OSUtils.MI_TOKEN);
        }

        // Sent to the ZMAD host with only the base-key header from HApi, not Headers.headers().
        return getService(LoaderAdService.class)
                .ad3rd(apiZMAD("ad/get3rdAdInfo"), HApi.getBaseKey(), params.params())
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * 获取开屏请求（闪屏）
     *
     * @param adId 广告位编号
     */
    public Observable<VmAdSplash> adSplash(String adId) {
        Params params = Params.instance()
                .put(Keys.adId, adId);
        return getService(LoaderAdService.class)
                .adSplash(api("walk/ad/message"), Headers.headers(), params.params())
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * Fire-and-forget: the request runs on the io scheduler and its result goes to an
     * EmptyObserver, so the caller gets no success or failure signal.
     */
    public void adTrack(String url) {
        getService(LoaderAdService.class)
                .adTrack(url, HWebView.ua())
                .subscribeOn(RxUtil.io())
                .subscribe(new EmptyObserver<>());
    }

    public void adApiClickTracks(List<String> trackStrs, View view, Point[] points) {
        // Sends one tracking hit per non-empty URL, each with its click macros filled; blank
        // entries are skipped and an empty list sends nothing.
        if (Arr.any(trackStrs)) {
            for (String str : trackStrs) {
                if (Str.empty(str))
                    continue;
                adTrack(getReplacedUrl(view, points, str));
            }
        }
    }

    /**
     * Same as the overload above, except that longs also fills __DT__ and __UT__.
     */
    public void adApiClickTracks(List<String> trackStrs, View view, Point[] points, long[] longs) {
        if (Arr.any(trackStrs)) {
            for (String str : trackStrs) {
                if (Str.empty(str))
                    continue;
                adTrack(getReplacedUrl(view, points, str, longs));
            }
        }
    }

    public void adApiExposureTracks(List<String> apisExposure, View view) {
        // One timestamp is taken before the loop, so every exposure URL in the batch reports the
        // same __TIME__.
        long currentTimeMillis = System.currentTimeMillis();
        if (Arr.any(apisExposure)) {
            for (String url : apisExposure) {
                if (Str.empty(url)) continue;

                int width = view.getWidth();
                int height = view.getHeight();

                // Exposure has no touch points, so all eight coordinate macros become UNKNOWN. A
                // view that is not yet laid out also reports UNKNOWN: a width of 0 gives
                // __AW__=-999, while a width of 320 gives 320.
                adTrack(url
                        .replace("__ADX__", UNKNOWN)
                        .replace("__ADY__", UNKNOWN)
                        .replace("__AUX__", UNKNOWN)
                        .replace("__AUY__", UNKNOWN)
                        .replace("__PDX__", UNKNOWN)
                        .replace("__PDY__", UNKNOWN)
                        .replace("__PUX__", UNKNOWN)
                        .replace("__PUY__", UNKNOWN)
                        .replace("__TIME__", String.valueOf(currentTimeMillis))
                        .replace("__LAT__", lat())
                        .replace("__LNG__", lng())
                        .replace("__AW__", width > 0 ? String.valueOf(width) : UNKNOWN)
                        .replace("__AH__", height > 0 ? String.valueOf(height) : UNKNOWN));
            }
        }
    }

    public static String getReplacedUrl(View view, Point[] points, String url) {
        // With an empty URL, a null view, or a missing or short points array, the URL is returned
        // untouched, macros included.
        if (Str.empty(url) || view == null || points == null || points.length < 4)
            return url;
        long currentTimeMillis = System.currentTimeMillis();
        // points[0] fills __ADX__/__ADY__, points[1] fills __AUX__/__AUY__, points[2] fills
        // __PDX__/__PDY__ and points[3] fills __PUX__/__PUY__; e.g. points[0] = (120, 340) turns
        // __ADX__ into 120 and __ADY__ into 340. Width and height are written even when 0, unlike
        // on the exposure path.
        return url
                .replace("__ADX__", String.valueOf(points[0].x))
                .replace("__ADY__", String.valueOf(points[0].y))
                .replace("__AUX__", String.valueOf(points[1].x))
                .replace("__AUY__", String.valueOf(points[1].y))
                .replace("__PDX__", String.valueOf(points[2].x))
                .replace("__PDY__", String.valueOf(points[2].y))
                .replace("__PUX__", String.valueOf(points[3].x))
                .replace("__PUY__", String.valueOf(points[3].y))
                .replace("__TIME__", String.valueOf(currentTimeMillis))
                .replace("__LAT__", lat())
                .replace("__LNG__", lng())
                .replace("__AW__", String.valueOf(view.getWidth()))
                .replace("__AH__", String.valueOf(view.getHeight()));
    }

    public static String getReplacedUrl(View view, Point[] points, String url, long[] longs) {
        // If longs has fewer than two entries, the whole URL comes back unchanged, so the point
        // macros are not filled either.
        if (Str.empty(url) || view == null || points == null || points.length < 4 || longs == null || longs.length < 2)
            return url;
        long currentTimeMillis = System.currentTimeMillis();
        // Identical to the three-argument overload, followed by longs[0] filling __DT__ and
        // longs[1] filling __UT__.
        return url
                .replace("__ADX__", String.valueOf(points[0].x))
                .replace("__ADY__", String.valueOf(points[0].y))
                .replace("__AUX__", String.valueOf(points[1].x))
                .replace("__AUY__", String.valueOf(points[1].y))
                .replace("__PDX__", String.valueOf(points[2].x))
                .replace("__PDY__", String.valueOf(points[2].y))
                .replace("__PUX__", String.valueOf(points[3].x))
                .replace("__PUY__", String.valueOf(points[3].y))
                .replace("__TIME__", String.valueOf(currentTimeMillis))
                .replace("__LAT__", lat())
                .replace("__LNG__", lng())
                .replace("__AW__", String.valueOf(view.getWidth()))
                .replace("__AH__", String.valueOf(view.getHeight()))
                .replace("__DT__", String.valueOf(longs[0]))
                .replace("__UT__", String.valueOf(longs[1]));
    }

    public static String lat() {
        double lat = HLocation.getLat();
        // A coordinate within 0.001 of zero is treated as having no fix: e.g. 0.0 returns "-999",
        // while 31.23 returns "31.23".
        return Math.abs(lat) < 0.001 ? UNKNOWN : String.valueOf(lat);
    }

    public static String lng() {
        double lng = HLocation.getLon();
        // Same threshold as lat, applied to longitude.
        return Math.abs(lng) < 0.001 ? UNKNOWN : String.valueOf(lng);
    }

    //静态内部类实现单例模式
    private static class Holder {
        /**
         * Created when getInstance first touches Holder; class initialisation guarantees that only
         * one instance is made.
         */
        public static final LoaderAd INSTANCE = new LoaderAd();
    }
}
