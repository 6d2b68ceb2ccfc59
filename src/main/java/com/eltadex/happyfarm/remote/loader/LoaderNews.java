/*
 * Fetches a news list for a type id from the recommendation service and counts calls in a stored
 * preference up to a limit. The address comes from apiRecommend in BaseLoader. The request is a
 * form POST carrying typeId and App.userId(), and HApi.getBaseKey() goes in a separate base-key
 * header next to Headers.headers(). The envelope is unwrapped to a list of VmNews.NewsKH.
 */
package com.eltadex.happyfarm.remote.loader;

import com.android.base.helper.Pref;
import com.android.base.helper.RxUtil;
import com.android.base.net.ApiServiceManager;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.eltadex.happyfarm.application.App;
import com.eltadex.happyfarm.manager.helper.HApi;
import com.eltadex.happyfarm.model.VmNews;
import com.eltadex.happyfarm.remote.base.Headers;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class LoaderNews extends BaseLoader {

    /**
     * Holds the stored count as it was read before the last increment, and is used only to guard
     * the counting in news.
     */
    private int requestTimes;

    public Observable<List<VmNews.NewsKH>> news(String typeId) {
        // Starting from a stored 0, call n reads n-1 and writes n. The eleventh call reads 10,
        // writes 11 and leaves requestTimes at 10, after which this instance stops updating the
        // preference. A new instance starts at 0 again and adds one more before it stops.
        if (requestTimes < 10) {
            requestTimes = Pref.getInt("request_news_times", 0);
            Pref.edit().putInt("request_news_times", requestTimes + 1).apply();
        }
        Map<String, Object> params = Params.instance()
                .put("typeId", typeId)
                .put("userId", App.userId())
                .params();
        String url = apiRecommend("api/news/");
        return ApiServiceManager
                .instance()
                .getApiService(NewsService.class)
                .news(url, Headers.headers(), HApi.getBaseKey(), params)
                .flatMap(new DataFunction<>())
                .compose(RxUtil.schedulerHelper());
    }

    public static LoaderNews getInstance() {
        return LoaderNewsHolder.INSTANCE;
    }

    private static class LoaderNewsHolder {
        private static final LoaderNews INSTANCE = new LoaderNews();
    }

    private LoaderNews() {

    }

    public interface NewsService {

        @FormUrlEncoded
        @POST
        Observable<BaseResponse<List<VmNews.NewsKH>>> news(@Url String url,
                                                  @HeaderMap Map<String, Object> headers,
                                                  @Header("base-key") String baseKey,
                                                  @FieldMap Map<String, Object> params);
    }

}
