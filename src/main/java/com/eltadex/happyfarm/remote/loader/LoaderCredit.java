/*
 * Wraps four credit endpoints of the server as RxJava calls. Each public method builds its
 * parameters with Params, gets a CreditService proxy through getService, adds Headers.headers()
 * and returns an Observable whose chain ends with RxUtil.schedulerHelper(). The two list methods
 * send lastTime as a query parameter, getTickets sends none, and exchangeTicket posts a form
 * field. One shared instance exists, created through Holder.
 */
package com.eltadex.happyfarm.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.eltadex.happyfarm.remote.base.Headers;
import com.eltadex.happyfarm.remote.model.VmDecInfo;
import com.eltadex.happyfarm.remote.model.VmRateInfo;
import com.eltadex.happyfarm.remote.model.VmTickets;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public class LoaderCredit extends BaseLoader {

    public static LoaderCredit getInstance() {
        return Holder.INSTANCE;
    }

    private LoaderCredit() {

    }

    /**
     * lastTime goes into the query string unchanged. flatMap with DataFunction turns the stream of
     * BaseResponse<VmDecInfo> into one of VmDecInfo, so subscribers see only the payload.
     */
    public Observable<VmDecInfo> getDecList(long lastTime) {
        Map<String, Object> params = Params.instance()
                .put("lastTime", lastTime)
                .params();
        return getService(CreditService.class)
                .getDecList(Headers.headers(), params)
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * Same shape as getDecList, but against getRateList and unwrapped to VmRateInfo; lastTime is
     * passed through as given.
     */
    public Observable<VmRateInfo> getRateList(long lastTime) {
        Map<String, Object> params = Params.instance()
                .put("lastTime", lastTime)
                .params();
        return getService(CreditService.class)
                .getRateList(Headers.headers(), params)
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * Sends an empty parameter map to the rateDetail path and unwraps the envelope to VmTickets.
     */
    public Observable<VmTickets> getTickets() {
        Map<String, Object> params = Params.instance()
                .params();
        return getService(CreditService.class)
                .getTickets(Headers.headers(), params)
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * The kind argument is sent as the form field id. No DataFunction step is applied, so the
     * caller receives the whole BaseResponse and must inspect it itself.
     */
    public Observable<BaseResponse> exchangeTicket(String kind) {
        Map<String, Object> params = Params.instance()
                .put("id", kind)
                .params();
        return getService(CreditService.class)
                .exchangeTicket(Headers.headers(), params)
                .compose(RxUtil.schedulerHelper());
    }


    /**
     * The JVM initializes Holder the first time getInstance reads INSTANCE, so the private
     * constructor runs once and only when first needed.
     */
    private static class Holder {
        public static final LoaderCredit INSTANCE = new LoaderCredit();
    }

    /**
     * Every path starts with a slash, so Retrofit resolves it against the root of the base URL's
     * host and drops any path the base URL carries.
     */
    private interface CreditService {

        @GET("/shua-zoo/user/getDecList")
        Observable<BaseResponse<VmDecInfo>> getDecList(@HeaderMap Map<String, Object> headers,
                                              @QueryMap Map<String, Object> params);

        @GET("/shua-zoo/user/getRateList")
        Observable<BaseResponse<VmRateInfo>> getRateList(@HeaderMap Map<String, Object> headers,
                                                @QueryMap Map<String, Object> params);

        @GET("/shua-zoo/user/rateDetail")
        Observable<BaseResponse<VmTickets>> getTickets(@HeaderMap Map<String, Object> headers,
                                              @QueryMap Map<String, Object> params);

        /**
         * FormUrlEncoded is what allows FieldMap here; the parameters travel in the POST body
         * rather than in the query string.
         */
        @FormUrlEncoded
        @POST("/shua-zoo/user/exchangeTicket")
        Observable<BaseResponse> exchangeTicket(@HeaderMap Map<String, Object> headers,
                                       @FieldMap Map<String, Object> params);
    }
}
