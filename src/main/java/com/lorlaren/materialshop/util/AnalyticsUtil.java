/*
 * Reports a named event through Umeng's MobclickAgent on the application instance, so callers need
 * no Context.
 */
package com.lorlaren.materialshop.util;

import com.lorlaren.materialshop.MSApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 统计事件, 通过友盟上报
 */
public class AnalyticsUtil {

    public static void onEvent(String eventId) {
        MobclickAgent.onEvent(MSApplication.getInstance(), eventId);
    }
}
