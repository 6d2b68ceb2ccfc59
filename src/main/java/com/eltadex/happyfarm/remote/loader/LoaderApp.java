/*
 * Singleton loader for app-level calls. The app-open request posts the app version and package id
 * and unwraps the returned VmMj. The error-log upload posts a JSON body with topic and event as
 * query parameters, and it runs fire-and-forget on the io scheduler.
 */
package com.eltadex.happyfarm.remote.loader;

import com.android.base.application.PkgModifyManager;
import com.android.base.helper.RxUtil;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.google.gson.JsonObject;
import com.eltadex.happyfarm.remote.base.EmptyObserver;
import com.eltadex.happyfarm.remote.base.Headers;
import com.eltadex.happyfarm.remote.model.VmMj;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Api请求的loaderManager
 */
public class LoaderApp extends BaseLoader {

    private static class Holder {
        public static final LoaderApp INSTANCE = new LoaderApp();
    }

    public static LoaderApp getInstance() {
        return Holder.INSTANCE;
    }

    private LoaderApp() {
        //空构造方法
    }

    public Observable<VmMj> ui() {
        // A form-encoded POST; Headers.headers() and the params are evaluated when ui() is called,
        // and DataFunction unwraps the BaseResponse before schedulerHelper is applied.
        return getService(LoaderAppService.class)
                .ui(api("shua-zoo/app/open"), Headers.headers(), Params.instance()
                .put(Keys.appVersion, "1.1.1")
                .put(Keys.pkgId, PkgModifyManager.strategy().pkgId())
                .params())
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * 上报错误日志
     */
    public void errorLog(String topic, String event, JsonObject object) {
        // Builds the query map with Params.initPure rather than Params.instance; logStore is fixed
        // and only topic and event vary, and no result reaches the caller.
        getService(LoaderAppService.class).errorLog(Headers.headers(), Params.initPure()
                .put("logStore", "dragon")
                .put("topic", topic)
                .put("event", event)
                .params(), object)
                .subscribeOn(RxUtil.io())
                .subscribe(new EmptyObserver<>());
    }

    private interface LoaderAppService {
        @FormUrlEncoded
        @POST
        Observable<BaseResponse<VmMj>> ui(@Url String url, @HeaderMap Map<String, Object> headers, @FieldMap Map<String, Object> params);

        /**
         * The only method with a fixed relative path, which Retrofit resolves against the
         * service's base URL, rather than a full URL passed in.
         */
        @POST("bp/sls/forward/exception")
        Observable<BaseResponse> errorLog(@HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> params, @Body JsonObject body);
    }

}
