/*
 * Wraps three invite endpoints through an InviteService proxy from ApiServiceManager. invite takes
 * its address from the caller, invitePage passes a fixed absolute path through @Url, and
 * getMasterInfo uses the path in its annotation. getMasterInfo and invitePage unwrap BaseResponse
 * with DataFunction, while invite returns the VmResultBoolean body as decoded. A single instance
 * is reached through LoaderInviteHolder.
 */
package com.eltadex.happyfarm.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.ApiServiceManager;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.eltadex.happyfarm.remote.base.Headers;
import com.eltadex.happyfarm.remote.model.VmInvitePage;
import com.eltadex.happyfarm.remote.model.VmMasterInfo;
import com.eltadex.happyfarm.remote.model.VmResultBoolean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class LoaderInvite extends BaseLoader {


    public Observable<VmResultBoolean> invite(String url,String masterId) {
        Map<String, Object> params = Params.instance()
                .put("masterId", masterId)
                .params();
        return ApiServiceManager.instance()
                .getApiService(InviteService.class)
                .inviteCode(url, Headers.headers(), params)
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * Calls the submitBound path with masterId in the query string and hands subscribers the
     * unwrapped VmMasterInfo.
     */
    public Observable<VmMasterInfo> getMasterInfo(String masterId) {
        Map<String, Object> params = Params.instance()
                .put("masterId", masterId)
                .params();
        return ApiServiceManager.instance()
                .getApiService(InviteService.class)
                .masterInfo(Headers.headers(), params)
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    public Observable<VmInvitePage> invitePage() {
        Map<String, Object> params = Params.instance()
                .params();
        return ApiServiceManager.instance()
                .getApiService(InviteService.class)
                .invitePage("/shua-zoo/friend/invitePage", Headers.headers(), params)
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }


    public static LoaderInvite getInstance() {
        return LoaderInvite.LoaderInviteHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so INSTANCE is created once
     * and lazily.
     */
    private static class LoaderInviteHolder {
        private static final LoaderInvite INSTANCE = new LoaderInvite();
    }

    public interface InviteService {

        @GET
        Observable<VmResultBoolean> inviteCode(@Url String url,
                                             @HeaderMap Map<String, Object> headers,
                                             @QueryMap Map<String, Object> params);

        @GET("/shua-zoo/friend/submitBound")
        Observable<BaseResponse<VmMasterInfo>> masterInfo(@HeaderMap Map<String, Object> headers,
                                                 @QueryMap Map<String, Object> params);

        @GET
        Observable<BaseResponse<VmInvitePage>> invitePage(@Url String url,
                                                 @HeaderMap Map<String, Object> headers,
                                                 @QueryMap Map<String, Object> params);
    }
}
