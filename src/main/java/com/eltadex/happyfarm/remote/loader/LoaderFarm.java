/*
 * Wraps four farm endpoints: version check, account info, task completion and share link. Each
 * method builds a Params map, adds Headers.headers(), calls the FarmService proxy and composes
 * RxUtil.schedulerHelper() last. checkAppVersion, getAccountInfo and getShareUrl unwrap their
 * BaseResponse through DataFunction. getBusinessFinish returns the VmResultString body as decoded.
 */
package com.eltadex.happyfarm.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.ApiServiceManager;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.eltadex.happyfarm.farm.model.VmAccountInfo;
import com.eltadex.happyfarm.remote.base.Headers;
import com.eltadex.happyfarm.remote.model.VmCheckVersion;
import com.eltadex.happyfarm.remote.model.VmResultString;
import com.eltadex.happyfarm.remote.model.VmShareUrl;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;

/**
 * Farm endpoints. Services are fetched from ApiServiceManager directly rather than through
 * getService. One shared instance is created lazily through Holder.
 */
public class LoaderFarm extends BaseLoader {

    /**
     * An empty parameter map is still passed because Retrofit rejects a null QueryMap; only the
     * common headers go with the request.
     */
    public Observable<VmCheckVersion> checkAppVersion() {
        Map<String, Object> params = Params.instance()
                .params();
        return ApiServiceManager.instance()
                .getApiService(FarmService.class)
                .checkAppVersion(Headers.headers(), params)
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }


    /**
     * VmAccountInfo comes from the farm model package rather than remote.model; DataFunction
     * strips the envelope so subscribers receive it directly.
     */
    public Observable<VmAccountInfo> getAccountInfo() {
        Map<String, Object> params = Params.instance()
                .params();

        return ApiServiceManager.instance()
                .getApiService(FarmService.class)
                .getAccountInfo(Headers.headers(), params)
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * taskId goes into the query string of a GET. The response is not unwrapped, so the caller
     * gets the whole VmResultString body.
     */
    public Observable<VmResultString> getBusinessFinish(int taskId) {
        Map<String, Object> params = Params.instance()
                .put("taskId", taskId)
                .params();
        return ApiServiceManager.instance()
                .getApiService(FarmService.class)
                .getBusinessFinish(Headers.headers(), params)
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * Unwraps the BaseResponse from the invite shareUrl path to VmShareUrl.
     */
    public Observable<VmShareUrl> getShareUrl() {
        Map<String, Object> params = Params.instance()
                .params();
        return ApiServiceManager.instance()
                .getApiService(FarmService.class)
                .getShareUrl(Headers.headers(), params)
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * Holder is initialized on first access here, so the single LoaderFarm is created lazily,
     * once.
     */
    public static LoaderFarm getInstance() {
        return LoaderFarm.Holder.INSTANCE;
    }

    private static class Holder {
        private static final LoaderFarm INSTANCE = new LoaderFarm();
    }

    private LoaderFarm() {

    }

    public interface FarmService {


        @GET("/shua-zoo/version/check")
        Observable<BaseResponse<VmCheckVersion>> checkAppVersion(@HeaderMap Map<String, Object> headers,
                                                        @QueryMap Map<String, Object> params);

        @GET("/shua-zoo/user/message")
        Observable<BaseResponse<VmAccountInfo>> getAccountInfo(@HeaderMap Map<String, Object> headers,
                                                      @QueryMap Map<String, Object> params);

        @GET("/shua-zoo/task/business/finish")
        Observable<VmResultString> getBusinessFinish(@HeaderMap Map<String, Object> headers,
                                            @QueryMap Map<String, Object> params);

        @GET("/shua-zoo/invite/shareUrl")
        Observable<BaseResponse<VmShareUrl>> getShareUrl(@HeaderMap Map<String, Object> headers,
                                                @QueryMap Map<String, Object> params);

    }

}
