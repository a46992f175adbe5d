package com.zensara.newguide.util;

import com.zensara.baselib.http.Http;
import com.zensara.newguide.listener.HttpCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    /**
     * GETs url in the background; onSuccess when the reply is 204 No Content (the network reaches
     * that host), else onError; then onFinish. Callbacks run on the main thread.
     */
    public static void doGet204Async(String url, HttpCallback callback) {
        Request request = new Request.Builder().url(url).get().build();
        Http.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Http.runOnMain(() -> {
                    callback.onError(e);
                    callback.onFinish();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                response.close();
                Http.runOnMain(() -> {
                    if (code == 204) {
                        callback.onSuccess();
                    } else {
                        callback.onError(new IOException("HTTP " + code));
                    }
                    callback.onFinish();
                });
            }
        });
    }
}
