// Stand-in for the Weibo SDK (not served here): sends shares to Weibo and reads its answers.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {

    boolean registerApp();

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request,
                        AuthInfo authInfo, String accessToken, WeiboAuthListener listener);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
