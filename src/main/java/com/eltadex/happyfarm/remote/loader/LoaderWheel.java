/*
 * Exposes three turn endpoints as Observables. getWheelData and beginWheelReward send only the
 * common Params map, while wheelGetReward adds a caller-supplied type. Each method posts a form
 * body to a shua-zoo path built by api(), unwraps the BaseResponse with DataFunction, then
 * composes RxUtil.schedulerHelper(). A holder class creates the single instance lazily behind
 * getInstance.
 */
package com.eltadex.happyfarm.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.eltadex.happyfarm.remote.base.Headers;
import com.eltadex.happyfarm.remote.model.VmTurnBeginReward;
import com.eltadex.happyfarm.remote.model.VmTurnGetReward;
import com.eltadex.happyfarm.remote.model.VmWheelData;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class LoaderWheel extends BaseLoader {

    public interface WheelService {
        @FormUrlEncoded
        @POST
        Observable<BaseResponse<VmWheelData>> getWheelData(@Url String url,
                                                  @HeaderMap Map<String, Object> headers,
                                                  @FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST
        Observable<BaseResponse<VmTurnBeginReward>> beginWheelReward(@Url String url,
                                                            @HeaderMap Map<String, Object> headers,
                                                            @FieldMap Map<String, Object> params);
        @FormUrlEncoded
        @POST
        Observable<BaseResponse<VmTurnGetReward>> wheelGetReward(@Url String url,
                                                        @HeaderMap Map<String, Object> headers,
                                                        @FieldMap Map<String, Object> params);
    }

    public Observable<VmWheelData> getWheelData() {
        return getService(WheelService.class)
                .getWheelData(api("shua-zoo/turn/data"), Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }
    /**
     * Only the common Params map is sent, so the server has just the path and headers to go on.
     */
    public Observable<VmTurnBeginReward> beginWheelReward() {
        return getService(WheelService.class)
                .beginWheelReward(api("shua-zoo/turn/get/reward"), Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * type is the only caller-supplied field. It goes into the form body as an int, with no range
     * check here.
     */
    public Observable<VmTurnGetReward> wheelGetReward(final int type) {
        return getService(WheelService.class)
                .wheelGetReward(api("shua-zoo/turn/add/reward"), Headers.headers(), Params.instance()
                        .put("type", type)
                        .params())
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * The JVM initializes this holder once, on first access from getInstance, which gives one
     * lazily created LoaderWheel for all callers.
     */
    private static class Holder {
        private static final LoaderWheel INSTANCE = new LoaderWheel();
    }

    public static LoaderWheel getInstance() {
        return Holder.INSTANCE;
    }

    private LoaderWheel() {
    }
}
