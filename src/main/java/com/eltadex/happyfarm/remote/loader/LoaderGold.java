/*
 * Wraps earnings, configuration, new-user award and system-message endpoints. Each method resolves
 * an address, mostly through api from BaseLoader, sends it with @Url plus Headers.headers() and
 * usually a Params map, and returns an Observable composed with RxUtil.schedulerHelper(). Envelope
 * responses are unwrapped with DataFunction, while syncSystemMessage and getNewUserAward return
 * their result models as decoded. income and partnerIncome share one service method and model and
 * differ only in address.
 */
package com.eltadex.happyfarm.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.eltadex.happyfarm.remote.base.Headers;
import com.eltadex.happyfarm.remote.model.VmConf;
import com.eltadex.happyfarm.remote.model.VmIncome;
import com.eltadex.happyfarm.remote.model.VmIncomeItem;
import com.eltadex.happyfarm.remote.model.VmResultBoolean;
import com.eltadex.happyfarm.remote.model.VmResultInt;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class LoaderGold extends BaseLoader {


    /**
     * type is sent as a query parameter; the path sits under walk rather than shua-zoo but still
     * goes through api.
     */
    public Observable<VmResultBoolean> syncSystemMessage(int type) {
        String url = api("walk/task/open/systemMessage");
        Map<String, Object> params = Params.instance()
                .put("type", type)
                .params();
        return getService(GoldService.class)
                .syncSystemMessage(url, Headers.headers(), params)
                .compose(RxUtil.schedulerHelper());
    }


    /**
     * This is the only call here with no parameter map, because GoldService.common declares just
     * the URL and headers, so nothing is added to the query string.
     */
    public Observable<VmConf> common() {
        String url = api("shua-zoo/app/common");
        return getService(GoldService.class)
                .common(url, Headers.headers())
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * The path is passed as is rather than through api, so Retrofit resolves this relative string
     * against the base URL of the service.
     */
    public Observable<VmResultInt> getNewUserAward() {
        String url = "shua-zoo/app/redBag";
        Map<String, Object> params = Params.instance()
                .params();
        return getService(GoldService.class)
                .getNewUserAward(url, Headers.headers(), params)
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * The earnings page detail is unwrapped from BaseResponse to VmIncome.
     */
    public Observable<VmIncome> income() {
        String url = api("shua-zoo/earningsPage/pageDetail");
        Map<String, Object> params = Params.instance()
                .params();
        return getService(GoldService.class)
                .income(url, Headers.headers(), params)
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * Reuses GoldService.income with a different address, so the partner endpoint must answer with
     * the same VmIncome shape.
     */
    public Observable<VmIncome> partnerIncome() {
        String url = api("shua-zoo/partner/earningsDetail");
        Map<String, Object> params = Params.instance()
                .params();
        return getService(GoldService.class)
                .income(url, Headers.headers(), params)
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * Paging is left to the caller: pageIndex and pageSize go into the query string unchanged, and
     * each call emits the unwrapped list for that one page.
     */
    public Observable<List<VmIncomeItem>> incomeIndex(int pageIndex, int pageSize) {
        String url = api("shua-zoo/earningsPage/contributeRecordList");
        Map<String, Object> params = Params.instance()
                .put("pageIndex", pageIndex)
                .put("pageSize", pageSize)
                .params();
        return getService(GoldService.class)
                .incomeIndex(url, Headers.headers(), params)
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }


    public static LoaderGold getInstance() {
        return Holder.INSTANCE;
    }

    private LoaderGold() {

    }


    /**
     * The JVM initializes Holder when getInstance first reads INSTANCE, so the private constructor
     * runs once.
     */
    private static class Holder {
        public static final LoaderGold INSTANCE = new LoaderGold();
    }

    private interface GoldService {

        @GET
        Observable<BaseResponse<VmConf>> common(@Url String url,
                                       @HeaderMap Map<String, Object> headers);

        @GET
        Observable<VmResultInt> getNewUserAward(@Url String url,
                                       @HeaderMap Map<String, Object> headers,
                                       @QueryMap Map<String, Object> params);

        @GET
        Observable<BaseResponse<VmIncome>> income(@Url String url,
                                         @HeaderMap Map<String, Object> headers,
                                         @QueryMap Map<String, Object> params);

        @GET
        Observable<BaseResponse<List<VmIncomeItem>>> incomeIndex(@Url String url,
                                                        @HeaderMap Map<String, Object> headers,
                                                        @QueryMap Map<String, Object> params);

        @GET
        Observable<VmResultBoolean> syncSystemMessage(@Url String url,
                                                             @HeaderMap Map<String, Object> headers,
                                                             @QueryMap Map<String, Object> params);



    }
}
