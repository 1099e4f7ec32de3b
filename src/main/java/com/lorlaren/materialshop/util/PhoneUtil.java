/*
 * Opens the dialer on a number by delegating to AppUtil2.callPhone.
 */
package com.lorlaren.materialshop.util;

import android.content.Context;

/**
 * 拨号, 同 AppUtil2.callPhone
 */
public class PhoneUtil {

    public static void callPhone(Context context, String tel) {
        AppUtil2.callPhone(context, tel);
    }
}
