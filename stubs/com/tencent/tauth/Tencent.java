// Stand-in for QQ's tauth SDK (not served here): login and share start QQ's screen for a result,
// and onActivityResultData turns the result that comes back into the listener's callbacks.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * createInstance here ignores its context argument, which the real Tencent SDK uses.
 */
public class Tencent {

    private static final String TAG = "Tencent";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int REQUEST_LOGIN = 11101;
    private static final int REQUEST_API = 10102;
    private static final int REQUEST_SHARE_TO_QQ = 10103;

    private static Tencent instance;

    private final String appId;
    private String openId;
    private String accessToken;
    private String expiresIn;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * Returns the same instance for the same app id, so a session set on it is kept.
     */
    public static synchronized Tencent createInstance(String appId, Context context) {
        if (instance == null || !instance.appId.equals(appId)) {
            instance = new Tencent(appId);
        }
        return instance;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
        Log.i(TAG, "open id set: " + openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        Log.i(TAG, "access token set, expires in " + expiresIn + " s");
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(QQ_PACKAGE + ".LOGIN").setPackage(QQ_PACKAGE);
        intent.putExtra("appid", appId);
        intent.putExtra("scope", scope);
        start(activity, intent, REQUEST_LOGIN, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent(QQ_PACKAGE + ".SHARE").setPackage(QQ_PACKAGE);
        intent.putExtras(params);
        intent.putExtra("appid", appId);
        intent.putExtra("openid", openId);
        intent.putExtra("access_token", accessToken);
        start(activity, intent, REQUEST_SHARE_TO_QQ, listener);
    }

    private static void start(Activity activity, Intent intent, int requestCode,
                              IUiListener listener) {
        Log.i(TAG, "start QQ " + intent.getAction() + " for result " + requestCode);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "QQ is not installed", e.getMessage()));
        }
    }

    /**
     * Returns false for a request code that is not QQ's. RESULT_OK with data completes with a
     * JSONObject of the returned extras, RESULT_CANCELED cancels, anything else is an error.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_API
                && requestCode != REQUEST_SHARE_TO_QQ) {
            return false;
        }
        Log.i(TAG, "result " + resultCode + " for " + requestCode);
        if (listener == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            JSONObject response = new JSONObject();
            Bundle extras = data.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    try {
                        response.put(key, JSONObject.wrap(extras.get(key)));
                    } catch (JSONException e) {
                        Log.w(TAG, "skipped " + key + ": " + e.getMessage());
                    }
                }
            }
            listener.onComplete(response);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(resultCode, "QQ returned no result",
                    "request " + requestCode));
        }
        return true;
    }
}
