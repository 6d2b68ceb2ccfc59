/*
 * Singleton loader for the scratch-card endpoints, each a GET carrying the common headers and base
 * query parameters. Only the card-info call unwraps a BaseResponse through DataFunction; the two
 * reward calls emit the raw response model. Every result passes through RxUtil.schedulerHelper
 * before the caller subscribes.
 */
package com.eltadex.happyfarm.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.eltadex.happyfarm.remote.base.Headers;
import com.eltadex.happyfarm.remote.model.VmCardInfo;
import com.eltadex.happyfarm.remote.model.VmResultInt;
import com.eltadex.happyfarm.remote.model.VmResultString;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class LoadScratch extends BaseLoader {
    public Observable<VmCardInfo> getCardInfo() {
        // Headers and params are built when this method runs, not when the returned Observable is
        // subscribed.
        return getService(ScratchService.class)
                .getCardInfo(api("shua-zoo/card/info"), Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * There is no DataFunction step, so the caller receives the whole VmResultInt and inspects its
     * fields itself.
     */
    public Observable<VmResultInt> getReward() {
        return getService(ScratchService.class)
                .getReward(api("shua-zoo/receive/card/reward"), Headers.headers(), Params.instance().params())
                .compose(RxUtil.schedulerHelper());
    }

    public Observable<VmResultString> getRewardFail() {
        return getService(ScratchService.class)
                .getRewardFail(api("shua-zoo/scratch/card/up"), Headers.headers(), Params.instance().params())
                .compose(RxUtil.schedulerHelper());
    }

    //静态内部类 单例模式
    public static LoadScratch getInstance() {
        return LoadScratchHolder.INSTANCE;
    }

    /**
     * The holder class delays creating the instance until getInstance first runs, and JVM class
     * initialisation makes that creation happen once, even across threads.
     */
    private static class LoadScratchHolder {
        private static final LoadScratch INSTANCE = new LoadScratch();
    }

    private LoadScratch() {

    }

    public interface ScratchService {
        @GET
        Observable<BaseResponse<VmCardInfo>> getCardInfo(@Url String url, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> params);

        @GET
        Observable<VmResultInt> getReward(@Url String url, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> params);

        @GET
        Observable<VmResultString> getRewardFail(@Url String url, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> params);
    }
}
