// Stand-in for the analyze_lib data analysis SDK (not served here): logs app, page, touch and
// custom events with their values and the network type that the app's listener reports.
package com.analysis.data.analyze_lib;

import android.util.Log;

import com.analysis.data.analyze_lib.bean.CustomEventData;

public class AnalyzeAgent {

    private static final String TAG = "AnalyzeAgent";
    private static final AnalyzeAgent INSTANCE = new AnalyzeAgent();

    private AnalyzelibConfiguration configuration;
    private GenerateAnalyzeData.OnSendEventDataListenr listener;

    private AnalyzeAgent() {
    }

    public static AnalyzeAgent getInstance() {
        return INSTANCE;
    }

    public void init(AnalyzelibConfiguration configuration,
                     GenerateAnalyzeData.OnSendEventDataListenr listener) {
        this.configuration = configuration;
        this.listener = listener;
        log("init", configuration.toString());
    }

    public void onAppLaunch() {
        log("app_launch", "");
    }

    public void onAppStart() {
        log("app_start", "");
    }

    public void onAppEnd() {
        log("app_end", "");
    }

    public void onAppTerminate() {
        log("app_terminate", "");
    }

    public void onPageStart(String pageId) {
        log("page_start", "page=" + pageId);
    }

    public void onPageEnd(String pageId) {
        log("page_end", "page=" + pageId);
    }

    public void onPageEvent(String pageId, String eventId, float x, float y) {
        log("page_event", "page=" + pageId + " event=" + eventId + " x=" + x + " y=" + y);
    }

    public void onCustomPageAction(String pageId, String action) {
        log("page_action", "page=" + pageId + " action=" + action);
    }

    public void onCustomEvent(String eventId, CustomEventData data) {
        log("custom_event", "event=" + eventId + " data=" + data);
    }

    private void log(String type, String values) {
        if (listener == null) {
            Log.w(TAG, type + " before init: " + values);
            return;
        }
        Log.i(TAG, type + " " + values + " net=" + listener.getNetType()
                + " uid=" + listener.getWJ_Uid() + " app=" + configuration.getAppId());
    }
}
