package com.zensara.newguide.listener;

/**
 * Result of HttpUtils.doGet204Async; onFinish runs after either.
 */
public interface HttpCallback {
    void onSuccess();

    void onError(Exception e);

    default void onFinish() {
    }
}
