/*
 * Holds one process-wide Retrofit and OkHttp client pair, built from a single shared converter
 * factory whose interceptor and response converter pass each request's URL through a ThreadLocal.
 * The holder class defers construction until getInstance is first called, and class initialization
 * makes that happen once. The base URL comes from Host.api() during construction, so
 * Host.setCurrentEnv must run before the first getInstance, and later environment changes do not
 * reach this Retrofit.
 */
package com.android.base.net;

import com.android.base.net.converter.CoohuaGsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitManager {

    private static class SingletonHolder {
        private static final RetrofitManager INSTANCE = new RetrofitManager();
    }

    private Retrofit mRetrofit;
    private OkHttpClient mOkHttp;
    private HttpLoggingInterceptor mHttpLoggingInterceptor;
    /**
     * Both timeouts are in seconds; connect and write use the first, read uses the second.
     */
    private static final int DEFAULT_TIME_OUT = 20;//超时时间 单位秒
    private static final int DEFAULT_READ_TIME_OUT = 20;


    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    public HttpLoggingInterceptor getHttpLoggingInterceptor() {
        return mHttpLoggingInterceptor;
    }

    /**
     * OkHttp must be built first because initRetrofit hands mOkHttp to the builder. Passing the
     * same factory to both keeps the interceptor and the converters on one ThreadLocal.
     */
    private RetrofitManager() {
        CoohuaGsonConverterFactory factory=CoohuaGsonConverterFactory.create();
        initOkHttp(factory);
        initRetrofit(factory);
    }

    private void initRetrofit(CoohuaGsonConverterFactory factory) {
        mRetrofit = new Retrofit.Builder()
                .client(mOkHttp)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(factory)
                .baseUrl(Host.api())
                .build();
    }

    private void initOkHttp(CoohuaGsonConverterFactory factory) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        mHttpLoggingInterceptor=new HttpLoggingInterceptor();
        builder.retryOnConnectionFailure(true)

                .addInterceptor(mHttpLoggingInterceptor)

                .addInterceptor(factory.getCustomIntercepter())
                .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        mOkHttp = builder.build();
    }

    public OkHttpClient getOkHttp() {
        return mOkHttp;
    }

    public static RetrofitManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }
}
