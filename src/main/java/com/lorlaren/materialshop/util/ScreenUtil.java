/*
 * Returns the screen width in pixels from the display metrics of the Context's resources.
 */
package com.lorlaren.materialshop.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
