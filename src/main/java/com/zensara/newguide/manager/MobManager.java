package com.zensara.newguide.manager;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends events to Umeng analytics.
 */
public class MobManager {
    private static final MobManager sInstance = new MobManager();

    public static MobManager getInstance() {
        return sInstance;
    }

    /**
     * Event eventId with one attribute key=value; withUserId adds the logged-in user's id as
     * "userId".
     */
    public void onEvent(Context context, String eventId, String key, String value, boolean withUserId) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        if (withUserId) {
            map.put("userId", UserInfoManager.getInstance().getUserId());
        }
        MobclickAgent.onEvent(context, eventId, map);
    }
}
