/*
 * Persists a Weibo OAuth2 token in its own private SharedPreferences file, one key per field, and
 * rebuilds a token object from those keys on read.
 */
package com.lorlaren.materialshop.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存微博的 access token
 */
public class AccessTokenStore {

    private static final String PREFS_NAME = "weibo_token";
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_EXPIRES_TIME = "expires_time";

    /**
     * A null token is ignored, so whatever was saved before stays.
     */
    public static void saveAccessToken(Context context, Oauth2AccessToken token) {
        if (token == null) {
            return;
        }
        // apply commits to memory at once and writes to disk in the background, so a later
        // getAccessToken sees the new values.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_UID, token.getUid())
                .putString(KEY_ACCESS_TOKEN, token.getToken())
                .putString(KEY_REFRESH_TOKEN, token.getRefreshToken())
                .putLong(KEY_EXPIRES_TIME, token.getExpiresTime())
                .apply();
    }

    /**
     * null until a token is saved.
     */
    public static Oauth2AccessToken getAccessToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The access-token key alone decides whether a token exists; the other fields are read
        // with defaults.
        if (!prefs.contains(KEY_ACCESS_TOKEN)) {
            return null;
        }
        // Missing string fields come back as empty strings and a missing expiry as 0.
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(prefs.getString(KEY_UID, ""));
        token.setToken(prefs.getString(KEY_ACCESS_TOKEN, ""));
        token.setRefreshToken(prefs.getString(KEY_REFRESH_TOKEN, ""));
        token.setExpiresTime(prefs.getLong(KEY_EXPIRES_TIME, 0));
        return token;
    }
}
