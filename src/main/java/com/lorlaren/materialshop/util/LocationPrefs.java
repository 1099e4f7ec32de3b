/*
 * Keeps the last location as a JSON string in a private preferences file named "location".
 */
package com.lorlaren.materialshop.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlaren.materialshop.baiduMap.LocationBean;

/**
 * 最近一次定位结果
 */
public class LocationPrefs {

    private static final String KEY_LOCATION = "location";
    private final SharedPreferences prefs;

    public LocationPrefs(Context context) {
        prefs = context.getSharedPreferences("location", Context.MODE_PRIVATE);
    }

    public void saveLocation(LocationBean location) {
        prefs.edit().putString(KEY_LOCATION, JsonUtil.toJson(location)).apply();
    }

    /**
     * null until a location is saved.
     */
    public LocationBean getLocation() {
        String json = prefs.getString(KEY_LOCATION, null);
        // Deserialises the stored JSON into a LocationBean; with nothing stored, it returns null
        // without parsing.
        return json == null ? null : JsonUtil.fromJson(json, LocationBean.class);
    }
}
