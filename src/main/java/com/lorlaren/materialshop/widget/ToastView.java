package com.lorlaren.materialshop.widget;

import android.content.Context;
import android.widget.Toast;

import com.lorlaren.materialshop.MSApplication;

/**
 * Short toasts. The one-argument form shows on the application context.
 */
public class ToastView {

    public static void showAutoDismiss(String message) {
        showAutoDismiss(MSApplication.getInstance(), message);
    }

    public static void showAutoDismiss(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
