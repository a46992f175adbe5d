// Stand-in for Umeng's push SDK (com.umeng.message.PushAgent): no push service can be had here, so a
// registration always fails, as it does on a device that can't reach the service.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "push service unavailable");
    }
}
