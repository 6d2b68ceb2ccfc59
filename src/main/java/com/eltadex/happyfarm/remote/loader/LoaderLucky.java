/*
 * Wraps the lucky feed, award message and reward endpoints as form-encoded POSTs. Each method
 * passes a fixed relative path straight to @Url, puts its arguments into a Params map sent as form
 * fields, and adds Headers.headers(). luckyIndex and luckyMessage unwrap BaseResponse with
 * DataFunction, while luckyReward returns the VmResultInt body as decoded.
 */
package com.eltadex.happyfarm.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.eltadex.happyfarm.remote.base.Headers;
import com.eltadex.happyfarm.remote.model.VmLuckyIndex;
import com.eltadex.happyfarm.remote.model.VmLuckyInfo;
import com.eltadex.happyfarm.remote.model.VmResultInt;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class LoaderLucky extends BaseLoader {

    public Observable<VmLuckyIndex> luckyIndex() {
        // The path has no leading slash and skips api, so Retrofit resolves it relative to the
        // base URL, including any path the base URL carries.
        String url = "shua-zoo/lucky/feed";
        Map<String, Object> params = Params.instance()
                .params();
        return getService(LuckyService.class)
                .luckyIndex(url, Headers.headers(), params)
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }


    /**
     * isScanVideo is sent as scanVideo 1 or 0, so true gives scanVideo=1. type and num go as they
     * are, and the envelope is unwrapped to VmLuckyInfo.
     */
    public Observable<VmLuckyInfo> luckyMessage(int type, boolean isScanVideo, int num) {
        String url = "shua-zoo/lucky/award/message";
        Map<String, Object> params = Params.instance()
                .put("type", type)
                .put("scanVideo", isScanVideo ? 1 : 0)
                .put("num", num)
                .params();
        return getService(LuckyService.class)
                .luckyMessage(url, Headers.headers(), params)
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }


    /**
     * index and type are sent as form fields; the VmResultInt body comes back without unwrapping.
     */
    public Observable<VmResultInt> luckyReward(int index, int type) {
        String url = "shua-zoo/lucky/get/reward";
        Map<String, Object> params = Params.instance()
                .put("index", index)
                .put("type", type)
                .params();
        return getService(LuckyService.class)
                .luckyReward(url, Headers.headers(), params)
                .compose(RxUtil.schedulerHelper());
    }


    public static LoaderLucky getInstance() {
        return LoaderLucky.Holder.INSTANCE;
    }

    /**
     * Holder is initialized on first access from getInstance, which creates the shared LoaderLucky
     * once.
     */
    private static class Holder {
        private static final LoaderLucky INSTANCE = new LoaderLucky();
    }

    /**
     * FormUrlEncoded on each method is what allows FieldMap, and the fields travel in the POST
     * body.
     */
    public interface LuckyService {

        @FormUrlEncoded
        @POST
        Observable<BaseResponse<VmLuckyIndex>> luckyIndex(@Url String url,
                                                 @HeaderMap Map<String, Object> headers,
                                                 @FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST
        Observable<BaseResponse<VmLuckyInfo>> luckyMessage(@Url String url,
                                                  @HeaderMap Map<String, Object> headers,
                                                  @FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST
        Observable<VmResultInt> luckyReward(@Url String url,
                                   @HeaderMap Map<String, Object> headers,
                                   @FieldMap Map<String, Object> params);


    }
}
