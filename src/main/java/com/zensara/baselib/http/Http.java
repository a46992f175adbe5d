/*
 * Keeps one OkHttpClient, built lazily with 15-second connect, read and write timeouts, and posts
 * runnables to the main thread's handler. getClient is synchronized, so concurrent first calls
 * still build only one client.
 */
package com.zensara.baselib.http;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient of the guide app and delivers work to the main thread.
 */
public class Http {
    private static OkHttpClient sClient;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only builds the client ahead of the first request; the application argument is not used.
     */
    public static void init(Application app) {
        getClient();
    }

    public static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    public static void runOnMain(Runnable runnable) {
        // The runnable runs later on the main thread, even when this is called from the main
        // thread.
        sMainHandler.post(runnable);
    }
}
