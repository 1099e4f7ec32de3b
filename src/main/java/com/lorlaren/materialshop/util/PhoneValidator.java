/*
 * Checks a string against an 11-digit mobile-number pattern anchored at both ends.
 */
package com.lorlaren.materialshop.util;

import java.util.regex.Pattern;

/**
 * 手机号校验
 */
public class PhoneValidator {

    /** 11 位大陆手机号: 1, 3-9, 再 9 位数字 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isValidPhone(String phone) {
        // A null string returns false before the regex is tried.
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
