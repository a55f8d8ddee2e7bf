/*
 * Gives the update library its HTTP transport. asyncGet builds a query URL from the params and
 * sends it through the one OkHttpClient this object holds. The reply, or the failure, is passed to
 * the library's callback as onSuccess or onError.
 */
package com.evlazo.ifcy.utils;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * XUpdate 的网络请求实现（OkHttp）
 */
public class OKHttpUpdateHttpService implements IUpdateHttpService {

    /**
     * There is one client per service object, so every request made through this object shares
     * that client's connection pool and dispatcher threads.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * GETs the url with the params as query parameters; the body of a 2xx reply goes to onSuccess,
     * anything else to onError. The callback runs on OkHttp's thread.
     */
    @Override
    public void asyncGet(String url, Map<String, Object> params, final IUpdateHttpService.Callback callBack) {
        // HttpUrl.get throws IllegalArgumentException on a malformed url before any request
        // exists, so the callback is never called in that case.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // Values go through String.valueOf, so 3 becomes "3" and a null value becomes
                // "null"; addQueryParameter percent-encodes both key and value.
                urlBuilder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        Request request = new Request.Builder().url(urlBuilder.build()).get().build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        callBack.onSuccess(response.body().string());
                    } else {
                        callBack.onError(new IOException("HTTP " + response.code()));
                    }
                } finally {
                    // Closing in finally releases the connection even when reading the body fails
                    // or the callback itself throws.
                    response.close();
                }
            }
        });
    }
}
