/*
 * Holds static helpers: open the dialer, check a runtime permission, test for an active network
 * and test whether a package is installed. Each call is independent and keeps no state.
 */
package com.lorlaren.materialshop.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import com.lorlaren.materialshop.MSApplication;

/**
 * 拨号, 权限, 网络和已安装应用的检查
 */
public class AppUtil2 {

    /**
     * Opens the dialer on the number; a Context that is not an Activity starts it in a new task.
     */
    public static void callPhone(Context context, String tel) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Whether the app holds the permission.
     */
    public static boolean hasPermission(String permission) {
        // Checks against the application instance, so the caller needs no Context.
        return ContextCompat.checkSelfPermission(MSApplication.getInstance(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and
        // that exception is the false answer.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
