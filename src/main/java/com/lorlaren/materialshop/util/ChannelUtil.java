/*
 * Reads the application's manifest meta-data and returns the CHANNEL entry as a string, or an
 * empty string if it is absent.
 */
package com.lorlaren.materialshop.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道号: manifest 中 meta-data "CHANNEL" 的值
 */
public class ChannelUtil {

    private static final String KEY_CHANNEL = "CHANNEL";

    /**
     * "" when the manifest names no channel.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Read as Object because a meta-data value may be parsed as a number instead of a
                // string; String.valueOf handles both.
                Object channel = info.metaData.get(KEY_CHANNEL);
                if (channel != null) {
                    return String.valueOf(channel);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package should always resolve, but if it does not, the method falls
            // through to "".
            e.printStackTrace();
        }
        return "";
    }
}
