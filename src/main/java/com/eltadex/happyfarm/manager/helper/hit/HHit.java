/*
 * Sends tracking events as JSON POSTs to Host.apiHit() through one shared OkHttpClient. The public
 * methods supply an event name, page and element, and hit adds the user id and current time, then
 * enqueues the request so the caller never blocks.
 */
package com.eltadex.happyfarm.manager.helper.hit;

import com.android.base.helper.Json;
import com.android.base.net.Host;
import com.android.base.net.Params;
import com.eltadex.happyfarm.application.App;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 描述：打点
 */
public class HHit {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client is shared by every call, so connections and threads are reused across events.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void appPageView(String page) {
        hit("AppPageView", page, null);
    }

    public static void appClick(String page, String element) {
        hit("AppClick", page, element);
    }

    /**
     * Sends exactly the same request as appClick.
     */
    public static void appClickNeedSend(String page, String element) {
        hit("AppClick", page, element);
    }

    private static void hit(String event, String page, String element) {
        String json = Json.gson().toJson(Params.instance()
                .put("event", event)
                .put("page", page)
                .put("element", element)
                .put("userId", App.userId())
                .put("time", System.currentTimeMillis())
                .params());
        // RequestBody.create encodes the string with the charset named in JSON, here utf-8.
        Request request = new Request.Builder().url(Host.apiHit()).post(RequestBody.create(JSON, json)).build();
        // 后台发送，失败忽略
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the response releases its connection back to the shared client; nothing
                // in the body is read.
                response.close();
            }
        });
    }
}
