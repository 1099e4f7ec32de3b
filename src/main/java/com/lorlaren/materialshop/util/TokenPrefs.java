/*
 * Stores the server-issued app token in a private preferences file, reached through the
 * application instance so callers need no Context. LoginManager.clearLoginData also clears it on
 * logout.
 */
package com.lorlaren.materialshop.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlaren.materialshop.MSApplication;

/**
 * 登录后服务器给的 app_token, 网络层随每个请求发送
 */
public class TokenPrefs {

    private static final String PREFS_NAME = "token";
    private static final String KEY_TOKEN = "app_token";

    private static SharedPreferences prefs() {
        return MSApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveToken(String token) {
        prefs().edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * "" while no token is saved.
     */
    public static String getToken() {
        // Returns the empty string, not null, when no token has been saved.
        return prefs().getString(KEY_TOKEN, "");
    }

    /**
     * Removes the key, so the next getToken returns "".
     */
    public static void clearToken() {
        prefs().edit().remove(KEY_TOKEN).apply();
    }
}
