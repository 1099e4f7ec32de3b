// Stand-in for the Weibo SDK (not served here): sendRequest starts Weibo's share screen with the
// message, and handleWeiboResponse turns the intent Weibo sends back into onResponse.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * registerApp here only logs the app key and always returns true, whereas the real Weibo SDK
 * registers the app key with the Weibo client.
 */
public final class WeiboShareSDK {

    private static final String TAG = "WeiboShareSDK";
    private static final String KEY_ERR_CODE = "_weibo_resp_errcode";
    private static final String KEY_ERR_MSG = "_weibo_resp_errstr";

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareApi(context.getApplicationContext(), appKey);
    }

    private static class ShareApi implements IWeiboShareAPI {
        private final Context context;
        private final String appKey;

        ShareApi(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        @Override
        public boolean registerApp() {
            Log.i(TAG, "register app " + appKey + " for " + context.getPackageName());
            return true;
        }

        /**
         * Starts Weibo's share screen; Weibo answers with a new intent to the activity. The
         * listener hears only of a failure to reach Weibo.
         */
        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request,
                                   AuthInfo authInfo, String accessToken,
                                   WeiboAuthListener listener) {
            Intent intent = new Intent("com.sina.weibo.SHARE").setPackage("com.sina.weibo");
            intent.putExtra("app_key", appKey);
            intent.putExtra("redirect_uri", authInfo.getRedirectUrl());
            intent.putExtra("scope", authInfo.getScope());
            intent.putExtra("access_token", accessToken);
            intent.putExtra("package_name", activity.getPackageName());
            intent.putExtra("transaction", request.transaction);
            WeiboMultiMessage message = request.multiMessage;
            if (message != null && message.textObject != null) {
                intent.putExtra("text", message.textObject.text);
            }
            if (message != null && message.imageObject != null) {
                intent.putExtra("image_data", message.imageObject.imageData);
            }
            Log.i(TAG, "share " + request.transaction);
            try {
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                listener.onWeiboException(new WeiboException("Weibo is not installed"));
                return false;
            }
        }

        /**
         * Returns false, calling nothing, for an intent that carries no Weibo answer.
         */
        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
            if (intent == null || !intent.hasExtra(KEY_ERR_CODE)) {
                return false;
            }
            BaseResponse baseResponse = new BaseResponse();
            baseResponse.errCode = intent.getIntExtra(KEY_ERR_CODE, 0);
            baseResponse.errMsg = intent.getStringExtra(KEY_ERR_MSG);
            Log.i(TAG, "response " + baseResponse.errCode + ": " + baseResponse.errMsg);
            response.onResponse(baseResponse);
            return true;
        }
    }
}
