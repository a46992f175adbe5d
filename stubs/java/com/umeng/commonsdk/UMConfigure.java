// Stand-in for Umeng's common SDK (com.umeng.commonsdk.UMConfigure): the served SDK does not load under
// Robolectric and its service can't be had here. Only the members this app calls.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.d("UMConfigure", "init " + appKey + " channel " + channel);
    }
}
