/*
 * Exposes two shua-zoo GET endpoints that take no caller arguments. Each is built from api(),
 * Headers.headers() and a Params map with no added entries, then composed with
 * RxUtil.schedulerHelper(). Neither call uses DataFunction, so callers receive the whole
 * VmResultInt or VmResultString wrapper.
 */
package com.eltadex.happyfarm.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.Params;
import com.eltadex.happyfarm.remote.base.Headers;
import com.eltadex.happyfarm.remote.model.VmResultInt;
import com.eltadex.happyfarm.remote.model.VmResultString;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class LoaderZoo extends BaseLoader {

    public interface ZooService {
        @GET
        Observable<VmResultInt> rewardFeed(@Url String url,
                                  @HeaderMap Map<String, Object> headers,
                                  @QueryMap Map<String, Object> params);

        @GET
        Observable<VmResultString> getCommonReward(@Url String url,
                                  @HeaderMap Map<String, Object> headers,
                                  @QueryMap Map<String, Object> params);
    }

    public Observable<VmResultInt> rewardFeed() {
        return getService(ZooService.class)
                .rewardFeed(api("shua-zoo/fodder/outside"), Headers.headers(), Params.instance().params())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * This is the same receive/common path that LoaderTask.getReward posts to with a taskId; here
     * it is requested by GET through api() with no taskId.
     */
    public Observable<VmResultString> getCommonReward() {
        return getService(ZooService.class)
                .getCommonReward(api("shua-zoo/task/receive/common"), Headers.headers(), Params.instance().params())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, so all callers share
     * one LoaderZoo.
     */
    private static class Holder {
        private static final LoaderZoo INSTANCE = new LoaderZoo();
    }

    public static LoaderZoo getInstance() {
        return Holder.INSTANCE;
    }

    private LoaderZoo() {
    }
}
