/*
 * Gson-based Retrofit converter factory that also supplies an OkHttp interceptor. The interceptor
 * stores the host and path of each outgoing request in a ThreadLocal owned by the factory. Every
 * response converter created here holds that same ThreadLocal, so a server error can name the
 * endpoint that produced it. The interceptor must sit on the client Retrofit uses with this same
 * factory instance, or the converter reads no value. Request converters get the same Gson and
 * adapter but no URL.
 */
package com.android.base.net.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.URL;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class CoohuaGsonConverterFactory extends Converter.Factory {
    private final Gson gson;
    private CustomIntercepter customIntercepter=new CustomIntercepter();
    private final ThreadLocal<String> url = new ThreadLocal<>();

    public CustomIntercepter getCustomIntercepter() {
        return customIntercepter;
    }

    public class CustomIntercepter implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The scheme and query are dropped, so a request to host h with path /a/b and query
            // x=1 stores h/a/b. The value stays on the thread until the next request overwrites
            // it.
            URL url = new URL(request.url().toString());
            CoohuaGsonConverterFactory.this.url.set(url.getHost() + url.getPath());
            return chain.proceed(request);
        }
    }

    public static CoohuaGsonConverterFactory create() {
        return create(new Gson());
    }

    public static CoohuaGsonConverterFactory create(Gson gson) {
        // Without this check, a null Gson would only fail later, at the first getAdapter call.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new CoohuaGsonConverterFactory(gson);
    }

    private CoohuaGsonConverterFactory( Gson gson) {

        this.gson = gson;

    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(
            Type type, Annotation[] annotations, Retrofit retrofit

    ) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        // A call's interceptor and its conversion run on the same thread, so the converter reads
        // the URL of the request whose response it converts.
        return new CoohuaGsonResponseBodyConverter<>(gson, adapter,url);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(
            Type type,
            Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations,
            Retrofit retrofit
    ) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new CoohuaGsonRequestBodyConverter<>(gson, adapter);
    }
}
