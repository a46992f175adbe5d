// Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent): the served SDK does not load
// under Robolectric and its service can't be had here. Only the members this app calls; events go to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void onResume(Context context) {
        if (debug) Log.d("MobclickAgent", "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        if (debug) Log.d("MobclickAgent", "onPause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        if (debug) Log.d("MobclickAgent", "onEvent " + eventId + " " + map);
    }
}
