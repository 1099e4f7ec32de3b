/*
 * Keeps form values in a private preferences file under keys that callers choose, as plain
 * strings.
 */
package com.lorlaren.materialshop.util;

import android.content.Context;

/**
 * 预约表单中已选的值(如房屋面积)
 */
public class ApplyDesignerPrefs {

    private static final String PREFS_NAME = "apply_designer";

    /**
     * Saving under an existing key overwrites the old value.
     */
    public static void saveDesignerValue(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * "" until a value is saved under the key.
     */
    public static String getDesignerValue(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
