// Stand-in for the Weibo SDK (not served here): authorize starts Weibo's authorisation screen
// for a result, and authorizeCallBack turns that result into the listener's callbacks.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * When Weibo is not installed, authorize here only reports onWeiboException, whereas the real
 * SsoHandler.authorize falls back to authorising in a web page.
 */
public class SsoHandler {

    private static final String TAG = "SsoHandler";
    private static final int REQUEST_AUTHORIZE = 32973;

    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        Intent intent = new Intent("com.sina.weibo.AUTHORIZE").setPackage("com.sina.weibo");
        intent.putExtra("app_key", authInfo.getAppKey());
        intent.putExtra("redirect_uri", authInfo.getRedirectUrl());
        intent.putExtra("scope", authInfo.getScope());
        intent.putExtra("package_name", activity.getPackageName());
        Log.i(TAG, "authorize for result " + REQUEST_AUTHORIZE);
        try {
            activity.startActivityForResult(intent, REQUEST_AUTHORIZE);
        } catch (ActivityNotFoundException e) {
            this.listener = null;
            listener.onWeiboException(new WeiboException("Weibo is not installed"));
        }
    }

    /**
     * Ignores results of other requests, and results with no authorize() waiting for them.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_AUTHORIZE || listener == null) {
            return;
        }
        WeiboAuthListener pending = listener;
        listener = null;
        Log.i(TAG, "authorize result " + resultCode);
        if (resultCode == Activity.RESULT_OK && data != null) {
            Bundle extras = data.getExtras();
            pending.onComplete(extras != null ? extras : new Bundle());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            pending.onCancel();
        } else {
            pending.onWeiboException(new WeiboException("authorisation failed: " + resultCode));
        }
    }
}
