/*
 * Sends each backend call as a form POST. The public methods fill an ordered parameter map and
 * pass it with a path to post, which sends it through the shared Http client. post turns every
 * outcome into an okgo Response: either the parsed body, or an exception for a bad base URL, a
 * network failure, a non-2xx status, an empty or unparsable body, or an envelope whose code is not
 * 200. deliver then runs onSuccess or onError, followed by onFinish, on the main thread.
 */
package com.zensara.baselib.http;

import com.lzy.okgo.model.Response;
import com.zensara.baselib.util.UrlHelper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Calls of the guide backend. Each is a form POST to UrlHelper's base URL plus the path; the
 * callback gets the parsed reply on the main thread.
 */
public class ServerApi {

    /** Reports this install (uv); the reply carries the uv token. */
    public static <T> void report(String modelId, String appId, String channelId, String versionCode, String appName, JsonCallBack<T> callBack) {
        // A LinkedHashMap keeps insertion order, so the form fields are sent in the order they are
        // put here.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("model_id", modelId);
        params.put("app_id", appId);
        params.put("channel_id", channelId);
        params.put("version_code", versionCode);
        params.put("app_name", appName);
        post("api/report", params, callBack);
    }

    /** App switches, a map such as {"is_open_tool": "..."}. */
    public static <T> void smallToolConfig(JsonCallBack<T> callBack) {
        // An empty map still produces a POST, with an empty form body.
        post("api/smallToolConfig", new LinkedHashMap<>(), callBack);
    }

    public static <T> void bannerList(JsonCallBack<T> callBack) {
        post("api/bannerList", new LinkedHashMap<>(), callBack);
    }

    public static <T> void productList(String userId, JsonCallBack<T> callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("user_id", userId);
        post("api/productList", params, callBack);
    }

    public static <T> void proInfo(String productId, String userId, JsonCallBack<T> callBack) {
        post("api/proInfo", productParams(productId, userId), callBack);
    }

    /** The reply's data is the URL of the product's apply page. */
    public static <T> void clickApply(String productId, String userId, JsonCallBack<T> callBack) {
        post("api/clickApply", productParams(productId, userId), callBack);
    }

    /** A product the user has not applied for yet; type tells where the request comes from. */
    public static <T> void getNoApplyProd(String userId, String type, JsonCallBack<T> callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("user_id", userId);
        params.put("type", type);
        post("api/getNoApplyProd", params, callBack);
    }

    /** Records the click; the reply carries the title and URL of the banner's page. */
    public static <T> void clickBanner(String uvToken, String bannerId, JsonCallBack<T> callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("uv_token", uvToken);
        params.put("banner_id", bannerId);
        post("api/clickBanner", params, callBack);
    }

    public static <T> void recordProductDownLoad(String productId, String userId, JsonCallBack<T> callBack) {
        post("api/recordProductDownLoad", productParams(productId, userId), callBack);
    }

    /** Products offered while an APK downloads. */
    public static <T> void downRecommend(String userId, JsonCallBack<T> callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("user_id", userId);
        post("api/downRecommend", params, callBack);
    }

    public static <T> void sendCode(String phone, JsonCallBack<T> callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("phone", phone);
        post("api/sendCode", params, callBack);
    }

    public static <T> void login(String phone, String code, JsonCallBack<T> callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        post("api/login", params, callBack);
    }

    /**
     * Shared by proInfo, clickApply and recordProductDownLoad, which send the same product_id and
     * user_id pair.
     */
    private static Map<String, String> productParams(String productId, String userId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("product_id", productId);
        params.put("user_id", userId);
        return params;
    }

    private static <T> void post(String path, Map<String, String> params, JsonCallBack<T> callBack) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is sent as an empty field rather than dropped, so the server always
            // receives each key.
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Request request;
        try {
            // Base and path are joined as they are. Because the paths have no leading slash, the
            // base URL needs a trailing slash to produce a separate api segment.
            request = new Request.Builder()
                    .url(UrlHelper.getInstance().getBaseUrl() + path)
                    .post(form.build())
                    .build();
        } catch (IllegalArgumentException e) {
            // No base URL yet
            Response<T> response = new Response<>();
            response.setException(e);
            deliver(callBack, response);
            return;
        }
        // enqueue runs the call on OkHttp's dispatcher threads. Its callbacks are not on the main
        // thread, which is why every path ends in deliver.
        Http.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Response<T> response = new Response<>();
                response.setException(e);
                deliver(callBack, response);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                Response<T> response = new Response<>();
                // The raw response is kept even on failure, so onError can read the HTTP status.
                response.setRawResponse(rawResponse);
                // try-with-resources closes the body on every path, including those that throw.
                try (ResponseBody body = rawResponse.body()) {
                    if (!rawResponse.isSuccessful() || body == null) {
                        // A non-2xx status counts as a failure even if the body holds JSON; body()
                        // then stays null.
                        throw new IOException("HTTP " + rawResponse.code());
                    }
                    // body.string() reads the whole reply into memory. Gson parses it to the
                    // callback's type argument, and malformed JSON throws into the catch below.
                    T data = callBack.convertResponse(body.string());
                    // Gson returns null for an empty body, so that case becomes an error here.
                    if (data == null) {
                        throw new IOException("empty reply");
                    }
                    response.setBody(data);
                    // An envelope with a non-200 code keeps its parsed body but also gets an
                    // exception. okgo's Response then reports it as unsuccessful, so onError runs
                    // with body() still carrying code and msg.
                    if (data instanceof BaseResponse && ((BaseResponse) data).code != BaseResponse.CODE_SUCCESS) {
                        response.setException(new IllegalStateException(((BaseResponse) data).msg));
                    }
                } catch (Exception e) {
                    // Any read or parse error, not only IOException, becomes the response's
                    // exception.
                    response.setException(e);
                }
                deliver(callBack, response);
            }
        });
    }

    private static <T> void deliver(JsonCallBack<T> callBack, Response<T> response) {
        Http.runOnMain(() -> {
            // Success here means no exception was set on the response.
            if (response.isSuccessful()) {
                callBack.onSuccess(response);
            } else {
                callBack.onError(response);
            }
            // onFinish runs once per call, after either branch.
            callBack.onFinish();
        });
    }
}
