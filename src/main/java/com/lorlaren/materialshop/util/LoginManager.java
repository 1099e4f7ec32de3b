package com.lorlaren.materialshop.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlaren.materialshop.MSApplication;
import com.lorlaren.materialshop.bean.UserInfo;

/**
 * 登录用户的保存和读取; 登录超过 LOGIN_VALID_MILLIS 后失效, 需重新登录
 */
public class LoginManager {

    private static final String PREFS_NAME = "login";
    private static final String KEY_USER = "user_info";
    private static final String KEY_LOGIN_TIME = "login_time";
    /** 登录有效期: 30 天 */
    public static final long LOGIN_VALID_MILLIS = 30L * 24 * 60 * 60 * 1000;

    private static SharedPreferences prefs() {
        return MSApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The login time is stored with the first user saved after a logout; later saves (profile
     * refreshes) keep it.
     */
    public static void saveUserInfo(UserInfo userInfo) {
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs.edit().putString(KEY_USER, JsonUtil.toJson(userInfo));
        if (!prefs.contains(KEY_LOGIN_TIME)) {
            editor.putLong(KEY_LOGIN_TIME, System.currentTimeMillis());
        }
        editor.apply();
    }

    /**
     * null while logged out.
     */
    public static UserInfo getUserInfo() {
        String json = prefs().getString(KEY_USER, null);
        return json == null ? null : JsonUtil.fromJson(json, UserInfo.class);
    }

    public static boolean isLoggedIn() {
        return getUserInfo() != null;
    }

    public static void clearLoginData() {
        prefs().edit().remove(KEY_USER).remove(KEY_LOGIN_TIME).apply();
        TokenPrefs.clearToken();
    }

    /**
     * Clears a stored login older than LOGIN_VALID_MILLIS.
     */
    public static void checkLoginExpiry() {
        long loginTime = prefs().getLong(KEY_LOGIN_TIME, 0);
        if (loginTime > 0 && System.currentTimeMillis() - loginTime > LOGIN_VALID_MILLIS) {
            clearLoginData();
        }
    }
}
