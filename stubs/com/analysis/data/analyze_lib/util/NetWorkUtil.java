// Stand-in for the analyze_lib data analysis SDK's network helper (not served here): names the
// active network from Android's ConnectivityManager.
package com.analysis.data.analyze_lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public final class NetWorkUtil {

    private NetWorkUtil() {
    }

    /**
     * Returns "wifi", "mobile", another lower-case type name, "none" when not connected, or
     * "unknown" when the network state may not be read.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return "unknown";
        }
        try {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            return info.getTypeName().toLowerCase(Locale.US);
        } catch (SecurityException e) {
            return "unknown";
        }
    }
}
