/*
 * Checks the common response envelope before parsing the requested type. The body is read into a
 * string once and parsed as BaseResponse. A failed envelope becomes a ServerException carrying the
 * code, the message and the URL from the shared ThreadLocal. Otherwise the same text goes to the
 * type adapter.
 */
package com.android.base.net.converter;

import com.android.base.net.BaseResponse;
import com.android.base.net.exception.ServerException;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import retrofit2.Converter;

final class CoohuaGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private final ThreadLocal<String> requestUrl;

    CoohuaGsonResponseBodyConverter( Gson gson, TypeAdapter<T> adapter, ThreadLocal<String> requestUrl) {
        this.gson = gson;
        this.adapter = adapter;
        this.requestUrl = requestUrl;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() consumes the body, so the text is kept and re-read from memory below.
        String json = value.string();
        try {
            BaseResponse baseResponse = gson.fromJson(json, BaseResponse.class);
            if (!baseResponse.isSuccess())
                throw new ServerException(baseResponse.code, baseResponse.message,requestUrl.get());
        } catch (JsonSyntaxException e) {
            // Non-JSON or unexpected body: fall through and let the adapter parse it
        }
        Reader reader;
        MediaType contentType = value.contentType();
        // Falls back to UTF-8 when the header or its charset is missing; one charset encodes and
        // decodes, so the text round-trips.
        Charset charset = contentType != null ? contentType.charset(Util.UTF_8) : Util.UTF_8;

        ByteArrayInputStream inputStream = new ByteArrayInputStream(json.getBytes(charset));
        reader = new InputStreamReader(inputStream, charset);
        JsonReader jsonReader = gson.newJsonReader(reader);
        // The body is closed even if the adapter throws.
        try {
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }
}
