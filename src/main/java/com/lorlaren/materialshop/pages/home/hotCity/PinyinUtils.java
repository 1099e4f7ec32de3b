/*
 * Turns a pinyin string into the section label shown for it. A leading letter gives that letter in
 * upper case, a leading 1 gives 热门, and anything else gives 定位.
 */
package com.lorlaren.materialshop.pages.home.hotCity;

import android.text.TextUtils;

import java.util.regex.Pattern;

// 用于根据城市拼音获取拼音首字母.
public class PinyinUtils {

    public static String getFirstLetter(String pinyin) {
        String defaultLabel = "定位";
        String label = "";

        // Null or empty input returns 定位 before substring could fail.
        if (TextUtils.isEmpty(pinyin)) {
            return defaultLabel;
        }

        // 获取第一个字
        String first = pinyin.substring(0, 1);

        // 首字转大写
        if (Pattern.compile("^[A-Za-z]+$").matcher(first).matches()) {
            // For example, "beijing" gives "B".
            label = first.toUpperCase();
        } else if ("0".equals(first)) {
            label = "定位";
        } else if ("1".equals(first)) {
            label = "热门";
        } else {
            return defaultLabel;
        }

        return label;
    }
}
