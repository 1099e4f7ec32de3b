// Stand-in for UMeng's analytics SDK (not served here): logs the configuration, events, pages
// and sessions that the app reports.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Each method here only writes to the log, whereas the real MobclickAgent records these sessions,
 * pages and events and sends them to UMeng's analytics service.
 */
public final class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
        Log.i(TAG, "start: appKey=" + config.appKey + " channel=" + config.channel
                + " package=" + config.context.getPackageName());
    }

    public static void openActivityDurationTrack(boolean track) {
        Log.i(TAG, "activity duration track: " + track);
    }

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "debug mode: " + debug);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event: " + eventId + " from " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        Log.i(TAG, "page start: " + page);
    }

    public static void onPageEnd(String page) {
        Log.i(TAG, "page end: " + page);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "session resume: " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "session pause: " + context.getClass().getSimpleName());
    }

    public static class UMAnalyticsConfig {
        private final Context context;
        private final String appKey;
        private final String channel;

        public UMAnalyticsConfig(Context context, String appKey, String channel) {
            this.context = context;
            this.appKey = appKey;
            this.channel = channel;
        }
    }
}
