/*
 * Wraps six task endpoints as RxJava Observables. Each public method gets the FinishTaskService
 * proxy from getService and passes it a path, the map from Headers.headers() and a Params map
 * carrying one id or type value. It then composes RxUtil.schedulerHelper() onto the result. Only
 * getPPBNums unwraps a BaseResponse through DataFunction; the other five hand the caller the whole
 * result model. Unlike the sibling loaders, every path here is passed literally rather than
 * through api() or apiMiddle().
 */
package com.eltadex.happyfarm.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.eltadex.happyfarm.remote.base.Headers;
import com.eltadex.happyfarm.remote.model.VmDailyTask;
import com.eltadex.happyfarm.remote.model.VmEventV2;
import com.eltadex.happyfarm.remote.model.VmResultInt;
import com.eltadex.happyfarm.remote.model.VmResultString;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Singleton client for task endpoints. Each method only builds a request and returns it as an Observable, so
 * nothing is sent until the caller subscribes.
 */
public class LoaderTask extends BaseLoader {

    public interface FinishTaskService {
        @POST
        Observable<VmResultString> getTaskReward(@Url String url,
                                        @HeaderMap Map<String, Object> headers,
                                        @QueryMap Map<String, Object> params);

        @POST
        Observable<VmResultInt> finishTask(@Url String url,
                                  @HeaderMap Map<String, Object> headers,
                                  @QueryMap Map<String, Object> params);

        @POST
        Observable<VmDailyTask> finishTaskV2(@Url String url,
                                    @HeaderMap Map<String, Object> headers,
                                    @QueryMap Map<String, Object> params);

        /**
         * This is the only GET here and the only call typed as BaseResponse, which getPPBNums
         * below unwraps.
         */
        @GET
        Observable<BaseResponse<VmEventV2>> getPPBNums(@Url String url,
                                              @HeaderMap Map<String, Object> headers,
                                              @QueryMap Map<String, Object> params);

        @POST
        Observable<VmResultString> getReward(@Url String url,
                                    @HeaderMap Map<String, Object> headers,
                                    @QueryMap Map<String, Object> params);

        @POST
        Observable<VmResultInt> luckyTaskFinish(@Url String url,
                                       @HeaderMap Map<String, Object> headers,
                                       @QueryMap Map<String, Object> params);
    }

    /**
     * taskId goes into the map as an int, and Retrofit turns each query value into text, so 7 is
     * sent as taskId=7.
     */
    public Observable<VmResultString> getTaskReward(int taskId) {
        return getService(FinishTaskService.class)
                .getTaskReward("/shua-zoo/task/common/signRemind", Headers.headers(), Params.instance()
                        .put("taskId", taskId).params())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * taskId is a String here, unlike the int taking methods around it, but the server sees the
     * same text either way: "7" and 7 both become taskId=7.
     */
    public Observable<VmResultInt> finishTask(String taskId) {
        return getService(FinishTaskService.class)
                .finishTask("/shua-zoo/task/finish/daily", Headers.headers(), Params.instance()
                        .put("taskId", taskId).params())
                .compose(RxUtil.schedulerHelper());
    }

    public Observable<VmDailyTask> finishTaskV2(String taskId) {
        return getService(FinishTaskService.class)
                .finishTaskV2("/shua-zoo/task/finish/dailyV2", Headers.headers(), Params.instance()
                        .put("taskId", taskId).params())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * The path has no leading slash while the other task paths do, so Retrofit resolves it
     * relative to the base URL's path rather than the host root. DataFunction turns
     * BaseResponse<VmEventV2> into a plain VmEventV2, as the return type requires.
     */
    public Observable<VmEventV2> getPPBNums(String type) {
        return getService(FinishTaskService.class)
                .getPPBNums("shua-zoo/game/eventV2", Headers.headers(), Params.instance()
                        .put("type", type).params())
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    public Observable<VmResultString> getReward(int taskId) {
        return getService(FinishTaskService.class)
                .getReward("/shua-zoo/task/receive/common", Headers.headers(), Params.instance()
                        .put("taskId", taskId).params())
                .compose(RxUtil.schedulerHelper());
    }

    public Observable<VmResultInt> luckyTaskFinish(int taskId) {
        return getService(FinishTaskService.class)
                .luckyTaskFinish("/shua-zoo/task/lucky/finish", Headers.headers(), Params.instance()
                        .put("taskId", taskId).params())
                .compose(RxUtil.schedulerHelper());
    }


    /**
     * Holder idiom: the JVM initializes this class once, on the first getInstance call, so the
     * instance is created lazily and every caller shares it.
     */
    private static class LoaderTaskHolder {
        private static final LoaderTask INSTANCE = new LoaderTask();
    }

    public static LoaderTask getInstance() {
        return LoaderTaskHolder.INSTANCE;
    }

    /**
     * The constructor is private, so getInstance is the only way to obtain a LoaderTask.
     */
    private LoaderTask() {
    }
}
