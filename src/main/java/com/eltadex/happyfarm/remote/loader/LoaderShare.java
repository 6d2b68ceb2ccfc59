/*
 * Fetches a single string setting from the conf/url endpoint through a ShareService proxy from
 * ApiServiceManager and unwraps the BaseResponse<String> with DataFunction.
 */
package com.eltadex.happyfarm.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.ApiServiceManager;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.eltadex.happyfarm.remote.base.Headers;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class LoaderShare extends BaseLoader {

    public Observable<String> getShare() {
        Map<String, Object> params = Params.instance()
                .params();
        return ApiServiceManager.instance()
                .getApiService(ShareService.class)
                .getCommon("/shua-zoo/conf/url", Headers.headers(), params)
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }


    public static LoaderShare getInstance() {
        return LoaderShare.LoaderShareHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the shared LoaderShare is
     * built once.
     */
    private static class LoaderShareHolder {
        private static final LoaderShare INSTANCE = new LoaderShare();
    }

    public interface ShareService {

        @GET
        Observable<BaseResponse<String>> getCommon(@Url String url,
                                             @HeaderMap Map<String, Object> headers,
                                             @QueryMap Map<String, Object> params);
    }
}
