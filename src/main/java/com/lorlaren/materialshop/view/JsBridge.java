/*
 * Methods exposed to page JavaScript through @JavascriptInterface. jumpTo parses a JSON object
 * and, for each recognised key, calls the matching PackageActionCallback method. logEvent sends
 * one analytics event per key of a JSON map. Both rely on the two-argument constructor; with the
 * no-argument one, callback and activity stay null.
 */
package com.lorlaren.materialshop.view;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.lorlaren.materialshop.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Js桥接
 *
 */
public class JsBridge {

    private Activity activity;

    PackageActionCallback callback;

    public JsBridge() {
        super();
    }

    public JsBridge(Activity activity, PackageActionCallback callback) {
        super();
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 跳转页面
     *
     * @param json
     * @throws JSONException
     */
    @JavascriptInterface
    public void jumpTo(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        Iterator<String> keys = jsonObject.keys();
        String key;
        // Keys are handled in the object's iteration order, so a message with several recognised
        // keys triggers several callbacks; unrecognised keys are skipped.
        while (keys.hasNext()) {
            key = keys.next();
            if (key.equals("wjapp_package_replace")) {
                // getJSONObject and getString throw JSONException when the entry or either id is
                // missing, which ends the loop before any later keys are handled.
                JSONObject replaceEntry = jsonObject.getJSONObject("wjapp_package_replace");
                final String bigPackageId = replaceEntry.getString("bigpackage_id");
                final String replacePackageId = replaceEntry.getString("replacepackage_id");
                callback.savePkgRelation(bigPackageId,replacePackageId);
            } else if(key.equals("wjapp_package_subscribe")) {
                callback.startFreeDesigen();
            } else if(key.equals("wjapp_open_urlstring")) {
                callback.toNestPage(jsonObject.getString("wjapp_open_urlstring"));
            }

        }
    }

    @JavascriptInterface
    public void logEvent(String json) {
        Map<String, String> map = JsonUtil.fromJson(json, Map.class);
        String key;
        if (map == null || map.isEmpty()) {
            return;
        }
        // Only keys become event ids; the values are ignored.
        for (Map.Entry<String, String> data : map.entrySet()) {
            key = data.getKey();
            MobclickAgent.onEvent(activity, key);
        }

    }

}
