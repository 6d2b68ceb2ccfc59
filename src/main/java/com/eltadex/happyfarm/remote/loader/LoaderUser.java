/*
 * Wraps user, account, version, location, installed-app and friend-list endpoints as Observables
 * built on the UserService proxy. Each public method builds its path with apiMiddle for bp/user
 * routes or api for shua-zoo routes, adds Headers.headers() and a Params map, and composes
 * RxUtil.schedulerHelper(). Calls whose service type is BaseResponse are first unwrapped to their
 * payload by DataFunction; uploadLbs and uploadApps return the VmResultBoolean wrapper as is.
 * checkVersion is the only method that computes values before building its request, signing a
 * random number together with a fixed version code.
 */
package com.eltadex.happyfarm.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.coohua.lib_tongdun.Tongdun;
import com.eltadex.happyfarm.manager.helper.HApi;
import com.eltadex.happyfarm.remote.base.Headers;
import com.eltadex.happyfarm.remote.model.VmAccessKey;
import com.eltadex.happyfarm.remote.model.VmAccount;
import com.eltadex.happyfarm.remote.model.VmApprentice;
import com.eltadex.happyfarm.remote.model.VmApprenticeIndex;
import com.eltadex.happyfarm.remote.model.VmResultBoolean;
import com.eltadex.happyfarm.remote.model.VmUserInfo;
import com.eltadex.happyfarm.remote.model.VmVersion;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;
import java.util.Random;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Singleton client for user and friend endpoints. Each method only builds the request; nothing is
 * sent until the returned Observable is subscribed.
 */
public class LoaderUser extends BaseLoader {

    private interface UserService {
        @GET
        Observable<BaseResponse<VmUserInfo>> getUserInfo(@Url String url,
                                                @HeaderMap Map<String, Object> headers,
                                                @QueryMap Map<String, Object> params);

        @GET
        Observable<BaseResponse<VmAccessKey>> register(@Url String url,
                                              @HeaderMap Map<String, Object> headers,
                                              @QueryMap Map<String, Object> params);

        @GET
        Observable<BaseResponse<VmAccount>> accountInfo(@Url String url,
                                               @HeaderMap Map<String, Object> headers,
                                               @QueryMap Map<String, Object> params);

        @FormUrlEncoded
        @POST
        Observable<BaseResponse<VmVersion>> checkVersion(@Url String url,
                                                @HeaderMap Map<String, Object> headers,
                                                @FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST
        Observable<VmResultBoolean> uploadLbs(@Url String url,
                                     @HeaderMap Map<String, Object> headers,
                                     @FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST
        Observable<VmResultBoolean> uploadApps(@Url String url,
                                      @HeaderMap Map<String, Object> headers,
                                      @FieldMap Map<String, Object> params);

        @GET
        Observable<BaseResponse<List<VmApprenticeIndex>>> disciple(@Url String url,
                                                          @HeaderMap Map<String, Object> headers,
                                                          @QueryMap Map<String, Object> params);

        @GET
        Observable<BaseResponse<VmApprentice>> apprentice(@Url String url,
                                                 @HeaderMap Map<String, Object> headers,
                                                 @QueryMap Map<String, Object> params);
    }

    public Observable<VmUserInfo> getUserInfo() {
        return getService(UserService.class)
                .getUserInfo(apiMiddle("bp/user/info"), Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    public Observable<VmAccessKey> register() {
        return getService(UserService.class)
                .register(apiMiddle("bp/user/register"), Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * Calls register() because both endpoints answer with BaseResponse<VmAccessKey>. The request
     * differs only in its path and in carrying authCode and Tongdun.tdBlackBox, which is read when
     * bindWx runs, not when the Observable is subscribed.
     */
    public Observable<VmAccessKey> bindWx(final String authCode) {
        return getService(UserService.class)
                .register(apiMiddle("bp/user/bindOrLoginByWechat"), Headers.headers(),
                        Params.instance()
                                .put("authCode", authCode)
                                .put("blackBox", Tongdun.tdBlackBox)
                                .params())
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    public Observable<VmAccount> accountInfo() {
        return getService(UserService.class)
                .accountInfo(api("shua-zoo/user/getHomepage"), Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    public Observable<VmVersion> checkVersion() {
        // The version code that is sent and signed is fixed in code at 111.
        int appVersion = 111;
        // nextInt(20) yields 0 to 19, so rnd is "1" to "20"; for example, a draw of 4 gives "5".
        String rnd = String.valueOf(new Random().nextInt(20) + 1);
        // rnd is drawn once, and the same string is both sent and passed to HApi.sign, so the sign
        // matches the value in the request. Drawing it twice could make the two disagree.
        return getService(UserService.class)
                .checkVersion(api("/shua-zoo/version/check"), Headers.headers(), Params.instance()
                        .put("appCurVersion", appVersion)
                        .put("rnd", rnd)
                        .put("sign", HApi.sign(rnd, String.valueOf(appVersion)))
                        .params())
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * No DataFunction is applied here, so the caller gets the VmResultBoolean wrapper and reads
     * the result from it. lat and lon go into the form body as doubles.
     */
    public Observable<VmResultBoolean> uploadLbs(final double lat, final double lon) {
        return getService(UserService.class)
                .uploadLbs(apiMiddle("bp/user/uploadLbs"), Headers.headers(), Params.instance()
                        .put("lat", lat)
                        .put("lon", lon)
                        .params())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * pkgNames is sent as one String field; any joining of package names happens in the caller
     * before this call.
     */
    public Observable<VmResultBoolean> uploadApps(final String pkgNames) {
        return getService(UserService.class)
                .uploadApps(apiMiddle("bp/user/uploadInstalledApps"), Headers.headers(), Params.instance()
                        .put("pkgNames", pkgNames)
                        .params())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * pageIndex and pageSize are sent unchanged, with no range check here, and the payload is
     * unwrapped to a List<VmApprenticeIndex>.
     */
    public Observable<List<VmApprenticeIndex>> disciple(final int pageIndex, final int pageSize) {
        return getService(UserService.class)
                .disciple(api("shua-zoo/friend/myDiscipleList"), Headers.headers(), Params.instance()
                        .put("pageIndex", pageIndex)
                        .put("pageSize", pageSize)
                        .params())
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * Uses the same paging fields as disciple plus a status filter, but the payload is a single
     * VmApprentice rather than a list.
     */
    public Observable<VmApprentice> apprentice(final int pageIndex, final int pageSize, final int status) {
        return getService(UserService.class)
                .apprentice(api("shua-zoo/friend/myPrenticeList"), Headers.headers(), Params.instance()
                        .put("pageIndex", pageIndex)
                        .put("pageSize", pageSize)
                        .put("status", status)
                        .params())
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * The JVM runs this holder's initializer once, on the first getInstance call, so the
     * LoaderUser is created lazily and shared by all callers.
     */
    private static class Holder {
        public static final LoaderUser INSTANCE = new LoaderUser();
    }

    public static LoaderUser getInstance() {
        return Holder.INSTANCE;
    }

    private LoaderUser() {
    }
}
