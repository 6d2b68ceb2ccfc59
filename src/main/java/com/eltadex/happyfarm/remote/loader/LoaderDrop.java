/*
 * Exposes six water-drop and ranking endpoints as Observables. Each method passes a path through
 * api from BaseLoader and sends the result as the request address via @Url, together with
 * Headers.headers() and a Params map that is empty except for getMyDrops' lastTime. Methods whose
 * service type is BaseResponse<T> are unwrapped to T with DataFunction. dropDouble, offlineIncome
 * and exitAppNotify decode the body straight into their result models and skip that step, and
 * every chain ends with RxUtil.schedulerHelper().
 */
package com.eltadex.happyfarm.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.eltadex.happyfarm.remote.base.Headers;
import com.eltadex.happyfarm.remote.model.VmDropRankList;
import com.eltadex.happyfarm.remote.model.VmMyDrop;
import com.eltadex.happyfarm.remote.model.VmRankGoldWin;
import com.eltadex.happyfarm.remote.model.VmResultInt;
import com.eltadex.happyfarm.remote.model.VmResultString;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class LoaderDrop extends BaseLoader {

    /**
     * The rank reward response arrives wrapped in BaseResponse, so DataFunction is needed to hand
     * VmRankGoldWin to the subscriber.
     */
    public Observable<VmRankGoldWin> getRankReward() {
        String url = api("shua-zoo/rank/reward/win");
        Map<String, Object> params = Params.instance()
                .params();
        return getService(DropService.class)
                .getRankReward(url, Headers.headers(), params)
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * The service returns VmResultInt as the whole body, so no unwrapping step is applied and the
     * caller reads the result fields itself.
     */
    public Observable<VmResultInt> dropDouble() {
        String url = api("shua-zoo/water/double/reward");
        Map<String, Object> params = Params.instance()
                .params();
        return getService(DropService.class)
                .dropDouble(url, Headers.headers(), params)
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * Same pattern as dropDouble: a GET with an empty parameter map whose body is decoded directly
     * into VmResultInt.
     */
    public Observable<VmResultInt> offlineIncome() {
        String url = api("shua-zoo/water/outline/income");
        Map<String, Object> params = Params.instance()
                .params();
        return getService(DropService.class)
                .offlineIncome(url, Headers.headers(), params)
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * Returns the VmResultString body as decoded; nothing is sent beyond the common headers and an
     * empty query map.
     */
    public Observable<VmResultString> exitAppNotify() {
        String url = api("shua-zoo/quit/notice");
        Map<String, Object> params = Params.instance()
                .params();
        return getService(DropService.class)
                .exitAppNotify(url, Headers.headers(), params)
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * The ranking list comes wrapped in BaseResponse and is unwrapped to VmDropRankList before it
     * reaches subscribers.
     */
    public Observable<VmDropRankList> getDropRankList() {
        String url = api("shua-zoo/rank/water/Message");
        Map<String, Object> params = Params.instance()
                .params();
        return getService(DropService.class)
                .getDropRankList(url, Headers.headers(), params)
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * The only method here with a parameter: lastTime is added to the query string, and the
     * BaseResponse envelope is unwrapped to VmMyDrop.
     */
    public Observable<VmMyDrop> getMyDrops(long lastTime) {
        String url = api("shua-zoo/user/water/details");
        Map<String, Object> params = Params.instance()
                .put("lastTime", lastTime)
                .params();
        return getService(DropService.class)
                .getMyDrops(url, Headers.headers(), params)
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    public static LoaderDrop getInstance() {
        return LoaderDrop.Holder.INSTANCE;
    }

    /**
     * The JVM initializes Holder on the first getInstance call, so exactly one LoaderDrop is
     * built, through the private constructor.
     */
    private static class Holder {
        private static final LoaderDrop INSTANCE = new LoaderDrop();
    }

    private LoaderDrop() {

    }

    public interface DropService {

        @GET
        Observable<BaseResponse<VmRankGoldWin>> getRankReward(@Url String url,
                                                     @HeaderMap Map<String, Object> headers,
                                                     @QueryMap Map<String, Object> params);

        @GET
        Observable<VmResultInt> dropDouble(@Url String url,
                                  @HeaderMap Map<String, Object> headers,
                                  @QueryMap Map<String, Object> params);

        @GET
        Observable<VmResultInt> offlineIncome(@Url String url,
                                     @HeaderMap Map<String, Object> headers,
                                     @QueryMap Map<String, Object> params);


        @GET
        Observable<VmResultString> exitAppNotify(@Url String url,
                                        @HeaderMap Map<String, Object> headers,
                                        @QueryMap Map<String, Object> params);

        @GET
        Observable<BaseResponse<VmDropRankList>> getDropRankList(@Url String url,
                                                        @HeaderMap Map<String, Object> headers,
                                                        @QueryMap Map<String, Object> params);

        @GET
        Observable<BaseResponse<VmMyDrop>> getMyDrops(@Url String url,
                                             @HeaderMap Map<String, Object> headers,
                                             @QueryMap Map<String, Object> params);
    }

}
