/*
 * Stores one AppInfo object as a JSON string under a single key of a private preferences file and
 * reads it back.
 */
package com.lorlaren.materialshop.util;

import android.content.Context;

import com.lorlaren.materialshop.bean.AppInfo;

/**
 * 启动时取到的应用信息(客服电话等)
 */
public class AppInfoPrefs {

    private static final String PREFS_NAME = "app_info";
    private static final String KEY_APP_INFO = "app_info";

    public static void saveAppInfo(Context context, AppInfo appInfo) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_APP_INFO, JsonUtil.toJson(appInfo)).apply();
    }

    /**
     * An empty AppInfo until the first save.
     */
    public static AppInfo getAppInfo(Context context) {
        String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_APP_INFO, null);
        // Falls back to a fresh AppInfo when nothing is stored or parsing yields null, so callers
        // never get null.
        AppInfo appInfo = json == null ? null : JsonUtil.fromJson(json, AppInfo.class);
        return appInfo == null ? new AppInfo() : appInfo;
    }
}
