/*
 * Keeps one push device token string in a private preferences file named "push".
 */
package com.lorlaren.materialshop.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 已上报给服务器的推送 device token
 */
public class PushPrefs {

    private static final String KEY_PUSH = "device_token";
    private final SharedPreferences prefs;

    public PushPrefs(Context context) {
        prefs = context.getSharedPreferences("push", Context.MODE_PRIVATE);
    }

    /**
     * "" until saved.
     */
    public String getPushData() {
        return prefs.getString(KEY_PUSH, "");
    }

    /**
     * Overwrites any saved token; apply writes asynchronously.
     */
    public void savePushData(String token) {
        prefs.edit().putString(KEY_PUSH, token).apply();
    }
}
