package com.zensara.baselib.http;

import android.util.Log;

import com.google.gson.Gson;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Callback of a ServerApi call, run on the main thread. The reply JSON is parsed with Gson to the
 * type argument of the subclass, e.g. {@code new JsonCallBack<DcResponse<ReportBean>>() {...}}.
 * A reply whose code is not 200, a network failure or unparsable JSON goes to onError.
 */
public abstract class JsonCallBack<T> {
    private static final Gson GSON = new Gson();
    private final Type type;

    public JsonCallBack() {
        Type superType = getClass().getGenericSuperclass();
        type = ((ParameterizedType) superType).getActualTypeArguments()[0];
    }

    public abstract void onSuccess(Response<T> response);

    /**
     * body() holds the parsed reply when the server answered with an error code, else null.
     */
    public void onError(Response<T> response) {
        Log.e("JsonCallBack", "request failed", response.getException());
    }

    /** Runs after onSuccess or onError. */
    public void onFinish() {
    }

    T convertResponse(String json) {
        return GSON.fromJson(json, type);
    }
}
